/*
 * Declares the network sub-service as a Binder interface in the usual AIDL layout, with a Stub on
 * the service side and a Proxy on the client side. A client gets an INetworkManager from
 * asInterface, and each call goes through the Proxy, which writes the interface token and
 * arguments into a Parcel and sends them with a numbered transaction code. The Stub's onTransact
 * reads them back in the same order, calls the service's implementation, and writes a status
 * followed by any result. Both sides must agree on DESCRIPTOR, on the transaction codes and on the
 * order of arguments.
 */
package com.quariza.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the network sub-service: Wi-Fi country code, band (NetworkManager.WIFI_BAND_*),
 * channels and the roaming configuration (RSSI threshold, threshold difference, power-save mode).
 */
public interface INetworkManager extends IInterface {
    /**
     * Transaction code FIRST_CALL_TRANSACTION; the code is the method's position in the list of
     * constants in Stub, not in this interface.
     */
    void setWifiCountryCode(String countryCode) throws RemoteException;

    String getCountryCode() throws RemoteException;

    void setWifiBand(int band) throws RemoteException;

    int getWifiBand() throws RemoteException;

    /**
     * Channel and format travel as an int followed by a String, and the Stub reads them back in
     * that order.
     */
    void setWifiChannel(int channel, String format) throws RemoteException;

    String getWifiChannel(int channel) throws RemoteException;

    /**
     * The three ints are written and read in parameter order, but they are read back separately
     * through the three getters below.
     */
    void setRoamingConfig(int rssiThreshold, int reportFreq, int pmMode) throws RemoteException;

    int getRoamingThreshold() throws RemoteException;

    int getRoamingThresholdDiff() throws RemoteException;

    int getPowerSaveValue() throws RemoteException;

    void resetRoamingConfig() throws RemoteException;

    public static abstract class Stub extends Binder implements INetworkManager {
        /**
         * Written by every Proxy call as the interface token and checked by enforceInterface on
         * the service side; it is also the key that asInterface uses to find a local object, so
         * both processes need the same string.
         */
        private static final String DESCRIPTOR = "com.quariza.sdk.INetworkManager";
        /**
         * Each code is an offset from FIRST_CALL_TRANSACTION, for example resetRoamingConfig is
         * FIRST_CALL_TRANSACTION + 10; inserting or reordering codes would make an already built
         * client call the wrong method on the service.
         */
        static final int TRANSACTION_setWifiCountryCode = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getCountryCode = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setWifiBand = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getWifiBand = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setWifiChannel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getWifiChannel = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setRoamingConfig = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getRoamingThreshold = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getRoamingThresholdDiff = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getPowerSaveValue = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_resetRoamingConfig = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface finds it when
            // the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the Stub itself when the binder is local, so that
         * same-process calls skip parceling. Any other binder gets a new Proxy, which sends every
         * call across processes.
         */
        public static INetworkManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            // The cast happens only when the local object really implements this interface;
            // otherwise the binder is wrapped in a Proxy like a remote one.
            if (iIn != null && iIn instanceof INetworkManager) {
                return (INetworkManager) iIn;
            }
            return new INetworkManager.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the service process for each incoming call. Every case checks the token, reads
         * the arguments in the order the Proxy wrote them, calls the implementation, and writes
         * writeNoException before any result, because the Proxy calls readException before it
         * reads a value.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's interface query with the descriptor, and without a
                    // token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setWifiCountryCode: {
                    // Parcel.enforceInterface throws a SecurityException when the caller's token
                    // does not match DESCRIPTOR, so the implementation is not called.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setWifiCountryCode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCountryCode: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getCountryCode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setWifiBand: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.setWifiBand(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getWifiBand: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getWifiBand();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setWifiChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.setWifiChannel(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getWifiChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _result = this.getWifiChannel(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setRoamingConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.setRoamingConfig(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRoamingThreshold: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getRoamingThreshold();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getRoamingThresholdDiff: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getRoamingThresholdDiff();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPowerSaveValue: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPowerSaveValue();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_resetRoamingConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resetRoamingConfig();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes outside this list go to Binder.onTransact, which handles the framework's own
            // transactions.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the contract, holding the remote binder. Each method takes two pooled
         * Parcels, writes the token and its arguments, makes a blocking call, rethrows any
         * exception sent by the service, reads the result, and recycles both Parcels in finally,
         * even when the call fails.
         */
        private static class Proxy implements INetworkManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote binder rather than this object, so callers can link to its
                // death or compare it.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setWifiCountryCode(String countryCode) throws RemoteException {
                // The Parcels come from a shared pool; they must not be used after recycle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(countryCode);
                    // A flags value of 0 makes this a two-way call: the caller waits until the
                    // service has replied, and a dead service process shows up as a
                    // RemoteException.
                    mRemote.transact(TRANSACTION_setWifiCountryCode, _data, _reply, 0);
                    // Rethrows an exception that the service side wrote into the reply; it has to
                    // come before any read of a result.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getCountryCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCountryCode, _data, _reply, 0);
                    _reply.readException();
                    // The string is read before the finally block recycles _reply.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setWifiBand(int band) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a single int with no check here; any range check happens in the
                    // service's implementation.
                    _data.writeInt(band);
                    mRemote.transact(TRANSACTION_setWifiBand, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getWifiBand() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getWifiBand, _data, _reply, 0);
                    _reply.readException();
                    // Read after readException, matching the service's writeNoException followed
                    // by writeInt.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setWifiChannel(int channel, String format) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    // Channel first and format second, mirroring the Stub's two reads.
                    _data.writeString(format);
                    mRemote.transact(TRANSACTION_setWifiChannel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getWifiChannel(int channel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The same int channel is sent for the getter, and a String comes back for it.
                    _data.writeInt(channel);
                    mRemote.transact(TRANSACTION_getWifiChannel, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRoamingConfig(int rssiThreshold, int reportFreq, int pmMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order rssiThreshold, reportFreq, pmMode matches the Stub's _arg0, _arg1,
                    // _arg2.
                    _data.writeInt(rssiThreshold);
                    _data.writeInt(reportFreq);
                    _data.writeInt(pmMode);
                    mRemote.transact(TRANSACTION_setRoamingConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRoamingThreshold() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRoamingThreshold, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRoamingThresholdDiff() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRoamingThresholdDiff, _data, _reply, 0);
                    _reply.readException();
                    // Read as a single int.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPowerSaveValue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPowerSaveValue, _data, _reply, 0);
                    _reply.readException();
                    // Read as a single int.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resetRoamingConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the interface token; the call carries no arguments and returns
                    // nothing but the status.
                    mRemote.transact(TRANSACTION_resetRoamingConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
