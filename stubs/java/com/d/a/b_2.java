/*
 * Stand-in for the Umeng analytics SDK (obfuscated names as the app calls them): page starts and
 * ends, pause and resume, and the report settings. Analytics is an outside service, so nothing is
 * sent; the calls are accepted and the app's own handling goes on.
 */
package com.d.a;

import android.content.Context;

public final class b_2 {
    private b_2() {}

    /** A page starts. */
    public static void a(String page) {}

    /** A page ends. */
    public static void b(String page) {}

    /** The activity pauses. */
    public static void a(Context context) {}

    /** The activity resumes. */
    public static void b(Context context) {}

    /** Whether errors are reported. */
    public static void a(boolean enabled) {}

    /** Whether the SDK logs. */
    public static void b(boolean enabled) {}

    /** Sends what is queued. */
    public static void c(Context context) {}
}
