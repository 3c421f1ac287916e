package com.renvilia.reader.service.aidl;

import android.os.IBinder;
import android.os.Parcel;

/**
 * Sends onResult to the client process over the binder.
 */
class iCallback$Stub$Proxy
    implements iCallback
{

    public IBinder asBinder()
    {
        return remote;
    }

    public void onResult(BlockParcel blockparcel, String s)
    {
        try
        {
            // Parcels are recycled in the inner finally block before any exception leaves the
            // method.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try
            {
                _data.writeInterfaceToken("com.renvilia.reader.service.aidl.iCallback");
                // The presence flag lets a null BlockParcel cross the binder; the stub reads it
                // first.
                if(blockparcel != null)
                {
                    _data.writeInt(1);
                    blockparcel.writeToParcel(_data, 0);
                } else
                {
                    _data.writeInt(0);
                }
                _data.writeString(s);
                remote.transact(1, _data, _reply, 0);
                _reply.readException();
            } finally
            {
                _reply.recycle();
                _data.recycle();
            }
        } catch(Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    // The interface method declares no checked exceptions, so a RemoteException is passed on unchecked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    iCallback$Stub$Proxy(IBinder remote)
    {
        this.remote = remote;
    }

    private IBinder remote;
}
