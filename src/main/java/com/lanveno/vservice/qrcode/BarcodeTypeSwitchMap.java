package com.lanveno.vservice.qrcode;

import com.a.b.a.a.b;

// Ordinal lookup table for switches over parsed result types.
final class BarcodeTypeSwitchMap {
    /**
     * Unset entries stay 0, so no case matches them.
     */
    static final int[] $SwitchMap$com$a$b$a$a$b = new int[b.a().length];

    static {
        // The catch keeps class setup from failing when this constant is absent at runtime.
        try {
            $SwitchMap$com$a$b$a$a$b[b.URI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
