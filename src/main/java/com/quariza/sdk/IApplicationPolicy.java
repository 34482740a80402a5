/*
 * Declares a Binder interface through which a client asks a service to manage apps and report
 * device state: installing and removing packages, default launcher, clearing data or cache,
 * runtime permissions, app-op modes, running tasks and processes, memory, usage and power figures,
 * enabled state, force stop, task removal and lock-task mode. A caller turns an IBinder into an
 * IApplicationPolicy with Stub.asInterface, getting the local object in-process or a Proxy
 * otherwise. Each Proxy method writes the interface token and its arguments into a Parcel and
 * sends a numbered transaction; Stub.onTransact checks the token, reads the arguments in the same
 * order, calls the implementation and writes a success marker plus the result. The write order in
 * Proxy and the read order in Stub must stay in step, and so must the transaction numbers. When a
 * transaction is not handled, Proxy falls back to a process-wide default set once through
 * Stub.setDefaultImpl.
 */
package com.quariza.sdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ParceledListSlice;
import android.os.Binder;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quariza.pm.IPackageDataObserver;
import com.quariza.pm.IPackageDeleteObserver;
import com.quariza.pm.IPackageInstallObserver2;

import java.util.List;

/**
 * Each method can throw RemoteException because a Proxy call crosses a process boundary;
 * in-process callers that got the Stub itself from asInterface call the implementation directly
 * with no parceling.
 */
public interface IApplicationPolicy extends IInterface {
    /**
     * The int result travels unchanged through writeInt/readInt; the observer crosses as a raw
     * binder and reaches the server as an IPackageInstallObserver2 proxy, or null when the caller
     * passed null.
     */
    int installPackage(String packagePath, int flags, IPackageInstallObserver2 observer) throws RemoteException;

    int deletePackage(String packageName, int flags, IPackageDeleteObserver observer) throws RemoteException;

    /**
     * A null ComponentName is allowed: it is sent as a single 0 flag and arrives at the
     * implementation as null.
     */
    boolean setDefaultLauncher(ComponentName mActivity) throws RemoteException;

    boolean removeDefaultLauncher(String packageName) throws RemoteException;

    /**
     * The observer is passed as a binder so the server can call back into the client later; the
     * boolean return is carried as an int, 1 for true and 0 for false.
     */
    boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) throws RemoteException;

    boolean deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) throws RemoteException;

    boolean grantRuntimePermission(String packageName, String permName) throws RemoteException;

    boolean revokeRuntimePermission(String packageName, String permName) throws RemoteException;

    /**
     * Carried as three plain ints in the order op, mode, uid; the call returns only after the
     * server has written its success marker.
     */
    void setOpsUidMode(int op, int mode, int uid) throws RemoteException;

    /**
     * The list crosses as a typed list, so a null result from the server comes back to the client
     * as null, not as an empty list.
     */
    List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) throws RemoteException;

    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() throws RemoteException;

    /**
     * Output-only parameter: the caller's object is not sent to the server; its fields are
     * overwritten from the reply.
     */
    void getMemoryInfo(ActivityManager.MemoryInfo outInfo) throws RemoteException;

    /**
     * The pid array is sent whole and the result comes back as an array of the same element type,
     * with one presence marker per element.
     */
    Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) throws RemoteException;

    /**
     * May return null; the reply carries a 0/1 flag before the slice so the client can tell null
     * from an empty slice.
     */
    ParceledListSlice queryUsageStats(int bucketType, long beginTime, long endTime) throws RemoteException;

    double getAppPowerUsage(String packageName) throws RemoteException;

    double getAllAppsPowerUsage() throws RemoteException;

    /**
     * May return null; like queryUsageStats, a presence flag precedes the Bundle on the wire.
     */
    Bundle getPowerUsage() throws RemoteException;

    boolean getApplicationEnabledSetting(String packageName) throws RemoteException;

    void setApplicationEnabledSetting(String packageName, boolean enabled) throws RemoteException;

    boolean forceStopPackage(String packageName) throws RemoteException;

    boolean removeTask(int taskId) throws RemoteException;

    void setLockTaskMode(String packageName, boolean enabled) throws RemoteException;

    /**
     * Inert implementation: each method returns 0, 0.0, false or null, or does nothing, and
     * asBinder returns null, so it has no binder of its own. It suits being handed to
     * Stub.setDefaultImpl as the fallback when a remote call is not handled.
     */
    public static class Default implements IApplicationPolicy {
        public int installPackage(String packageName, int flags, IPackageInstallObserver2 observer) throws RemoteException {
            return 0;
        }

        public int deletePackage(String packageName, int flags, IPackageDeleteObserver observer) throws RemoteException {
            return 0;
        }

        public boolean setDefaultLauncher(ComponentName mActivity) throws RemoteException {
            return false;
        }

        public boolean removeDefaultLauncher(String packageName) throws RemoteException {
            return false;
        }

        public boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) throws RemoteException {
            return false;
        }

        public boolean deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) throws RemoteException {
            return false;
        }

        public boolean grantRuntimePermission(String packageName, String permName) throws RemoteException {
            return false;
        }

        public boolean revokeRuntimePermission(String packageName, String permName) throws RemoteException {
            return false;
        }

        public void setOpsUidMode(int op, int mode, int uid) throws RemoteException {
        }

        public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) throws RemoteException {
            return null;
        }

        public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() throws RemoteException {
            return null;
        }

        public void getMemoryInfo(ActivityManager.MemoryInfo outInfo) throws RemoteException {
        }

        public Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) throws RemoteException {
            return null;
        }

        public ParceledListSlice queryUsageStats(int bucketType, long beginTime, long endTime) throws RemoteException {
            return null;
        }

        public double getAppPowerUsage(String packageName) throws RemoteException {
            return 0.0;
        }

        public double getAllAppsPowerUsage() throws RemoteException {
            return 0.0;
        }

        public Bundle getPowerUsage() throws RemoteException {
            return null;
        }

        public boolean getApplicationEnabledSetting(String packageName) throws RemoteException {
            return false;
        }

        public void setApplicationEnabledSetting(String packageName, boolean enabled) throws RemoteException {
        }

        public boolean forceStopPackage(String packageName) throws RemoteException {
            return false;
        }

        public boolean removeTask(int taskId) throws RemoteException {
            return false;
        }

        public void setLockTaskMode(String packageName, boolean enabled) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Server-side base: a service subclasses Stub, implements the interface methods and hands the
     * Stub out as its IBinder. Incoming transactions arrive in onTransact and are routed to those
     * methods.
     */
    public static abstract class Stub extends Binder implements IApplicationPolicy {
        /**
         * Transaction codes, one per method and each distinct, from 1 to 22. Proxy sends these
         * same numbers, some written as literals, so renumbering here means updating the matching
         * values in Proxy as well.
         */
        static final int TRANSACTION_clearApplicationUserData = 5;
        static final int TRANSACTION_deleteApplicationCacheFiles = 6;
        static final int TRANSACTION_deletePackage = 2;
        static final int TRANSACTION_forceStopPackage = 20;
        static final int TRANSACTION_getAllAppsPowerUsage = 16;
        static final int TRANSACTION_getAppPowerUsage = 15;
        static final int TRANSACTION_getApplicationEnabledSetting = 18;
        static final int TRANSACTION_getMemoryInfo = 12;
        static final int TRANSACTION_getPowerUsage = 17;
        static final int TRANSACTION_getProcessMemoryInfo = 13;
        static final int TRANSACTION_getRunningAppProcesses = 11;
        static final int TRANSACTION_getRunningTasks = 10;
        static final int TRANSACTION_grantRuntimePermission = 7;
        static final int TRANSACTION_installPackage = 1;
        static final int TRANSACTION_queryUsageStats = 14;
        static final int TRANSACTION_removeDefaultLauncher = 4;
        static final int TRANSACTION_removeTask = 21;
        static final int TRANSACTION_revokeRuntimePermission = 8;
        static final int TRANSACTION_setApplicationEnabledSetting = 19;
        static final int TRANSACTION_setDefaultLauncher = 3;
        static final int TRANSACTION_setLockTaskMode = 22;
        static final int TRANSACTION_setOpsUidMode = 9;
        /**
         * Interface token: written first in every request, checked by enforceInterface on arrival,
         * and the key under which attachInterface registers the local object.
         */
        private static final String DESCRIPTOR = "com.quariza.sdk.IApplicationPolicy";

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface return
         * it directly for callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Resolves an IBinder to the interface: null gives null; a binder owned by this process
         * yields the local implementation, skipping all parceling; any other binder is wrapped in
         * a new Proxy that forwards calls across the process boundary.
         */
        public static IApplicationPolicy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IApplicationPolicy ? (IApplicationPolicy) iin : new Proxy(obj);
            }
        }

        /**
         * One-shot setter for the fallback used by Proxy. Calling it with null returns false and
         * leaves the slot empty; the first non-null call stores it and returns true; any call
         * after that throws, even with null. Example: setDefaultImpl(null) gives false,
         * setDefaultImpl(impl) gives true, setDefaultImpl(other) throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IApplicationPolicy impl) {
            if (Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                }
                return false;
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
        }

        public static IApplicationPolicy getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The Stub is its own binder, so sending it over IPC hands out this object.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call by code. Every method case first checks the interface
         * token, then reads arguments in exactly the order the Proxy wrote them, calls the
         * implementation, and writes writeNoException before any result so the client's
         * readException sees success. Returning true marks the code as handled; codes not listed
         * go to Binder.onTransact. If the implementation throws, the success marker and result are
         * never written.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_installPackage:
                    // enforceInterface throws if the first value is not this DESCRIPTOR, rejecting
                    // a Parcel meant for another interface before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg09 = data.readString();
                    int _arg110 = data.readInt();
                    // A null binder read here makes asInterface return null, so the implementation
                    // receives a null observer when the client sent none.
                    IPackageInstallObserver2 _arg29 = IPackageInstallObserver2.Stub.asInterface(data.readStrongBinder());
                    int _result2 = this.installPackage(_arg09, _arg110, _arg29);
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case TRANSACTION_deletePackage:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg010 = data.readString();
                    int _arg12 = data.readInt();
                    IPackageDeleteObserver _arg210 = IPackageDeleteObserver.Stub.asInterface(data.readStrongBinder());
                    int _result3 = this.deletePackage(_arg010, _arg12, _arg210);
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case TRANSACTION_setDefaultLauncher:
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName _arg011;
                    // Presence flag: 0 means the client passed null, any other value means a
                    // parcelled ComponentName follows and is read with its CREATOR.
                    if (0 != data.readInt()) {
                        _arg011 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg011 = null;
                    }

                    boolean _result4 = this.setDefaultLauncher(_arg011);
                    reply.writeNoException();
                    // Booleans go over the wire as ints; the Proxy reads any nonzero value as
                    // true.
                    reply.writeInt(_result4 ? 1 : 0);
                    return true;
                case TRANSACTION_removeDefaultLauncher:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg012 = data.readString();
                    boolean _result5 = this.removeDefaultLauncher(_arg012);
                    reply.writeNoException();
                    reply.writeInt(_result5 ? 1 : 0);
                    return true;
                case TRANSACTION_clearApplicationUserData:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg013 = data.readString();
                    // The data observer is passed as a binder so the implementation can call back
                    // into the client later.
                    IPackageDataObserver _arg13 = IPackageDataObserver.Stub.asInterface(data.readStrongBinder());
                    boolean _result6 = this.clearApplicationUserData(_arg013, _arg13);
                    reply.writeNoException();
                    reply.writeInt(_result6 ? 1 : 0);
                    return true;
                case TRANSACTION_deleteApplicationCacheFiles:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg014 = data.readString();
                    IPackageDataObserver _arg14 = IPackageDataObserver.Stub.asInterface(data.readStrongBinder());
                    boolean _result7 = this.deleteApplicationCacheFiles(_arg014, _arg14);
                    reply.writeNoException();
                    reply.writeInt(_result7 ? 1 : 0);
                    return true;
                case TRANSACTION_grantRuntimePermission:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg015 = data.readString();
                    String _arg15 = data.readString();
                    boolean _result8 = this.grantRuntimePermission(_arg015, _arg15);
                    reply.writeNoException();
                    reply.writeInt(_result8 ? 1 : 0);
                    return true;
                case TRANSACTION_revokeRuntimePermission:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg016 = data.readString();
                    String _arg16 = data.readString();
                    boolean _result9 = this.revokeRuntimePermission(_arg016, _arg16);
                    reply.writeNoException();
                    reply.writeInt(_result9 ? 1 : 0);
                    return true;
                case TRANSACTION_setOpsUidMode:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg017 = data.readInt();
                    int _arg17 = data.readInt();
                    int _arg22 = data.readInt();
                    // Void method: the reply holds only the success marker, which still tells the
                    // client the call finished without an exception.
                    this.setOpsUidMode(_arg017, _arg17, _arg22);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getRunningTasks:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg018 = data.readInt();
                    List<ActivityManager.RunningTaskInfo> _result10 = this.getRunningTasks(_arg018);
                    reply.writeNoException();
                    // writeTypedList writes the length then each element; a null list is written
                    // as length -1 and the Proxy's createTypedArrayList turns it back into null.
                    reply.writeTypedList(_result10);
                    return true;
                case TRANSACTION_getRunningAppProcesses:
                    data.enforceInterface(DESCRIPTOR);
                    List<ActivityManager.RunningAppProcessInfo> _result11 = this.getRunningAppProcesses();
                    reply.writeNoException();
                    reply.writeTypedList(_result11);
                    return true;
                case TRANSACTION_getMemoryInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // The client's MemoryInfo is never sent; a fresh object is filled by the
                    // implementation and returned. Flag 1 is always written, so the Proxy always
                    // copies the result into the caller's outInfo.
                    ActivityManager.MemoryInfo _arg019 = new ActivityManager.MemoryInfo();
                    this.getMemoryInfo(_arg019);
                    reply.writeNoException();
                    reply.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
                    // return value rather than an argument.
                    _arg019.writeToParcel(reply, 1);
                    return true;
                case TRANSACTION_getProcessMemoryInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // createIntArray reads a length then that many ints; a length of -1, which
                    // writeIntArray produces for null, yields null.
                    int[] _arg020 = data.createIntArray();
                    Debug.MemoryInfo[] _result12 = this.getProcessMemoryInfo(_arg020);
                    reply.writeNoException();
                    // Each array element is written with its own presence marker, so null entries
                    // and a null array both survive the trip.
                    reply.writeTypedArray(_result12, 1);
                    return true;
                case TRANSACTION_queryUsageStats:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg021 = data.readInt();
                    long _arg111 = data.readLong();
                    long _arg211 = data.readLong();
                    ParceledListSlice _result13 = this.queryUsageStats(_arg021, _arg111, _arg211);
                    reply.writeNoException();
                    // The leading 1 or 0 tells the Proxy whether a ParceledListSlice follows; for
                    // example a null result writes only 0 and the client returns null.
                    if (_result13 != null) {
                        reply.writeInt(1);
                        _result13.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_getAppPowerUsage:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg022 = data.readString();
                    double _result14 = this.getAppPowerUsage(_arg022);
                    reply.writeNoException();
                    // Doubles are written as-is; the Proxy reads them back with readDouble in the
                    // same position.
                    reply.writeDouble(_result14);
                    return true;
                case TRANSACTION_getAllAppsPowerUsage:
                    data.enforceInterface(DESCRIPTOR);
                    double _result15 = this.getAllAppsPowerUsage();
                    reply.writeNoException();
                    reply.writeDouble(_result15);
                    return true;
                case TRANSACTION_getPowerUsage:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _result16 = this.getPowerUsage();
                    reply.writeNoException();
                    // Same presence-flag scheme as queryUsageStats: 1 then the Bundle, or a lone 0
                    // for null.
                    if (_result16 != null) {
                        reply.writeInt(1);
                        _result16.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getApplicationEnabledSetting:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg023 = data.readString();
                    boolean _result17 = this.getApplicationEnabledSetting(_arg023);
                    reply.writeNoException();
                    reply.writeInt(_result17 ? 1 : 0);
                    return true;
                case TRANSACTION_setApplicationEnabledSetting:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg024 = data.readString();
                    // Any nonzero int decodes to true, matching the Proxy's 1/0 encoding of the
                    // enabled argument.
                    boolean _arg112 = 0 != data.readInt();
                    this.setApplicationEnabledSetting(_arg024, _arg112);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_forceStopPackage:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg025 = data.readString();
                    boolean _result18 = this.forceStopPackage(_arg025);
                    reply.writeNoException();
                    reply.writeInt(_result18 ? 1 : 0);
                    return true;
                case TRANSACTION_removeTask:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg026 = data.readInt();
                    boolean _result19 = this.removeTask(_arg026);
                    reply.writeNoException();
                    reply.writeInt(_result19 ? 1 : 0);
                    return true;
                case TRANSACTION_setLockTaskMode:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg027 = data.readString();
                    // The lock-task switch arrives as an int and is decoded the same way as the
                    // enabled flag above.
                    boolean _arg113 = 0 != data.readInt();
                    this.setLockTaskMode(_arg027, _arg113);
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query with the interface name; it carries no arguments, so
                // no token check is done.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Binder.onTransact handles its own standard codes and returns false for
                    // anything else, which a Proxy sees as an unhandled call.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side forwarder around a remote binder. Every method obtains two Parcels, writes
         * the token and arguments, sends a blocking transaction with flags 0, and then either
         * delegates to the default implementation, when transact returns false and one is set, or
         * reads the server's exception marker and result. Both Parcels are recycled in finally on
         * every path.
         */
        private static class Proxy implements IApplicationPolicy {
            /**
             * Shared by all Proxy instances and written only through Stub.setDefaultImpl; read on
             * each call whose transact returns false.
             */
            public static IApplicationPolicy sDefaultImpl;
            /**
             * Binder of the remote Stub; all transactions go through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder, so passing this proxy back over IPC sends the original
             * service binder rather than wrapping it again.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IApplicationPolicy.Stub.DESCRIPTOR;
            }

            /**
             * Argument order here (path, flags, observer binder) must match the reads in the
             * Stub's installPackage case. When transact returns false and no default is set, the
             * code still takes the reply-reading branch.
             */
            public int installPackage(String packagePath, int flags, IPackageInstallObserver2 observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packagePath);
                    _data.writeInt(flags);
                    // A null observer is sent as a null binder, which the Stub turns back into a
                    // null observer.
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // 1 is the installPackage transaction code in Stub.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().installPackage(packagePath, flags, observer);
                        return _result;
                    } else {
                        // readException rethrows an exception the server wrote into the reply; on
                        // success it consumes the marker so the next read lands on the result.
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }
                } finally {
                    // Both Parcels go back to the pool even when readException throws; they must
                    // not be touched after this.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int deletePackage(String packageName, int flags, IPackageDeleteObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(flags);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // 2 is the deletePackage transaction code in Stub.
                    if (!this.mRemote.transact(2, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().deletePackage(packageName, flags, observer);
                        return _result;
                    } else {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean setDefaultLauncher(ComponentName mActivity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    // Writes the presence flag the Stub checks: 1 followed by the ComponentName,
                    // or only 0 for null. Example: setDefaultLauncher(null) sends the token plus a
                    // single int 0.
                    if (mActivity != null) {
                        _data.writeInt(1);
                        // Flag 0 because the ComponentName is an argument, not a return value.
                        mActivity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // 3 is the setDefaultLauncher transaction code in Stub.
                    if (!this.mRemote.transact(3, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().setDefaultLauncher(mActivity);
                        return _result;
                    } else {
                        _reply.readException();
                        // The server writes 1 or 0; comparing with 0 maps 1 to true and 0 to
                        // false.
                        _result = 0 != _reply.readInt();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean removeDefaultLauncher(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    // 4 is the removeDefaultLauncher transaction code in Stub.
                    if (!this.mRemote.transact(4, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().removeDefaultLauncher(packageName);
                        return _result;
                    } else {
                        _reply.readException();
                        _result = 0 != _reply.readInt();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    // The observer's binder is sent so the service can report back through it;
                    // null stays null.
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // 5 is the clearApplicationUserData transaction code in Stub.
                    if (!this.mRemote.transact(5, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().clearApplicationUserData(packageName, observer);
                        return _result;
                    } else {
                        _reply.readException();
                        _result = 0 != _reply.readInt();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // 6 is the deleteApplicationCacheFiles transaction code in Stub.
                    if (!this.mRemote.transact(6, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().deleteApplicationCacheFiles(packageName, observer);
                        return _result;
                    } else {
                        _reply.readException();
                        _result = 0 != _reply.readInt();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean grantRuntimePermission(String packageName, String permName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    // Package name first, then permission name: the Stub reads them in this order,
                    // so swapping these writes would swap the two arguments on the server.
                    _data.writeString(permName);
                    if (!this.mRemote.transact(TRANSACTION_grantRuntimePermission, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().grantRuntimePermission(packageName, permName);
                        return _result;
                    } else {
                        _reply.readException();
                        _result = 0 != _reply.readInt();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean revokeRuntimePermission(String packageName, String permName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    // Same two-string layout as grantRuntimePermission, sent under its own
                    // transaction code.
                    _data.writeString(permName);
                    if (!this.mRemote.transact(TRANSACTION_revokeRuntimePermission, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().revokeRuntimePermission(packageName, permName);
                        return _result;
                    } else {
                        _reply.readException();
                        _result = 0 != _reply.readInt();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setOpsUidMode(int op, int mode, int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeInt(op);
                    _data.writeInt(mode);
                    _data.writeInt(uid);
                    // 9 is the setOpsUidMode transaction code in Stub; the three ints are written
                    // in the order the Stub reads them.
                    if (!this.mRemote.transact(9, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        IApplicationPolicy.Stub.getDefaultImpl().setOpsUidMode(op, mode, uid);
                    } else {
                        // Nothing else to read for a void call; this only surfaces a server-side
                        // exception.
                        _reply.readException();
                    }

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<ActivityManager.RunningTaskInfo> _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeInt(maxNum);
                    // 10 is the getRunningTasks transaction code in Stub.
                    if (!this.mRemote.transact(10, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().getRunningTasks(maxNum);
                        return _result;
                    } else {
                        _reply.readException();
                        // Rebuilds the list with the RunningTaskInfo CREATOR; a length of -1 from
                        // a null server list gives null.
                        _result = _reply.createTypedArrayList(ActivityManager.RunningTaskInfo.CREATOR);
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<ActivityManager.RunningAppProcessInfo> _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getRunningAppProcesses, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().getRunningAppProcesses();
                        return _result;
                    } else {
                        _reply.readException();
                        // Same typed-list decoding as getRunningTasks, using the
                        // RunningAppProcessInfo CREATOR.
                        _result = _reply.createTypedArrayList(ActivityManager.RunningAppProcessInfo.CREATOR);
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void getMemoryInfo(ActivityManager.MemoryInfo outInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    // No arguments are written; the caller's outInfo is only filled from the reply
                    // afterwards, or handed to the default implementation on the fallback path.
                    if (!this.mRemote.transact(TRANSACTION_getMemoryInfo, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        IApplicationPolicy.Stub.getDefaultImpl().getMemoryInfo(outInfo);
                    } else {
                        _reply.readException();
                        // The Stub always writes 1 here, so outInfo is overwritten with the
                        // server's values; outInfo must therefore be non-null.
                        if (0 != _reply.readInt()) {
                            outInfo.readFromParcel(_reply);
                        }
                    }

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Debug.MemoryInfo[] _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    // A null pids array is written as length -1 and reaches the server as null.
                    _data.writeIntArray(pids);
                    if (!this.mRemote.transact(TRANSACTION_getProcessMemoryInfo, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().getProcessMemoryInfo(pids);
                        return _result;
                    } else {
                        _reply.readException();
                        // Rebuilds the array with the Debug.MemoryInfo CREATOR, honouring each
                        // element's presence marker.
                        _result = _reply.createTypedArray(Debug.MemoryInfo.CREATOR);
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public ParceledListSlice queryUsageStats(int bucketType, long beginTime, long endTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ParceledListSlice _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeInt(bucketType);
                    _data.writeLong(beginTime);
                    _data.writeLong(endTime);
                    if (!this.mRemote.transact(TRANSACTION_queryUsageStats, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().queryUsageStats(bucketType, beginTime, endTime);
                        return _result;
                    } else {
                        _reply.readException();
                        // Reads the presence flag written by the Stub: nonzero means a
                        // ParceledListSlice follows, 0 means the server returned null.
                        if (0 != _reply.readInt()) {
                            _result = ParceledListSlice.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }

                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public double getAppPowerUsage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                double _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    if (!this.mRemote.transact(TRANSACTION_getAppPowerUsage, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().getAppPowerUsage(packageName);
                        return _result;
                    } else {
                        _reply.readException();
                        // Reads the double the Stub wrote after its success marker.
                        _result = _reply.readDouble();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public double getAllAppsPowerUsage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                double _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getAllAppsPowerUsage, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().getAllAppsPowerUsage();
                        return _result;
                    } else {
                        _reply.readException();
                        // Same double decoding as getAppPowerUsage, with no request arguments.
                        _result = _reply.readDouble();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Bundle getPowerUsage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Bundle _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getPowerUsage, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().getPowerUsage();
                        return _result;
                    } else {
                        _reply.readException();
                        // Presence flag first, then the Bundle built with Bundle.CREATOR, or null
                        // when the flag is 0.
                        if (0 != _reply.readInt()) {
                            _result = Bundle.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }

                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean getApplicationEnabledSetting(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    if (!this.mRemote.transact(TRANSACTION_getApplicationEnabledSetting, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().getApplicationEnabledSetting(packageName);
                        return _result;
                    } else {
                        _reply.readException();
                        // Decodes the 1/0 int the Stub wrote for its boolean result.
                        _result = 0 != _reply.readInt();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setApplicationEnabledSetting(String packageName, boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    // Encodes the boolean as 1 or 0; the Stub decodes any nonzero value as true.
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.mRemote.transact(TRANSACTION_setApplicationEnabledSetting, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        IApplicationPolicy.Stub.getDefaultImpl().setApplicationEnabledSetting(packageName, enabled);
                    } else {
                        _reply.readException();
                    }

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean forceStopPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    if (!this.mRemote.transact(TRANSACTION_forceStopPackage, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().forceStopPackage(packageName);
                        return _result;
                    } else {
                        _reply.readException();
                        // Same int-to-boolean decoding as the other boolean-returning calls.
                        _result = 0 != _reply.readInt();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean removeTask(int taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    // The task id is sent as a plain int, the only argument the Stub reads for
                    // this code.
                    _data.writeInt(taskId);
                    if (!this.mRemote.transact(TRANSACTION_removeTask, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        _result = IApplicationPolicy.Stub.getDefaultImpl().removeTask(taskId);
                        return _result;
                    } else {
                        _reply.readException();
                        _result = 0 != _reply.readInt();
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setLockTaskMode(String packageName, boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IApplicationPolicy.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    // The lock-task switch uses the same 1/0 encoding as
                    // setApplicationEnabledSetting, after the package name.
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.mRemote.transact(TRANSACTION_setLockTaskMode, _data, _reply, 0) && IApplicationPolicy.Stub.getDefaultImpl() != null) {
                        IApplicationPolicy.Stub.getDefaultImpl().setLockTaskMode(packageName, enabled);
                    } else {
                        // Only surfaces a server exception; a void call has no result to read.
                        _reply.readException();
                    }

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
