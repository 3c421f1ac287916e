/*
 * Defines a Binder interface with three calls: a readiness check, a string command that returns a
 * string, and registration of a Request with a callback. Stub runs in the service: asInterface
 * hands callers either the local object or a Proxy, and onTransact decodes the transaction code
 * and dispatches to the abstract methods. Proxy runs in the client: it writes the interface token
 * and arguments, calls transact with the matching code and unpacks the reply. Codes 1 to 3 and
 * argument order in Proxy and onTransact must stay matched, or calls reach the wrong method or
 * misread data.
 */
package com.renvilia.reader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteService
    extends IInterface
{

    public abstract boolean isReady()
        throws RemoteException;

    public abstract String execute(String command, String params)
        throws RemoteException;

    public abstract void registerCallback(Request request, iCallback icallback)
        throws RemoteException;

    public static abstract class Stub extends Binder
        implements RemoteService
    {

        /**
         * A null binder gives null; an in-process binder registered by the Stub constructor is
         * returned directly so calls skip marshalling; any other binder is wrapped in a Proxy.
         */
        public static RemoteService asInterface(IBinder binder)
        {
            RemoteService service;
            if(binder == null)
            {
                service = null;
            } else
            {
                IInterface iInterface = binder.queryLocalInterface("com.renvilia.reader.service.aidl.RemoteService");
                if(iInterface != null && (iInterface instanceof RemoteService))
                {
                    service = (RemoteService)iInterface;
                } else
                {
                    service = new Proxy(binder);
                }
            }
            return service;
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Code 1 is registerCallback, 2 is isReady and 3 is execute; other codes go to
         * Binder.onTransact and its result is returned.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            boolean result = true;
            switch(code)
            {
            default:
                result = super.onTransact(code, data, reply, flags);
                break;

            // Answers a descriptor query with the interface name.
            case IBinder.INTERFACE_TRANSACTION: 
                reply.writeString("com.renvilia.reader.service.aidl.RemoteService");
                break;

            case 1:
                // enforceInterface rejects a call whose leading token differs from the descriptor,
                // before any argument is read.
                data.enforceInterface("com.renvilia.reader.service.aidl.RemoteService");
                Request request;
                // A 0 flag means the client passed a null Request and no Request data follows;
                // Proxy.registerCallback writes 1 or 0 to match.
                if(data.readInt() != 0)
                {
                    request = (Request)Request.CREATOR.createFromParcel(data);
                } else
                {
                    request = null;
                }
                // A null binder from the client yields a null callback through asInterface.
                registerCallback(request, iCallback.Stub.asInterface(data.readStrongBinder()));
                // The status goes first so the Proxy's readException finds it before any result.
                reply.writeNoException();
                break;

            case 3:
                data.enforceInterface("com.renvilia.reader.service.aidl.RemoteService");
                // Reads command then params, the order Proxy.execute writes them.
                String value = execute(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(value);
                break;

            case 2:
                data.enforceInterface("com.renvilia.reader.service.aidl.RemoteService");
                boolean ready = isReady();
                reply.writeNoException();
                // The boolean travels as 1 or 0; Proxy.isReady treats any nonzero value as true.
                reply.writeInt(ready ? 1 : 0);
                break;
            }
            return result;
        }

        /**
         * Registers this object under the descriptor so queryLocalInterface in asInterface finds
         * it in the same process.
         */
        public Stub()
        {
            attachInterface(this, "com.renvilia.reader.service.aidl.RemoteService");
        }

        private static class Proxy
            implements RemoteService
        {

            /**
             * Returns the wrapped remote binder, not the proxy itself.
             */
            public IBinder asBinder()
            {
                return remote;
            }

            public String execute(String command, String params)
                throws RemoteException
            {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try
                {
                    // The stub checks this token before reading the arguments, so it must match the string
                    // in RemoteService.Stub.
                    _data.writeInterfaceToken("com.renvilia.reader.service.aidl.RemoteService");
                    _data.writeString(command);
                    _data.writeString(params);
                    // Flags 0 makes the call wait for the service's reply.
                    remote.transact(3, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply; it must run before
                    // the result is read.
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
                    // The 1 or 0 flag lets the stub tell a null Request from a present one.
                    if(request != null)
                    {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder rather than failing on asBinder.
                    IBinder iBinder = null;
                    if (callBack != null){
                        iBinder = callBack.asBinder();
                    }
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
                    _result = _reply.readInt() != 0;
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            private IBinder remote;
        }
    }
}
