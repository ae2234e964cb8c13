/*
 * Carries two calls across processes. A caller gets an SDKApiInterface from a binder through
 * Stub.asInterface. Each call then either runs directly on the in-process Stub, or Proxy packs it
 * into a Parcel, sends it with transact, and Stub.onTransact unpacks it into the same method on
 * the serving side. Proxy writes the interface token and then the arguments in exactly the order
 * onTransact reads them. Each reply starts with an exception slot, followed for sendCommand by the
 * int result.
 */
package com.tencent.tme.biz.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of SDKProcessService, in the form the aidl tool generates for
 * interface SDKApiInterface { int sendCommand(String event, String json); void registerListener(HostListener listener); }
 */
public interface SDKApiInterface extends IInterface {

    abstract class Stub extends Binder implements SDKApiInterface {
        private static final String DESCRIPTOR = "com.tencent.tme.biz.api.SDKApiInterface";
        /**
         * onTransact dispatches on these codes, so both must stay distinct and identical in every
         * process that talks through this interface: sendCommand is FIRST_CALL_TRANSACTION and
         * registerListener the one after it.
         */
        static final int TRANSACTION_sendCommand = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when caller and Stub share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static SDKApiInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the serving process this returns the Stub itself, so calls skip parceling
            // entirely; from another process it returns null and a Proxy wraps the remote binder
            // instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof SDKApiInterface) {
                return (SDKApiInterface) iin;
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
                // Answers the framework's descriptor query with the same string that Proxy writes
                // as its interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendCommand: {
                    // Rejects a parcel whose leading token differs from DESCRIPTOR, so a call
                    // meant for another interface is not misread as arguments.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads event first and json second, matching the write order in
                    // Proxy.sendCommand.
                    int result = sendCommand(data.readString(), data.readString());
                    // Must precede the result, because Proxy calls readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a raw binder and is turned back into a HostListener;
                    // a null binder from Proxy arrives here as null.
                    registerListener(HostListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Any code not listed here gets Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SDKApiInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int sendCommand(String event, String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(event);
                    data.writeString(json);
                    // Flags 0 make this a blocking two-way call, so reply is filled in by the time
                    // transact returns.
                    mRemote.transact(TRANSACTION_sendCommand, data, reply, 0);
                    // Rethrows here any exception the serving side wrote into the reply, before
                    // the result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListener(HostListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder rather than failing on asBinder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    int sendCommand(String event, String json) throws RemoteException;

    void registerListener(HostListener listener) throws RemoteException;
}
