/*
 * A Binder that holds the VService it was created for and adds no methods.
 */
package com.lanveno.vservice;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    private final VService service;

    public ServiceBinder(final VService service) {
        this.service=service;
    }
}
