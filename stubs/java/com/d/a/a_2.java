/*
 * Stand-in for the Umeng update SDK (obfuscated name as the app calls it): its one setting is
 * accepted; updates come from the vendor's server, not from this service.
 */
package com.d.a;

public final class a_2 {
    private a_2() {}

    public static void a(boolean enabled) {}
}
