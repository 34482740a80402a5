/*
 * Defines a Binder IPC contract and supplies both of its ends. Each call takes no argument and
 * returns either a version string or an IBinder for a further service. Stub is subclassed by the
 * serving side: onTransact decodes a transaction code, calls the matching method on itself and
 * writes the result into the reply Parcel. Proxy is the client side: each method writes the
 * interface token, sends the matching code through the remote IBinder and reads the reply.
 * asInterface chooses between using a local Stub directly and wrapping a remote binder in a Proxy,
 * and Default answers every call with null.
 */
package com.quariza.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callers get an instance from Stub.asInterface and then wrap each returned IBinder with the
 * matching interface's own asInterface, as KeyRemapManager does for the key remap binder; any of
 * these results may be null, and the caller must handle that.
 */
public interface IProfileManager extends IInterface {
    String getVersion() throws RemoteException;

    IBinder getApplicationIBinder() throws RemoteException;

    IBinder getDeviceControlIBinder() throws RemoteException;

    IBinder getNetworkPolicyIBinder() throws RemoteException;

    IBinder getRestrictionIBinder() throws RemoteException;

    IBinder getSecurityPolicyIBinder() throws RemoteException;

    IBinder getSystemSettingIBinder() throws RemoteException;

    // KeyRemap
    IBinder getKeyremapManagerIBinder() throws RemoteException;

    IBinder getScanManagerIBinder() throws RemoteException;

    IBinder getDisplayIBinder() throws RemoteException;

    public static abstract class Stub extends Binder implements IProfileManager {
        /**
         * Written as the first item of every request, checked by enforceInterface on receipt and
         * sent back for INTERFACE_TRANSACTION, so both processes must use the identical string;
         * peers that disagree on it fail every call.
         */
        private static final String DESCRIPTOR = "com.quariza.sdk.IProfileManager";
        /**
         * Codes are positional: getVersion is FIRST_CALL_TRANSACTION (1) and each following method
         * adds one, up to getDisplayIBinder at 1 + 9 = 10. Client and server must agree on this
         * numbering, so a new method goes at the end with the next offset; inserting one would
         * shift every later code.
         */
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getApplicationIBinder = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDeviceControlIBinder = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getNetworkPolicyIBinder = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getRestrictionIBinder = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getSecurityPolicyIBinder = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getSystemSettingIBinder = IBinder.FIRST_CALL_TRANSACTION + 6;

        //keyRemap
        static final int TRANSACTION_getKeyremapManagerIBinder = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getScanManagerIBinder = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getDisplayIBinder = IBinder.FIRST_CALL_TRANSACTION + 9;

        /**
         * Returns the fallback shared by all Proxy instances, or null while none has been set.
         */
        public static IProfileManager getDefaultImpl() {
            return IProfileManager.Stub.Proxy.sDefaultImpl;
        }

        /**
         * The first non-null impl is stored and true returned. A null impl before that returns
         * false and leaves the slot empty. Any call after a successful set throws
         * IllegalStateException, even with null. For example, setDefaultImpl(null) gives false,
         * then setDefaultImpl(new Default()) gives true, and any further call throws.
         */
        public static boolean setDefaultImpl(IProfileManager impl) {
            if (IProfileManager.Stub.Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    IProfileManager.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface on it
         * returns the object itself and asInterface in the same process skips the Proxy and Parcel
         * marshalling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. A binder in this process whose local interface is an
         * IProfileManager is returned as is, so calls are plain Java calls. Any other binder is
         * wrapped in a new Proxy on each call, and the descriptor is first checked by the remote
         * enforceInterface when a call is made.
         */
        public static IProfileManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof IProfileManager) {
                return (IProfileManager) iIn;
            }
            return new IProfileManager.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the serving side for each incoming call. Every handled case returns true,
         * telling the caller's transact that the code was recognised. Codes not listed fall to
         * Binder.onTransact, which handles the standard system codes and otherwise returns false;
         * that false is what makes a Proxy fall back to the default implementation.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a client ask which interface this binder implements; no token check is made
                // for this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getVersion: {
                    // Reads and checks the token the Proxy wrote first. A mismatch makes
                    // enforceInterface throw SecurityException, so the method is never run for a
                    // request meant for another interface; every case below repeats this check.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getVersion();
                    // The status header must come before the payload because the Proxy calls
                    // readException before reading the result; writing the result first would make
                    // the client misread the reply.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getApplicationIBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = this.getApplicationIBinder();
                    reply.writeNoException();
                    // writeStrongBinder accepts null, which the client gets back as null from
                    // readStrongBinder; a non-null object is passed as a live reference to the
                    // object in this process rather than copied.
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getDeviceControlIBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = this.getDeviceControlIBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getNetworkPolicyIBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = this.getNetworkPolicyIBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getRestrictionIBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = this.getRestrictionIBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getSecurityPolicyIBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = this.getSecurityPolicyIBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getSystemSettingIBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = this.getSystemSettingIBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                //keyRemap
                case TRANSACTION_getKeyremapManagerIBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = this.getKeyremapManagerIBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getScanManagerIBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = this.getScanManagerIBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                // Last code handled; a code added to the constants needs a case here too, or its
                // requests reach super.onTransact and come back unhandled.
                case TRANSACTION_getDisplayIBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = this.getDisplayIBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side, holding a binder from another process. Each method follows the sequence
         * shown in getVersion: obtain request and reply Parcels, write the token, transact and
         * wait, fall back if the code is unhandled, rethrow any remote exception, read the result,
         * then recycle both Parcels.
         */
        private static class Proxy implements IProfileManager {
            /**
             * Public and static so that Stub's getter and setter can reach it; it is one slot
             * shared by every Proxy in the process, not one per instance.
             */
            public static IProfileManager sDefaultImpl;
            /**
             * The binder given to asInterface; asBinder returns it, so a Proxy passed back across
             * Binder travels as the original remote object.
             */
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
            public String getVersion() throws RemoteException {
                // Both Parcels start null so that the finally block can tell which ones were
                // obtained if obtain throws partway.
                Parcel _data = null;
                Parcel _reply = null;
                boolean _status = false;
                String _result = null;
                try {
                    _data = Parcel.obtain();
                    _reply = Parcel.obtain();
                    _data.writeInterfaceToken(IProfileManager.Stub.DESCRIPTOR);
                    // Flag 0 makes this a blocking call that waits for the reply. transact returns
                    // false when the remote did not handle the code, for example a peer with no
                    // case for it.
                    _status = mRemote.transact(IProfileManager.Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    // Only in that case is the fallback used, and its result is returned directly;
                    // the finally block still recycles both Parcels before the return completes.
                    if (!_status && IProfileManager.Stub.getDefaultImpl() != null) {
                        return IProfileManager.Stub.getDefaultImpl().getVersion();
                    }
                    // Rethrows an exception the serving side wrote in place of writeNoException,
                    // so a remote failure reaches the caller as an exception instead of a value.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Recycling returns the Parcels to the shared pool on every path, including
                    // exceptions and the fallback return; neither may be used after this.
                    if (_reply != null) _reply.recycle();
                    if (_data != null) _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder getApplicationIBinder() throws RemoteException {
                Parcel _data = null;
                Parcel _reply = null;
                boolean _status = false;
                IBinder _result = null;
                try {
                    _data = Parcel.obtain();
                    _reply = Parcel.obtain();
                    _data.writeInterfaceToken(IProfileManager.Stub.DESCRIPTOR);
                    // Same sequence as getVersion; only the code sent differs, and a binder is
                    // read instead of a string.
                    _status = mRemote.transact(IProfileManager.Stub.TRANSACTION_getApplicationIBinder, _data, _reply, 0);
                    if (!_status && IProfileManager.Stub.getDefaultImpl() != null) {
                        return IProfileManager.Stub.getDefaultImpl().getApplicationIBinder();
                    }
                    _reply.readException();
                    // Yields the binder for the requested service, or null if the server wrote
                    // null; it is not wrapped, so the caller applies the matching interface's
                    // asInterface.
                    _result = _reply.readStrongBinder();
                } finally {
                    if (_reply != null) _reply.recycle();
                    if (_data != null) _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder getDeviceControlIBinder() throws RemoteException {
                Parcel _data = null;
                Parcel _reply = null;
                boolean _status = false;
                IBinder _result = null;
                try {
                    _data = Parcel.obtain();
                    _reply = Parcel.obtain();
                    _data.writeInterfaceToken(IProfileManager.Stub.DESCRIPTOR);
                    _status = mRemote.transact(IProfileManager.Stub.TRANSACTION_getDeviceControlIBinder, _data, _reply, 0);
                    if (!_status && IProfileManager.Stub.getDefaultImpl() != null) {
                        return IProfileManager.Stub.getDefaultImpl().getDeviceControlIBinder();
                    }
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    if (_reply != null) _reply.recycle();
                    if (_data != null) _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder getNetworkPolicyIBinder() throws RemoteException {
                Parcel _data = null;
                Parcel _reply = null;
                boolean _status = false;
                IBinder _result = null;
                try {
                    _data = Parcel.obtain();
                    _reply = Parcel.obtain();
                    _data.writeInterfaceToken(IProfileManager.Stub.DESCRIPTOR);
                    _status = mRemote.transact(IProfileManager.Stub.TRANSACTION_getNetworkPolicyIBinder, _data, _reply, 0);
                    if (!_status && IProfileManager.Stub.getDefaultImpl() != null) {
                        return IProfileManager.Stub.getDefaultImpl().getNetworkPolicyIBinder();
                    }
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    if (_reply != null) _reply.recycle();
                    if (_data != null) _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder getRestrictionIBinder() throws RemoteException {
                Parcel _data = null;
                Parcel _reply = null;
                boolean _status = false;
                IBinder _result = null;
                try {
                    _data = Parcel.obtain();
                    _reply = Parcel.obtain();
                    _data.writeInterfaceToken(IProfileManager.Stub.DESCRIPTOR);
                    _status = mRemote.transact(IProfileManager.Stub.TRANSACTION_getRestrictionIBinder, _data, _reply, 0);
                    if (!_status && IProfileManager.Stub.getDefaultImpl() != null) {
                        return IProfileManager.Stub.getDefaultImpl().getRestrictionIBinder();
                    }
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    if (_reply != null) _reply.recycle();
                    if (_data != null) _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder getSecurityPolicyIBinder() throws RemoteException {
                Parcel _data = null;
                Parcel _reply = null;
                boolean _status = false;
                IBinder _result = null;
                try {
                    _data = Parcel.obtain();
                    _reply = Parcel.obtain();
                    _data.writeInterfaceToken(IProfileManager.Stub.DESCRIPTOR);
                    _status = mRemote.transact(IProfileManager.Stub.TRANSACTION_getSecurityPolicyIBinder, _data, _reply, 0);
                    if (!_status && IProfileManager.Stub.getDefaultImpl() != null) {
                        return IProfileManager.Stub.getDefaultImpl().getSecurityPolicyIBinder();
                    }
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    if (_reply != null) _reply.recycle();
                    if (_data != null) _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder getSystemSettingIBinder() throws RemoteException {
                Parcel _data = null;
                Parcel _reply = null;
                boolean _status = false;
                IBinder _result = null;
                try {
                    _data = Parcel.obtain();
                    _reply = Parcel.obtain();
                    _data.writeInterfaceToken(IProfileManager.Stub.DESCRIPTOR);
                    _status = mRemote.transact(IProfileManager.Stub.TRANSACTION_getSystemSettingIBinder, _data, _reply, 0);
                    if (!_status && IProfileManager.Stub.getDefaultImpl() != null) {
                        return IProfileManager.Stub.getDefaultImpl().getSystemSettingIBinder();
                    }
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    if (_reply != null) _reply.recycle();
                    if (_data != null) _data.recycle();
                }
                return _result;
            }

            //keyRemap
            @Override
            public IBinder getKeyremapManagerIBinder() throws RemoteException {
                Parcel _data = null;
                Parcel _reply = null;
                boolean _status = false;
                IBinder _result = null;
                try {
                    _data = Parcel.obtain();
                    _reply = Parcel.obtain();
                    _data.writeInterfaceToken(IProfileManager.Stub.DESCRIPTOR);
                    _status = mRemote.transact(IProfileManager.Stub.TRANSACTION_getKeyremapManagerIBinder, _data, _reply, 0);
                    if (!_status && IProfileManager.Stub.getDefaultImpl() != null) {
                        return IProfileManager.Stub.getDefaultImpl().getKeyremapManagerIBinder();
                    }
                    _reply.readException();
                    // This is the binder that KeyRemapManager wraps with
                    // IKeyRemapManager.Stub.asInterface.
                    _result = _reply.readStrongBinder();
                } finally {
                    if (_reply != null) _reply.recycle();
                    if (_data != null) _data.recycle();
                }
                return _result;
            }


            @Override
            public IBinder getScanManagerIBinder() throws RemoteException {
                Parcel _data = null;
                Parcel _reply = null;
                boolean _status = false;
                IBinder _result = null;
                try {
                    _data = Parcel.obtain();
                    _reply = Parcel.obtain();
                    _data.writeInterfaceToken(IProfileManager.Stub.DESCRIPTOR);
                    _status = mRemote.transact(IProfileManager.Stub.TRANSACTION_getScanManagerIBinder, _data, _reply, 0);
                    if (!_status && IProfileManager.Stub.getDefaultImpl() != null) {
                        return IProfileManager.Stub.getDefaultImpl().getScanManagerIBinder();
                    }
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    if (_reply != null) _reply.recycle();
                    if (_data != null) _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder getDisplayIBinder() throws RemoteException {
                Parcel _data = null;
                Parcel _reply = null;
                boolean _status = false;
                IBinder _result = null;
                try {
                    _data = Parcel.obtain();
                    _reply = Parcel.obtain();
                    _data.writeInterfaceToken(IProfileManager.Stub.DESCRIPTOR);
                    _status = mRemote.transact(IProfileManager.Stub.TRANSACTION_getDisplayIBinder, _data, _reply, 0);
                    if (!_status && IProfileManager.Stub.getDefaultImpl() != null) {
                        return IProfileManager.Stub.getDefaultImpl().getDisplayIBinder();
                    }
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    if (_reply != null) _reply.recycle();
                    if (_data != null) _data.recycle();
                }
                return _result;
            }

        }
    }

    /**
     * Does no IPC and returns null from every method, asBinder included. Installed through
     * Stub.setDefaultImpl, it makes any Proxy call whose code the remote rejects return null.
     */
    public static class Default implements IProfileManager {

        @Override
        public String getVersion() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getApplicationIBinder() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getDeviceControlIBinder() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getNetworkPolicyIBinder() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getRestrictionIBinder() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getSecurityPolicyIBinder() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getSystemSettingIBinder() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getKeyremapManagerIBinder() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getScanManagerIBinder() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getDisplayIBinder() throws RemoteException {
            return null;
        }

        /**
         * Null because no binder stands behind this object, so it cannot itself be sent across
         * Binder.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
