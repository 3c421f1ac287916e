package com.renvilia.reader.service.aidl;

import android.os.IInterface;

/**
 * The service calls back to the client through this with a result block and a string.
 */
public interface iCallback
    extends IInterface
{

    public abstract void onResult(BlockParcel blockparcel, String s);
}
