package com.lanveno.vservice.utils;

/**
 * Adds nothing; concrete subclasses supply every method the interface declares.
 */
public abstract class AbstractBase implements com.b.a.b.a.e {
}
