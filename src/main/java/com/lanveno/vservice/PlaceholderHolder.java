/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanveno.vservice;

public final class PlaceholderHolder {
}
