package com.renvilia.reader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class iCallback$Stub extends Binder
    implements iCallback
{

    /**
     * A null binder gives null; in the same process the local object is returned, otherwise a
     * proxy.
     */
    public static iCallback asInterface(IBinder obj)
    {
        iCallback iCallback;
        if(obj == null)
        {
            iCallback = null;
        } else
        {
            IInterface iInterface = obj.queryLocalInterface("com.renvilia.reader.service.aidl.iCallback");
            if(iInterface != null && (iInterface instanceof iCallback))
            {
                iCallback = (iCallback)iInterface;
            } else
            {
                iCallback = new iCallback$Stub$Proxy(obj);
            }
        }
        return iCallback;
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        boolean result = true;
        switch(code)
        {
        default:
            result = super.onTransact(code, data, reply, flags);
            break;

        case 1598968902: 
            reply.writeString("com.renvilia.reader.service.aidl.iCallback");
            break;

        case 1:
            data.enforceInterface("com.renvilia.reader.service.aidl.iCallback");
            BlockParcel _arg0;
            // A flag of 0 means the sender passed null and no BlockParcel follows.
            if(data.readInt() != 0)
            {
                _arg0 = (com.renvilia.reader.service.aidl.BlockParcel)BlockParcel.CREATOR.createFromParcel(data);
            } else
            {
                _arg0 = null;
            }
            // The string is read after the block, matching the proxy's write order.
            onResult(_arg0, data.readString());
            reply.writeNoException();
            break;
        }
        return result;
    }

    public iCallback$Stub()
    {
        attachInterface(this, "com.renvilia.reader.service.aidl.iCallback");
    }
}
