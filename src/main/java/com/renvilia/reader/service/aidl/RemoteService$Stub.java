package com.renvilia.reader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side: decodes incoming transactions and calls the abstract RemoteService methods on the
 * implementation.
 */
public abstract class RemoteService$Stub extends Binder
    implements RemoteService
{

    /**
     * Returns the local object itself when caller and service share a process; otherwise it
     * returns a proxy that goes through the binder. A null binder gives null.
     */
    public static RemoteService asInterface(IBinder obj)
    {
        RemoteService localRemoteService;
        if(obj == null)
        {
            localRemoteService = null;
        } else
        {
            IInterface iInterface = obj.queryLocalInterface("com.renvilia.reader.service.aidl.RemoteService");
            if(iInterface != null && (iInterface instanceof RemoteService))
            {
                localRemoteService = (RemoteService)iInterface;
            } else
            {
                localRemoteService = new RemoteService$Stub$Proxy(obj);
            }
        }
        return localRemoteService;
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        // Unknown codes go to Binder, whose answer becomes the return value.
        boolean result = true;
        switch(code)
        {
        default:
            result = super.onTransact(code, data, reply, flags);
            break;

        // This is the binder's interface query code; the stub answers with its descriptor.
        case 1598968902: 
            reply.writeString("com.renvilia.reader.service.aidl.RemoteService");
            break;

        case 1:
            // Rejects a parcel whose interface token does not match, before any argument is read.
            data.enforceInterface("com.renvilia.reader.service.aidl.RemoteService");
            Request request;
            // Reads the presence flag that the proxy wrote ahead of the Request.
            if(data.readInt() != 0)
            {
                request = (Request)Request.CREATOR.createFromParcel(data);
            } else
            {
                request = null;
            }
            registerCallback(request, iCallback$Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            break;

        case 3:
            data.enforceInterface("com.renvilia.reader.service.aidl.RemoteService");
            String value = execute(data.readString(), data.readString());
            // The status must precede the value, because the proxy calls readException before
            // readString.
            reply.writeNoException();
            reply.writeString(value);
            break;

        case 2:
            data.enforceInterface("com.renvilia.reader.service.aidl.RemoteService");
            boolean flag = isReady();
            reply.writeNoException();
            reply.writeInt(flag ? 1 : 0);
            break;
        }
        return result;
    }

    public RemoteService$Stub()
    {
        // Registering under the descriptor lets asInterface find this object locally and skip the
        // binder.
        attachInterface(this, "com.renvilia.reader.service.aidl.RemoteService");
    }
}
