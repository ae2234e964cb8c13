/*
 * Defines a one-method Binder interface with its Stub and Proxy for sending two strings across
 * processes. The receiver subclasses Stub and implements onMessage. The sender passes the IBinder
 * it got to asInterface, which returns the local object when one is attached in the same process
 * and otherwise wraps the binder in a Proxy. A Proxy call writes the token and the two strings,
 * makes a blocking transaction, and rethrows any exception reported by the other side.
 * Stub.onTransact reads the strings back in the same order.
 */
package com.tencent.tme.biz.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback from the SDK process to the host, in the form the aidl tool generates for
 * interface HostListener { void onMessage(String event, String msg); }
 */
public interface HostListener extends IInterface {

    abstract class Stub extends Binder implements HostListener {
        private static final String DESCRIPTOR = "com.tencent.tme.biz.api.HostListener";
        /**
         * FIRST_CALL_TRANSACTION is 1; the Proxy and the Stub must use the same code for
         * onMessage.
         */
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Lets queryLocalInterface find this object, so callers in the same process skip
            // parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static HostListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof HostListener) {
                return (HostListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessage:
                    // Throws SecurityException when the token written by writeInterfaceToken does
                    // not match.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads event, then msg, the same order the Proxy writes them.
                    onMessage(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements HostListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onMessage(String event, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(event);
                    data.writeString(msg);
                    // Flags 0 make this a blocking call that waits for the reply, unlike
                    // FLAG_ONEWAY.
                    mRemote.transact(TRANSACTION_onMessage, data, reply, 0);
                    // Rethrows an exception the Stub side wrote instead of writeNoException.
                    reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels go back even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onMessage(String event, String msg) throws RemoteException;
}
