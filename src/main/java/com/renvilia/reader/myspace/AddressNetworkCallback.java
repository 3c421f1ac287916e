/*
 * Reacts to the result of a network state check for an AddressManagement screen. On success it
 * replays only request code 120: it shows the screen's loading indicator, then sends an uncached
 * request built from the screen's cpId.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class AddressNetworkCallback implements StateCallback
{
    final AddressManagement management;

    final int requestCode;

    AddressNetworkCallback(AddressManagement activity, int request)
    {
        management = activity;
        requestCode = request;
    }

    @Override
    public void onResult(boolean success)
    {
        if (success)
        {
            switch (requestCode)
            {
                case 120:
                    management.loadingHelper.show();
                    CM_Utility.sendRequestNoCache(120,
                            ApiRequestBuilder.getInstance().buildCpUrl3(management.cpId),
                            ScreenType.ADDRESS_MANAGEMENT);
                    break;
            }
        }
        else
        {
            // On failure the screen is closed only when its finishOnError flag is set; otherwise
            // the failure is ignored here.
            if (management.finishOnError)
            {
                management.finish();
            }
        }
    }
}
