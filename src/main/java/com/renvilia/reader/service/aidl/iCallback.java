/*
 * Defines the Binder interface for delivering a result back, with one call, onResult, carrying an
 * optional BlockParcel and a tag string. Stub is implemented by the receiver and decodes
 * transaction 1 into onResult; Proxy on the sending side writes the same fields in the same order.
 * asInterface chooses between a direct local object and a Proxy.
 */
package com.renvilia.reader.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface iCallback
    extends IInterface
{

    public abstract void onResult(BlockParcel blockparcel, String tag)
        throws RemoteException;

    public static abstract class Stub extends Binder
        implements iCallback
    {

        /**
         * A null binder gives null; an in-process Stub is returned directly; any other binder is
         * wrapped in a Proxy.
         */
        public static iCallback asInterface(IBinder binder)
        {
            iCallback callback;
            if(binder == null)
            {
                callback = null;
            } else
            {
                IInterface iInterface = binder.queryLocalInterface("com.renvilia.reader.service.aidl.iCallback");
                if(iInterface != null && (iInterface instanceof iCallback))
                {
                    callback = (iCallback)iInterface;
                } else
                {
                    callback = new Proxy(binder);
                }
            }
            return callback;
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

            // Answers a descriptor query with the interface name.
            case IBinder.INTERFACE_TRANSACTION: 
                reply.writeString("com.renvilia.reader.service.aidl.iCallback");
                break;

            case 1:
                data.enforceInterface("com.renvilia.reader.service.aidl.iCallback");
                BlockParcel block;
                // A 0 flag means the sender passed a null block and no block data follows.
                if(data.readInt() != 0)
                {
                    block = (com.renvilia.reader.service.aidl.BlockParcel)BlockParcel.CREATOR.createFromParcel(data);
                } else
                {
                    block = null;
                }
                // The tag is read after the block, the order Proxy.onResult writes them.
                onResult(block, data.readString());
                reply.writeNoException();
                break;
            }
            return result;
        }

        public Stub()
        {
            // Registers this object so queryLocalInterface in asInterface finds it in the same
            // process.
            attachInterface(this, "com.renvilia.reader.service.aidl.iCallback");
        }

        private static class Proxy
            implements iCallback
        {

            public IBinder asBinder()
            {
                return remote;
            }

            /**
             * The override has no throws clause, so any failure, RemoteException included, leaves
             * through rethrow without being wrapped.
             */
            public void onResult(BlockParcel blockparcel, String tag)
            {
                try
                {
                    // The inner finally recycles both parcels before the outer catch sees any
                    // exception.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken("com.renvilia.reader.service.aidl.iCallback");
                        if(blockparcel != null)
                        {
                            _data.writeInt(1);
                            blockparcel.writeToParcel(_data, 0);
                        } else
                        {
                            _data.writeInt(0);
                        }
                        _data.writeString(tag);
                        // Transaction 1 with flags 0 waits for the receiver's reply.
                        remote.transact(1, _data, _reply, 0);
                        _reply.readException();
                    } finally
                    {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch(Throwable thrown)
                {
                    // rethrow always throws; its RuntimeException return type only lets this line
                    // be written as a throw.
                    throw rethrow(thrown);
                }
            }

            // The interface method declares no checked exceptions, so a RemoteException is passed on unchecked.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
            {
                // The cast is erased at run time, so the original Throwable is thrown unchanged.
                throw (T) thrown;
            }

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            private IBinder remote;
        }
    }
}
