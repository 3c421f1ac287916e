/*
 * Mirrors telephony service state into a shared flag: once registered as a phone state listener,
 * each service-state change calls HttpUtils.setInService with true only for STATE_IN_SERVICE and
 * with false for every other state.
 */
package com.renvilia.reader.service.http.connect;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.renvilia.reader.service.http.HttpUtils;

class CMHttpConnectivityClosure extends PhoneStateListener
{

    @Override
    public void onServiceStateChanged(ServiceState serviceState)
    {
        // Any state other than in service counts as out of service.
        if(serviceState.getState() == ServiceState.STATE_IN_SERVICE)
        {
            HttpUtils.setInService(true);
        }
        else
        {
            HttpUtils.setInService(false);
        }
    }
}
