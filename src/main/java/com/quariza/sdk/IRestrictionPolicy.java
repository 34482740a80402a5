/*
 * Declares the restriction sub-service as a Binder interface in the AIDL layout. asInterface gives
 * the caller either the local Stub or a Proxy. The Proxy sends each call as a numbered
 * transaction, with its string arguments written after the interface token, and the Stub's
 * onTransact reads them in the same order, calls the implementation, and replies with a status
 * and, for the getter, the value.
 */
package com.quariza.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the restriction sub-service: system settings read and written by name. The
 * name is "<table>-<setting>", for example "System-screen_off_timeout" or
 * "Global-wifi_sleep_policy"; values travel as strings, and an unset setting reads as null.
 */
public interface IRestrictionPolicy extends IInterface {
    String getSettingProperty(String key) throws RemoteException;

    void setSettingProperty(String key, String value) throws RemoteException;

    public static abstract class Stub extends Binder implements IRestrictionPolicy {
        /**
         * Used both as the token that the Proxy writes and enforceInterface checks, and as the key
         * for the same-process lookup.
         */
        private static final String DESCRIPTOR = "com.quariza.sdk.IRestrictionPolicy";
        /**
         * The get is FIRST_CALL_TRANSACTION and the set is the next code; both processes must use
         * the same numbering.
         */
        static final int TRANSACTION_getSettingProperty = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setSettingProperty = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local Stub is returned directly, and any other binder is
         * wrapped in a Proxy.
         */
        public static IRestrictionPolicy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof IRestrictionPolicy) {
                return (IRestrictionPolicy) iIn;
            }
            return new IRestrictionPolicy.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getSettingProperty: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = this.getSettingProperty(_arg0);
                    reply.writeNoException();
                    // A null result is written as a null string, which the Proxy's readString
                    // turns back into null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setSettingProperty: {
                    data.enforceInterface(DESCRIPTOR);
                    // The key is read first and the value second, matching the Proxy's writes.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.setSettingProperty(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each call blocks until the service replies, rethrows any exception written by the
         * service through readException, and recycles both Parcels in finally.
         */
        private static class Proxy implements IRestrictionPolicy {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getSettingProperty(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(TRANSACTION_getSettingProperty, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSettingProperty(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Key before value, matching the Stub's two reads.
                    _data.writeString(value);
                    mRemote.transact(TRANSACTION_setSettingProperty, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
