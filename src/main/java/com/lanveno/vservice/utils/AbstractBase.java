package com.lanveno.vservice.utils;

/**
 * Adds nothing; concrete subclasses supply every method the interface declares.
 */
public abstract class AbstractBase extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
