/*
 * Binder subclass that only keeps the CM_Utility passed to its constructor.
 */
package com.renvilia.reader.midlayer;

import android.os.Binder;

public class UtilityBinder extends Binder {
    final CM_Utility utility;

    public UtilityBinder(CM_Utility cmUtility) {
        this.utility = cmUtility;
    }
}
