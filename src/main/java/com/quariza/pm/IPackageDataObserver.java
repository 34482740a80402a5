/*
 * Binder plumbing for an observer interface that declares no calls. The Stub registers the
 * descriptor on itself. asInterface hands back that local object when the binder lives in this
 * process, and otherwise wraps the remote binder in a Proxy. onTransact answers only the
 * descriptor query.
 */
package com.quariza.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Observer handed to IApplicationPolicy's clear-data and clear-cache calls. The app only passes it
 * through the binder, so it declares no callback of its own.
 */
public interface IPackageDataObserver extends IInterface {

    public static abstract class Stub extends Binder implements IPackageDataObserver {
        private static final String DESCRIPTOR = "com.quariza.pm.IPackageDataObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPackageDataObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof IPackageDataObserver) {
                return (IPackageDataObserver) iIn;
            }
            // A binder from another process gets a Proxy that only remembers it; with no calls
            // declared, the Proxy never transacts.
            return new IPackageDataObserver.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Every other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPackageDataObserver {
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
        }
    }
}
