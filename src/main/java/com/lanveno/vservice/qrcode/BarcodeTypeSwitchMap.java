package com.lanveno.vservice.qrcode;

import com.google.zxing.client.result.ParsedResultType;

// Ordinal lookup table for switches over parsed result types.
final class BarcodeTypeSwitchMap {
    /**
     * Unset entries stay 0, so no case matches them.
     */
    static final int[] caseOfParsedResultType = new int[ParsedResultType.values().length];

    static {
        // The catch keeps class setup from failing when this constant is absent at runtime.
        try {
            caseOfParsedResultType[ParsedResultType.URI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
