package com.renvilia.reader.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of RemoteService: each method packs its arguments into a parcel and sends them
 * through the remote binder.
 */
class RemoteService$Stub$Proxy
    implements RemoteService
{

    public IBinder asBinder()
    {
        return remote;
    }

    public String execute(String command, String params)
        throws RemoteException
    {
        // Both parcels come from a pool and are recycled in the finally block even when the call
        // throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try
        {
            // The stub checks this token before reading the arguments, so it must match the string
            // in RemoteService$Stub.
            _data.writeInterfaceToken("com.renvilia.reader.service.aidl.RemoteService");
            _data.writeString(command);
            _data.writeString(params);
            // Code 3 is execute on the stub side, and the two strings must be written in the order
            // the stub reads them.
            remote.transact(3, _data, _reply, 0);
            // Rethrows on this side any exception the service reported before the result is read.
            _reply.readException();
            _result = _reply.readString();
        } finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public void registerCallback(Request request, iCallback callBack)
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.renvilia.reader.service.aidl.RemoteService");
            // The flag 1 or 0 tells the stub whether a Request follows, so a null request can be
            // sent.
            if(request != null)
            {
                _data.writeInt(1);
                request.writeToParcel(_data, 0);
            } else
            {
                _data.writeInt(0);
            }
            IBinder iBinder = null;
            if (callBack != null){
                iBinder = callBack.asBinder();
            }
            // A null callback is written as a null binder, which asInterface on the stub turns
            // back into null.
            _data.writeStrongBinder(iBinder);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean isReady()
        throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try
        {
            _data.writeInterfaceToken("com.renvilia.reader.service.aidl.RemoteService");
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
            // The stub writes 1 for true and 0 for false; any nonzero value counts as true.
            _result = _reply.readInt() != 0;
        } finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    RemoteService$Stub$Proxy(IBinder remote)
    {
        this.remote = remote;
    }

    private IBinder remote;
}
