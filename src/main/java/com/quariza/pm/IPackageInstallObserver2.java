/*
 * Binder plumbing for the two install callbacks. The Proxy flattens each call into a parcel,
 * putting a 1 or 0 flag in front of every parcelable argument that may be null, and sends it
 * one-way. The Stub's onTransact reads the same fields in the same order and calls the
 * implementation. The two transaction codes are numbered from the first user code in declaration
 * order, and both sides must use the same numbering.
 */
package com.quariza.pm;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the SDK service calls when a package install started through
 * IApplicationPolicy.installPackage ends or needs the user. Both calls are one-way, so the service
 * does not wait for the observer.
 */
public interface IPackageInstallObserver2 extends IInterface {
    /**
     * The intent can arrive as null when the sender passed none.
     */
    void onUserActionRequired(Intent intent) throws RemoteException;

    /**
     * extras carries the installed package name under "android.content.pm.extra.PACKAGE_NAME".
     */
    void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) throws RemoteException;

    public static abstract class Stub extends Binder implements IPackageInstallObserver2 {
        private static final String DESCRIPTOR = "com.quariza.pm.IPackageInstallObserver2";
        static final int TRANSACTION_onUserActionRequired = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Codes are consecutive: onUserActionRequired is FIRST_CALL_TRANSACTION and
         * onPackageInstalled is the next one. Reordering the calls changes which code means which
         * call.
         */
        static final int TRANSACTION_onPackageInstalled = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPackageInstallObserver2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof IPackageInstallObserver2) {
                return (IPackageInstallObserver2) iIn;
            }
            return new IPackageInstallObserver2.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * One-way calls: nothing is written to reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onUserActionRequired: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _arg0 = null;
                    // A nonzero flag means an Intent follows and is rebuilt through its CREATOR; a
                    // zero leaves the argument null.
                    if (0 != data.readInt()) {
                        _arg0 = Intent.CREATOR.createFromParcel(data);
                    }
                    this.onUserActionRequired(_arg0);
                    return true;
                }
                case TRANSACTION_onPackageInstalled: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the name, code and message, then the flagged Bundle, matching the
                    // write order in the Proxy.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    Bundle _arg3 = null;
                    if (0 != data.readInt()) {
                        _arg3 = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.onPackageInstalled(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPackageInstallObserver2 {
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
            public void onUserActionRequired(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A leading 0 stands for a null intent.
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way, so transact returns without waiting for the receiver, and the
                    // caller learns nothing about how the callback ran.
                    mRemote.transact(TRANSACTION_onUserActionRequired, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // basePackageName and msg may be null; writeString records the null, so
                    // readString on the other side returns null.
                    _data.writeString(basePackageName);
                    _data.writeInt(returnCode);
                    _data.writeString(msg);
                    // Uses the same 1-or-0 prefix as the intent, so a null extras arrives as null.
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onPackageInstalled, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally even when transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
