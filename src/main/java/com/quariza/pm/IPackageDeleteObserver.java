/*
 * Binder plumbing for the packageDeleted callback. A caller holding a remote binder goes through
 * the Proxy, which packs the package name and return code into a parcel and sends it one-way. The
 * receiving Stub's onTransact unpacks them in the same order and calls packageDeleted on the
 * implementation.
 */
package com.quariza.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the SDK service calls, one-way, when a delete started through
 * IApplicationPolicy.deletePackage ends.
 */
public interface IPackageDeleteObserver extends IInterface {
    void packageDeleted(String packageName, int returnCode) throws RemoteException;

    public static abstract class Stub extends Binder implements IPackageDeleteObserver {
        private static final String DESCRIPTOR = "com.quariza.pm.IPackageDeleteObserver";
        /**
         * The Proxy and onTransact must agree on this code, which is the first one open to user
         * calls.
         */
        static final int TRANSACTION_packageDeleted = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPackageDeleteObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof IPackageDeleteObserver) {
                return (IPackageDeleteObserver) iIn;
            }
            return new IPackageDeleteObserver.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_packageDeleted: {
                    // Rejects a parcel whose leading interface token is not this descriptor, then
                    // reads the string and int in the order the Proxy wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.packageDeleted(_arg0, _arg1);
                    // Nothing goes into reply, since the Proxy sends no reply parcel.
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPackageDeleteObserver {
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
            public void packageDeleted(String packageName, int returnCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(returnCode);
                    // FLAG_ONEWAY with a null reply returns without waiting for the receiver's
                    // packageDeleted to run.
                    mRemote.transact(TRANSACTION_packageDeleted, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the pooled parcel goes back even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }
}
