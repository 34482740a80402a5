/*
 * Binder contract for reading and editing a table of key remaps plus one global on/off switch.
 * Each call on the Proxy writes the descriptor token and its arguments into a parcel, sends it
 * synchronously, then reads the reply. The Stub's onTransact checks the token, reads the same
 * fields in the same order, calls the implementation, and writes a no-exception header followed by
 * any result. Transaction codes are numbered from FIRST_CALL_TRANSACTION in declaration order, so
 * both sides must be built with the same list of calls.
 */
package com.quariza.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract of the key remap sub-service: a table of KeyEntry rows keyed by key code, and
 * one switch that turns remapping on or off for the whole device.
 */
public interface IKeyRemapManager extends IInterface {
    /**
     * Removes the remap of keyCode; the call blocks until the service has run it.
     */
    void delKeyRemap(int keyCode) throws RemoteException;

    /**
     * null when the key has no remap.
     */
    KeyEntry getKeyEntry(int keyCode) throws RemoteException;

    /**
     * Comes back as a new list built from the reply, and a null list from the service arrives as
     * null.
     */
    List<KeyEntry> getKeyList() throws RemoteException;

    /**
     * Travels as an int, 1 for on and 0 for off.
     */
    boolean getkeyRemapEnable() throws RemoteException;

    /**
     * A key has at most one remap, so mapping it again replaces the earlier one.
     */
    void mapKey(int keyCode, int remapType, String content) throws RemoteException;

    /**
     * Sends a whole entry; a null entry is passed on as null behind a 0 flag.
     */
    void mapKeyEntry(KeyEntry entry) throws RemoteException;

    /**
     * A false argument travels as 0, and any nonzero int is read back as true.
     */
    void setkeyRemapEnable(boolean enable) throws RemoteException;

    /**
     * Takes no argument; only the interface token travels.
     */
    void deleteAll() throws RemoteException;

    public static abstract class Stub extends Binder implements IKeyRemapManager {
        private static final String DESCRIPTOR = "com.quariza.sdk.IKeyRemapManager";
        /**
         * Proxy and onTransact both switch on these codes. Adding a call anywhere but at the end
         * shifts the codes after it and breaks a peer built with the old list.
         */
        static final int TRANSACTION_delKeyRemap = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getKeyEntry = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getKeyList = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getkeyRemapEnable = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_mapKey = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_mapKeyEntry = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setkeyRemapEnable = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_deleteAll = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKeyRemapManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof IKeyRemapManager) {
                return (IKeyRemapManager) iIn;
            }
            return new IKeyRemapManager.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every call case writes writeNoException first, because the Proxy's readException
         * consumes that header before reading any result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_delKeyRemap: {
                    // enforceInterface rejects a parcel whose leading token names another
                    // interface, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.delKeyRemap(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getKeyEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    KeyEntry _result = this.getKeyEntry(_arg0);
                    reply.writeNoException();
                    // A leading 0 stands for "no entry".
                    if (_result != null) {
                        reply.writeInt(1);
                        // writeToParcel with flags 0 writes the entry's fields right after the 1,
                        // and the Proxy rebuilds the entry with KeyEntry.CREATOR.
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getKeyList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<KeyEntry> _result = this.getKeyList();
                    reply.writeNoException();
                    // writeTypedList puts the size first and then each entry, the layout that
                    // createTypedArrayList in the Proxy expects.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getkeyRemapEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getkeyRemapEnable();
                    reply.writeNoException();
                    // The boolean goes out as 1 or 0, and the Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_mapKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // content is read after the two ints, matching the Proxy's write order; a null
                    // string arrives as null.
                    String _arg2 = data.readString();
                    this.mapKey(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_mapKeyEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    KeyEntry _arg0 = null;
                    if (0 != data.readInt()) {
                        // With a 0 flag the implementation receives a null entry.
                        _arg0 = KeyEntry.CREATOR.createFromParcel(data);
                    }
                    this.mapKeyEntry(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setkeyRemapEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = 0 != data.readInt();
                    this.setkeyRemapEnable(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteAll: {
                    data.enforceInterface(DESCRIPTOR);
                    // No argument is read; only the token check above runs before the call.
                    this.deleteAll();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IKeyRemapManager {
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
            public void delKeyRemap(int keyCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyCode);
                    // Flags 0 makes the call synchronous: the calling thread blocks until the
                    // service's onTransact has finished and filled the reply.
                    mRemote.transact(TRANSACTION_delKeyRemap, _data, _reply, 0);
                    // readException reads the header written by the service and rethrows any
                    // exception the service reported.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public KeyEntry getKeyEntry(int keyCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyCode);
                    mRemote.transact(TRANSACTION_getKeyEntry, _data, _reply, 0);
                    _reply.readException();
                    // A 1 flag means an entry follows and is rebuilt as a new object with
                    // KeyEntry.CREATOR; a 0 gives null.
                    if (0 != _reply.readInt()) {
                        return KeyEntry.CREATOR.createFromParcel(_reply);
                    }
                    return null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<KeyEntry> getKeyList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getKeyList, _data, _reply, 0);
                    _reply.readException();
                    // Builds a fresh ArrayList from the reply on each call.
                    return _reply.createTypedArrayList(KeyEntry.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getkeyRemapEnable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getkeyRemapEnable, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void mapKey(int keyCode, int remapType, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyCode);
                    _data.writeInt(remapType);
                    // content may be null; writeString records that, so the service reads null
                    // back.
                    _data.writeString(content);
                    mRemote.transact(TRANSACTION_mapKey, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void mapKeyEntry(KeyEntry entry) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1-or-0 flag lets a null entry cross the binder; onTransact reads it
                    // first to decide whether to call KeyEntry.CREATOR.
                    if (entry != null) {
                        _data.writeInt(1);
                        entry.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_mapKeyEntry, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setkeyRemapEnable(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_setkeyRemapEnable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_deleteAll, _data, _reply, 0);
                    // As in the other calls, only the token is sent here, and readException
                    // surfaces any failure the service reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
