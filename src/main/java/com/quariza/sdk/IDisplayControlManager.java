/*
 * Binder plumbing for a service interface that declares no calls. asInterface returns the local
 * Stub when the binder belongs to this process, and otherwise a Proxy that only holds the remote
 * binder. onTransact answers just the descriptor query and passes every other code to Binder.
 */
package com.quariza.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the display sub-service. DisplayConfigManager only obtains it (the display
 * settings themselves go through IRestrictionPolicy), so it declares no call.
 */
public interface IDisplayControlManager extends IInterface {

    public static abstract class Stub extends Binder implements IDisplayControlManager {
        private static final String DESCRIPTOR = "com.quariza.sdk.IDisplayControlManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDisplayControlManager asInterface(IBinder obj) {
            // A null binder gives null, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds an object only when attachInterface ran on it in this
            // process with the same descriptor.
            if (iIn != null && iIn instanceof IDisplayControlManager) {
                return (IDisplayControlManager) iIn;
            }
            return new IDisplayControlManager.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDisplayControlManager {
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
