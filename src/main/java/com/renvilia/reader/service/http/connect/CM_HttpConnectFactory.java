/*
 * Static factory for the HTTP layer: createApnOperation returns CM_ApnFacade.getInstance(context),
 * and createConnectOperation returns a new CM_HttpConnectFacade on each call. Both ignore
 * ConstVal, and the second also ignores context.
 */
package com.renvilia.reader.service.http.connect;

import android.content.Context;

import com.renvilia.reader.service.http.iinterface.ICM_ApnOperation;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;

public class CM_HttpConnectFactory
{

    private CM_HttpConnectFactory()
    {
    }

    public static ICM_ApnOperation createApnOperation(int ConstVal, Context context)
    {
        return CM_ApnFacade.getInstance(context);
    }

    public static ICM_HttpConnectOperation createConnectOperation(int ConstVal, Context context)
    {
        return new CM_HttpConnectFacade();
    }

}
