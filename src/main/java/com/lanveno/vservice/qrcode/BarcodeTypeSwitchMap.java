package com.lanveno.vservice.qrcode;

import com.google.zxing.client.result.ParsedResultType;

// Ordinal lookup table for switches over parsed result types.
final class BarcodeTypeSwitchMap {
    /**
     * Unset entries stay 0, so no case matches them.
     */
    static final int[] $SwitchMap$com$a$b$a$a$b = new int[ParsedResultType.values().length];

    static {
        // The catch keeps class setup from failing when this constant is absent at runtime.
        try {
            $SwitchMap$com$a$b$a$a$b[ParsedResultType.URI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
