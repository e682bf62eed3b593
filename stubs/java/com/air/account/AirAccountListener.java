/*
 * Stand-in for the Air account service's answer callback (see AirAccount): onComplete with the
 * answer's values, onError with the service's message, onCancel when the user backed out.
 */
package com.air.account;

import android.os.Bundle;

public interface AirAccountListener {
    void onComplete(Bundle values);

    void onError(String message);

    void onCancel();
}
