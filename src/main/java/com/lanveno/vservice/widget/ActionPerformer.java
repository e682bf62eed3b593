/*
 * Declares one callback that takes an action code and a Bundle and returns a boolean.
 */
package com.lanveno.vservice.widget;

import android.os.Bundle;

public interface ActionPerformer {
    public boolean performAction(int action, Bundle bundle);
}
