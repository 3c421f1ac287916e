package com.renvilia.reader.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface between client and service; the transaction codes are fixed in the stub and
 * proxy.
 */
public interface RemoteService
    extends IInterface
{

    public abstract boolean isReady()
        throws RemoteException;

    /**
     * Runs a command with a parameter string and returns the service's string result.
     */
    public abstract String execute(String s, String s1)
        throws RemoteException;

    public abstract void registerCallback(Request request, iCallback icallback)
        throws RemoteException;
}
