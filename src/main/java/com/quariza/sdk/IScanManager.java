package com.quariza.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Binder interface to the scan manager service. Each method maps to one numbered transaction in
 * Stub, and every call can throw RemoteException because it may cross into another process. The
 * declaration order, the TRANSACTION_ numbers, the Stub switch and the Proxy bodies must all
 * agree. Changing a signature here without changing both sides shifts what the other side reads.
 */
public interface IScanManager extends IInterface {

    /**
     * Transaction 1. The request carries only the interface token, and the reply carries only the
     * exception marker.
     */
    void stopDecode() throws RemoteException;

    /**
     * The mode int passes through unchanged in both directions. Which values are accepted is
     * decided by the service, not by this interface.
     */
    int getScanMode() throws RemoteException;

    void setScanMode(int scanMode) throws RemoteException;

    int getScanResultOutputMode() throws RemoteException;

    void setScanResultOutputMode(int outputMode) throws RemoteException;
    /**
     * The boolean travels as an int, 1 for true and 0 for false, and the int result comes back
     * unchanged. For example, keyScan(true) writes 1 right after the token.
     */
    int keyScan(boolean mode) throws RemoteException;
    int getDecoderType() throws RemoteException;

    /**
     * The boolean result travels as an int, and the proxy reads any nonzero value as true.
     */
    boolean restoreSymbologys() throws RemoteException;

    /**
     * The string is sent as given, null included. The interface places no rule on its content.
     */
    void setScanEncode(String encode) throws RemoteException;

    String getScanEncode() throws RemoteException;

    /**
     * Intervals and timeouts are longs on the wire. Both sides must use writeLong and readLong for
     * them, because reading one as an int would misalign every field after it.
     */
    long getContinueScanInterval() throws RemoteException;

    void setContinueScanInterval(long intervalTime) throws RemoteException;

    String getScanPrefix() throws RemoteException;

    String getScanSuffix() throws RemoteException;

    void setScanPrefix(String scanPrefix) throws RemoteException;

    void setScanSuffix(String scanSuffix) throws RemoteException;

    boolean getScanPrefixEnable() throws RemoteException;

    boolean getScanSuffixEnable() throws RemoteException;

    void setScanPrefixEnable(boolean flag) throws RemoteException;

    void setScanSuffixEnable(boolean flag) throws RemoteException;

    /**
     * Sent with Parcel.writeMap, so every key and value must be a type Parcel can write. Otherwise
     * the call fails in the caller before the transaction is sent. The receiver rebuilds the map
     * as a HashMap, so neither the caller's map class nor its iteration order is kept.
     */
    void setReplaceContent(Map map) throws RemoteException;

    /**
     * Across processes the result is a HashMap rebuilt from the reply, and a null map comes back
     * as null.
     */
    Map getReplaceContent() throws RemoteException;

    void setScanTimeout(long timeout) throws RemoteException;

    long getScanTimeout() throws RemoteException;

    void setAutoNewLineEnable(boolean flag) throws RemoteException;

    boolean getAutoNewLineEnable() throws RemoteException;

    void setEmulateOutputIntervalTime(long intervalTime) throws RemoteException;

    long getEmulateOutputIntervalTime() throws RemoteException;

    void setScanEnable(boolean enabled) throws RemoteException;

    boolean getScanEnable() throws RemoteException;

    void setOutputRecoverable(boolean flag) throws RemoteException;

    boolean getOutputRecoverable() throws RemoteException;

    boolean getScanLedEnable() throws RemoteException;

    void setScanLedEnable(boolean flag) throws RemoteException;

    boolean isScanSoundSupported() throws RemoteException;

    void setScanSoundSupported(boolean enable) throws RemoteException;

    boolean isScanVibrateSupported() throws RemoteException;

    /**
     * Declared between the vibrate getter and setter, so it takes transaction 38 between them.
     * Codes follow this declaration order, not the pairing of getters with setters.
     */
    void setFloatkeyEnable(boolean enable) throws RemoteException;

    void setScanVibrateSupported(boolean enable) throws RemoteException;

    /**
     * The int is the only argument here. setBroadcastConfig also writes its int first, before the
     * string.
     */
    String getBroadcastConfig(int mode) throws RemoteException;

    void setBroadcastConfig(int broadcastMode, String value) throws RemoteException;

    boolean getFloatkeyEnable() throws RemoteException;

    int getEscapeMode() throws RemoteException;

    void setEscapeMode(int mode) throws RemoteException;

    boolean getLaunchBrowserEnable() throws RemoteException;

    void setLaunchBrowserEnable(boolean flag) throws RemoteException;

    int getAppendChar() throws RemoteException;

    void setAppendChar(int appendChar) throws RemoteException;

    void setKeyboardType(int keyboardType) throws RemoteException;

    int getKeyboardType() throws RemoteException;

    String getScanEngineInfo() throws RemoteException;

    int getMultiCount() throws RemoteException;

    void setMultiCount(int multiLabelCount) throws RemoteException;

    boolean getMultiDecodeEnable() throws RemoteException;

    void setMultiDecodeEnable(boolean enable) throws RemoteException;

    boolean getMultiFixedEnable() throws RemoteException;

    void setMultiFixedEnable(boolean enable) throws RemoteException;

    boolean getRepeatDecodeEnable() throws RemoteException;

    void setRepeatDecodeEnable(boolean enable) throws RemoteException;

    /**
     * The file name is passed as is and is resolved by the service. The boolean carries the
     * service's result, while Default always returns false.
     */
    boolean exportScanSetting(String fileName) throws RemoteException;

    boolean importScanSetting(String fileName) throws RemoteException;

    /**
     * The wire order is codeId, key, value, extra. The stub reads them back in that order, so the
     * parameter order must not change on one side only.
     */
    void setMeWedgeParam(int codeId, String key, String value, String extra) throws RemoteException;

    /**
     * The wire order is codeId, key, extra. Unlike setMeWedgeParam, there is no slot for value.
     */
    String getMeWedgeParam(int codeId, String key, String extra) throws RemoteException;

    /**
     * Key is written before value. The boolean result comes back as an int, where nonzero means
     * true.
     */
    boolean setParameter(String key, String value) throws RemoteException;

    String getParameter(String key) throws RemoteException;

    long getRepeatDecodeTimeout() throws RemoteException;

    void setRepeatDecodeTimeout(long repeatDecodeTimes) throws RemoteException;

    boolean isHexOutput() throws RemoteException;

    void setHexOutput(boolean enable) throws RemoteException;

    /**
     * A single boolean sent as 1 or 0. The call returns no result, so a caller cannot tell from it
     * whether anything changed.
     */
    void enableAllSymbologies(boolean enable) throws RemoteException;

    /**
     * The list is rebuilt in the caller as a new ArrayList from the reply, and a null list stays
     * null.
     */
    List<String> getSupportedSymbology() throws RemoteException;

    List<String> getSupportedProperty(String symbology) throws RemoteException;

    /**
     * Three strings go on the wire in the order symbology, key, value.
     */
    boolean setSymbologyProperty(String symbology, String key, String value) throws RemoteException;

    String getSymbologyProperty(String symbology, String key) throws RemoteException;

    int getCodeIDType() throws RemoteException;

    void setCodeIDType(int type) throws RemoteException;

    void setReplaceEnable(boolean enable) throws RemoteException;

    boolean getReplaceEnable() throws RemoteException;

    boolean getScanCopyEnable() throws RemoteException;

    void setScanCopyEnable(boolean enable) throws RemoteException;

    /**
     * Service-side base class. A service subclasses it, implements every IScanManager method and
     * hands the instance out as its IBinder. onTransact then turns each incoming transaction into
     * one of those calls. Calls from other processes arrive on binder threads, possibly several at
     * once, so state shared between implementations needs its own locking.
     */
    abstract class Stub extends Binder implements IScanManager {
        /**
         * Interface token. Every proxy call writes it first, every stub case checks it with
         * enforceInterface, and it is also the answer to the descriptor query. If the two ends
         * hold different values, every call fails the token check.
         */
        private static final String DESCRIPTOR = "com.quariza.sdk.IScanManager";

        /**
         * Transaction codes are the wire contract between Proxy and Stub. They start at 1, the
         * value of IBinder.FIRST_CALL_TRANSACTION, and run without gaps to 80. Callers already
         * send these numbers, so renumbering or reusing one would route their calls to a different
         * method. A new method should take the next free number, 81.
         */
        static final int TRANSACTION_stopDecode = 1;
        static final int TRANSACTION_getScanMode = 2;
        static final int TRANSACTION_setScanMode = 3;
        static final int TRANSACTION_getScanResultOutputMode = 4;
        static final int TRANSACTION_setScanResultOutputMode = 5;
        static final int TRANSACTION_keyScan = 6;
        static final int TRANSACTION_getDecoderType = 7;
        static final int TRANSACTION_restoreSymbologys = 8;

        static final int TRANSACTION_setScanEncode = 9;
        static final int TRANSACTION_getScanEncode = 10;
        static final int TRANSACTION_getContinueScanInterval = 11;
        static final int TRANSACTION_setContinueScanInterval = 12;
        static final int TRANSACTION_getScanPrefix = 13;
        static final int TRANSACTION_getScanSuffix = 14;
        static final int TRANSACTION_setScanPrefix = 15;
        static final int TRANSACTION_setScanSuffix = 16;
        static final int TRANSACTION_getScanPrefixEnable = 17;
        static final int TRANSACTION_getScanSuffixEnable = 18;
        static final int TRANSACTION_setScanPrefixEnable = 19;
        static final int TRANSACTION_setScanSuffixEnable = 20;
        static final int TRANSACTION_setReplaceContent = 21;
        static final int TRANSACTION_getReplaceContent = 22;
        static final int TRANSACTION_setScanTimeout = 23;
        static final int TRANSACTION_getScanTimeout = 24;
        static final int TRANSACTION_setAutoNewLineEnable = 25;
        static final int TRANSACTION_getAutoNewLineEnable = 26;
        static final int TRANSACTION_setEmulateOutputIntervalTime = 27;
        static final int TRANSACTION_getEmulateOutputIntervalTime = 28;
        static final int TRANSACTION_setScanEnable = 29;
        static final int TRANSACTION_getScanEnable = 30;
        static final int TRANSACTION_setOutputRecoverable = 31;
        static final int TRANSACTION_getOutputRecoverable = 32;
        static final int TRANSACTION_getScanLedEnable = 33;
        static final int TRANSACTION_setScanLedEnable = 34;
        static final int TRANSACTION_isScanSoundSupported = 35;
        static final int TRANSACTION_setScanSoundSupported = 36;
        static final int TRANSACTION_isScanVibrateSupported = 37;
        /**
         * 38 falls between the two vibrate codes because the numbers follow the declaration order
         * of the interface.
         */
        static final int TRANSACTION_setFloatkeyEnable = 38;
        static final int TRANSACTION_setScanVibrateSupported = 39;
        static final int TRANSACTION_getBroadcastConfig = 40;
        static final int TRANSACTION_setBroadcastConfig = 41;
        /**
         * The floatkey getter is 42, not next to its setter at 38. Both numbers must stay as they
         * are.
         */
        static final int TRANSACTION_getFloatkeyEnable = 42;
        static final int TRANSACTION_getEscapeMode = 43;
        static final int TRANSACTION_setEscapeMode = 44;
        static final int TRANSACTION_getLaunchBrowserEnable = 45;
        static final int TRANSACTION_setLaunchBrowserEnable = 46;
        static final int TRANSACTION_getAppendChar = 47;
        static final int TRANSACTION_setAppendChar = 48;
        static final int TRANSACTION_setKeyboardType = 49;
        static final int TRANSACTION_getKeyboardType = 50;
        static final int TRANSACTION_getScanEngineInfo = 51;

        static final int TRANSACTION_getMultiCount = 52;
        static final int TRANSACTION_setMultiCount = 53;

        static final int TRANSACTION_getMultiDecodeEnable = 54;
        static final int TRANSACTION_setMultiDecodeEnable = 55;

        static final int TRANSACTION_getMultiFixedEnable = 56;
        static final int TRANSACTION_setMultiFixedEnable = 57;

        static final int TRANSACTION_getRepeatDecodeEnable = 58;
        static final int TRANSACTION_setRepeatDecodeEnable = 59;

        static final int TRANSACTION_exportScanSetting = 60;
        static final int TRANSACTION_importScanSetting = 61;
        static final int TRANSACTION_setMeWedgeParam = 62;
        static final int TRANSACTION_getMeWedgeParam = 63;
        static final int TRANSACTION_setParameter = 64;
        static final int TRANSACTION_getParameter = 65;

        static final int TRANSACTION_getRepeatDecodeTimeout = 66;
        static final int TRANSACTION_setRepeatDecodeTimeout = 67;

        static final int TRANSACTION_isHexOutput = 68;
        static final int TRANSACTION_setHexOutput = 69;

        static final int TRANSACTION_enableAllSymbologies = 70;
        static final int TRANSACTION_getSupportedSymbology = 71;
        static final int TRANSACTION_getSupportedProperty = 72;
        static final int TRANSACTION_setSymbologyProperty = 73;
        static final int TRANSACTION_getSymbologyProperty = 74;
        static final int TRANSACTION_getCodeIDType = 75;
        static final int TRANSACTION_setCodeIDType = 76;
        static final int TRANSACTION_setReplaceEnable = 77;
        static final int TRANSACTION_getReplaceEnable = 78;
        static final int TRANSACTION_getScanCopyEnable = 79;
        /**
         * 80 is the highest code the stub handles. Any higher code goes to the base Binder, and
         * transact returns false for it.
         */
        static final int TRANSACTION_setScanCopyEnable = 80;

        /**
         * attachInterface registers this object under DESCRIPTOR. queryLocalInterface can then
         * find it, and asInterface in the same process returns the object itself instead of a
         * proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a binder received from a service binding into an IScanManager. Null in gives
         * null out. A binder that lives in this process and carries this interface is returned as
         * is, so calls on it are plain method calls with no marshalling. Any other binder is
         * wrapped in a new Proxy each time this method is called.
         */
        public static IScanManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local interface registered under this descriptor that is not an IScanManager is
            // wrapped in a proxy, as a remote binder would be, rather than cast.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IScanManager)) {
                return new IScanManager.Stub.Proxy(iBinder);
            }
            return (IScanManager) queryLocalInterface;
        }

        /**
         * Sets the process-wide fallback that proxies use when the remote side does not handle a
         * transaction code. It can be set only once: any call after a value is stored throws
         * IllegalStateException, even when its argument is null. A null argument while nothing is
         * stored saves nothing and returns false, so a later call can still set the fallback.
         */
        public static boolean setDefaultImpl(IScanManager scanManager) {
            if (IScanManager.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (scanManager != null) {
                IScanManager.Stub.Proxy.sDefaultImpl = scanManager;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has stored a value.
         */
        public static IScanManager getDefaultImpl() {
            return IScanManager.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Dispatches one incoming transaction. i is the code, parcel holds the request, parcel2
         * receives the reply, and the flags in i2 are not used. Every case keeps the same order:
         * check the token, read the arguments in the proxy's write order, call the implementation,
         * write the no-exception marker, then write the result. The marker must come before the
         * result because the proxy calls readException before it reads any value.
         */
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {

            // This code is the platform's interface descriptor query
            // (IBinder.INTERFACE_TRANSACTION). It is answered on its own, before the switch, and
            // with no token check, because the caller asking for the descriptor does not write
            // one.
            if (i!=1598968902){
                switch (i) {
                    case 1:
                        // enforceInterface throws SecurityException when the token in the request
                        // differs from DESCRIPTOR. A transaction meant for another interface
                        // therefore never reaches an implementation.
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        stopDecode();
                        // stopDecode has no result, so the reply holds only the marker.
                        parcel2.writeNoException();
                        return true;
                    case 2:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        int scanMode = getScanMode();
                        parcel2.writeNoException();
                        parcel2.writeInt(scanMode);
                        return true;
                    case 3:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanMode(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 4:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        int outputMode = getScanResultOutputMode();
                        parcel2.writeNoException();
                        parcel2.writeInt(outputMode);
                        return true;
                    case 5:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanResultOutputMode(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 6:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        // Any nonzero int is read as true. The proxy always writes 1 or 0.
                        int mode = keyScan(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        parcel2.writeInt(mode);
                        return true;
                    case 7:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        int decoderType = getDecoderType();
                        parcel2.writeNoException();
                        parcel2.writeInt(decoderType);
                        return true;
                    case 8:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean isSupport = restoreSymbologys();
                        parcel2.writeNoException();
                        // Booleans go back as 1 or 0, which the proxy's nonzero test reads
                        // correctly.
                        parcel2.writeInt(isSupport ? 1 : 0);
                        return true;
                    case 9:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanEncode(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 10:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        String scanEncode = getScanEncode();
                        parcel2.writeNoException();
                        parcel2.writeString(scanEncode);
                        return true;
                    case 11:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        long continueScanInterval = getContinueScanInterval();
                        parcel2.writeNoException();
                        // A long result, which the proxy must read with readLong.
                        parcel2.writeLong(continueScanInterval);
                        return true;
                    case 12:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setContinueScanInterval(parcel.readLong());
                        parcel2.writeNoException();
                        return true;
                    case 13:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        String scanPrefix = getScanPrefix();
                        parcel2.writeNoException();
                        parcel2.writeString(scanPrefix);
                        return true;
                    case 14:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        String scanSuffix = getScanSuffix();
                        parcel2.writeNoException();
                        parcel2.writeString(scanSuffix);
                        return true;
                    case 15:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanPrefix(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 16:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanSuffix(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 17:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable = getScanPrefixEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(enable ? 1 : 0);
                        return true;
                    case 18:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable2 = getScanSuffixEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(enable2 ? 1 : 0);
                        return true;
                    case 19:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanPrefixEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 20:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanSuffixEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 21:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        // readHashMap uses the class loader of the concrete service class to
                        // resolve any Parcelable or Serializable values in the map. A value whose
                        // class that loader cannot see fails to unmarshal, and the call fails.
                        setReplaceContent(parcel.readHashMap(getClass().getClassLoader()));
                        parcel2.writeNoException();
                        return true;
                    case 22:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        Map replaceContent = getReplaceContent();
                        parcel2.writeNoException();
                        // A null map is written as null and reaches the proxy as null.
                        parcel2.writeMap(replaceContent);
                        return true;
                    case 23:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanTimeout(parcel.readLong());
                        parcel2.writeNoException();
                        return true;
                    case 24:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        long timeout = getScanTimeout();
                        parcel2.writeNoException();
                        parcel2.writeLong(timeout);
                        return true;
                    case 25:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setAutoNewLineEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 26:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable3 = getAutoNewLineEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(enable3 ? 1 : 0);
                        return true;
                    case 27:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setEmulateOutputIntervalTime(parcel.readLong());
                        parcel2.writeNoException();
                        return true;
                    case 28:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        long emulateOutputIntervalTime = getEmulateOutputIntervalTime();
                        parcel2.writeNoException();
                        parcel2.writeLong(emulateOutputIntervalTime);
                        return true;
                    case 29:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 30:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean scanEnable = getScanEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(scanEnable ? 1 : 0);
                        return true;
                    case 31:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setOutputRecoverable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 32:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean outputRecoverable = getOutputRecoverable();
                        parcel2.writeNoException();
                        parcel2.writeInt(outputRecoverable ? 1 : 0);
                        return true;
                    case 33:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean scanLedEnable = getScanLedEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(scanLedEnable ? 1 : 0);
                        return true;
                    case 34:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanLedEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 35:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean isScanSoundSupported = isScanSoundSupported();
                        parcel2.writeNoException();
                        parcel2.writeInt(isScanSoundSupported ? 1 : 0);
                        return true;
                    case 36:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanSoundSupported(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 37:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean isScanVibrateSupported = isScanVibrateSupported();
                        parcel2.writeNoException();
                        parcel2.writeInt(isScanVibrateSupported ? 1 : 0);
                        return true;
                    case 38:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setFloatkeyEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 39:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanVibrateSupported(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 40:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        String broadcastString = getBroadcastConfig(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeString(broadcastString);
                        return true;
                    case 41:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        // Java evaluates arguments left to right, so readInt runs before
                        // readString. That matches the proxy's write order: the int first, then
                        // the string.
                        setBroadcastConfig(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 42:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean floatkeyEnable = getFloatkeyEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(floatkeyEnable ? 1 : 0);
                        return true;
                    case 43:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        int escapeMode = getEscapeMode();
                        parcel2.writeNoException();
                        parcel2.writeInt(escapeMode);
                        return true;
                    case 44:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setEscapeMode(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 45:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean launchBrowserEnable = getLaunchBrowserEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(launchBrowserEnable ? 1 : 0);
                        return true;
                    case 46:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setLaunchBrowserEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 47:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        int appendChar = getAppendChar();
                        parcel2.writeNoException();
                        parcel2.writeInt(appendChar);
                        return true;
                    case 48:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setAppendChar(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 49:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setKeyboardType(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 50:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        int keyboardType = getKeyboardType();
                        parcel2.writeNoException();
                        parcel2.writeInt(keyboardType);
                        return true;
                    case 51:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        String scanEngineInfo = getScanEngineInfo();
                        parcel2.writeNoException();
                        parcel2.writeString(scanEngineInfo);
                        return true;
                    case 52:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        int multiCount = getMultiCount();
                        parcel2.writeNoException();
                        parcel2.writeInt(multiCount);
                        return true;
                    case 53:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setMultiCount(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 54:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable4 = getMultiDecodeEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(enable4 ? 1 : 0);
                        return true;
                    case 55:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setMultiDecodeEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 56:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable5 = getMultiFixedEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(enable5 ? 1 : 0);
                        return true;
                    case 57:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setMultiFixedEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 58:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable6 = getRepeatDecodeEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(enable6 ? 1 : 0);
                        return true;
                    case 59:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setRepeatDecodeEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 60:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        // The file name string goes straight to the implementation with no checks
                        // here.
                        boolean exportScanSetting = exportScanSetting(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(exportScanSetting ? 1 : 0);
                        return true;
                    case 61:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean importScanSetting = importScanSetting(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(importScanSetting ? 1 : 0);
                        return true;
                    case 62:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        // Left-to-right argument evaluation reads codeId, key, value and extra in
                        // the order the proxy wrote them. Swapping two calls here alone would hand
                        // the implementation the wrong fields.
                        setMeWedgeParam(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 63:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        // Reads codeId, key and extra: three values, not four. This case and case
                        // 62 therefore cannot share reading code.
                        String meWedgeParam = getMeWedgeParam(parcel.readInt(), parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeString(meWedgeParam);
                        return true;
                    case 64:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        // Key is read before value, matching the proxy's write order.
                        boolean parameter = setParameter(parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(parameter ? 1 : 0);
                        return true;
                    case 65:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        String parameter1 = getParameter(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeString(parameter1);
                        return true;
                    case 66:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        long repeatDecodeTimeout = getRepeatDecodeTimeout();
                        parcel2.writeNoException();
                        parcel2.writeLong(repeatDecodeTimeout);
                        return true;
                    case 67:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setRepeatDecodeTimeout(parcel.readLong());
                        parcel2.writeNoException();
                        return true;
                    case 68:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean isHexOutput = isHexOutput();
                        parcel2.writeNoException();
                        parcel2.writeInt(isHexOutput ? 1 : 0);
                        return true;
                    case 69:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setHexOutput(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 70:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        enableAllSymbologies(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 71:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        // writeStringList writes a null list as null, and the proxy's
                        // createStringArrayList then returns null too.
                        List<String> symbolologys = getSupportedSymbology();
                        parcel2.writeNoException();
                        parcel2.writeStringList(symbolologys);
                        return true;
                    case 72:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        List<String> symbologysProperty = getSupportedProperty(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeStringList(symbologysProperty);
                        return true;
                    case 73:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        // The read order symbology, key, value must stay the same as the proxy's
                        // write order.
                        boolean symbologyProperty = setSymbologyProperty(parcel.readString(), parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(symbologyProperty ? 1 : 0);
                        return true;
                    case 74:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        // Symbology is read before key.
                        String symbologyProperty1 = getSymbologyProperty(parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeString(symbologyProperty1);
                        return true;
                    case 75:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        int codeIDType = getCodeIDType();
                        parcel2.writeNoException();
                        parcel2.writeInt(codeIDType);
                        return true;
                    case 76:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setCodeIDType(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 77:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setReplaceEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                    case 78:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean replaceEnable = getReplaceEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(replaceEnable ? 1 : 0);
                        return true;
                    case 79:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        boolean scanCopyEnable = getScanCopyEnable();
                        parcel2.writeNoException();
                        parcel2.writeInt(scanCopyEnable ? 1 : 0);
                        return true;
                    case 80:
                        parcel.enforceInterface(Stub.DESCRIPTOR);
                        setScanCopyEnable(parcel.readInt() != 0);
                        parcel2.writeNoException();
                        return true;
                }
            }else {
                // The reply holds only the descriptor string, with no exception marker, which is
                // the form the platform reads for this query.
                parcel2.writeString(DESCRIPTOR);
                return true;
            }

            // Reached only for codes outside 1 to 80, apart from the descriptor query. The base
            // Binder handles the system codes it knows and returns false for the rest, and the
            // proxy's transact then reports the call as unhandled.
            return super.onTransact(i, parcel, parcel2, i2);
        }

        /**
         * The stub is its own binder. This is what the service hands out when bound and what
         * asInterface later finds locally.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side of the interface, created by asInterface for a binder in another process.
         * Every method follows the same steps. It obtains a request parcel and a reply parcel,
         * writes the token and the arguments, and calls transact with flags 0, which waits for the
         * reply. It then reads the exception marker and the result, and recycles both parcels in
         * finally. Each call blocks until the service answers, so a call made on the main thread
         * holds that thread for the whole round trip.
         */
        private static class Proxy implements IScanManager {
            /**
             * Shared by every proxy in the process and set only through Stub.setDefaultImpl.
             */
            public static IScanManager sDefaultImpl;
            /**
             * The remote binder. The proxy keeps no other state, so two proxies on the same binder
             * behave the same.
             */
            private IBinder mRemote;

            /**
             * Returns the remote binder, not this object. Passing it to asInterface again
             * therefore gives a fresh proxy for the same service.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Only asInterface creates proxies, and it returns before this point when the binder
             * is null.
             */
            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public void stopDecode() throws RemoteException {
                // The first parcel carries the request and the second receives the reply. Both are
                // taken from the platform pool and go back to it in finally.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // transact returns false when the service did not handle this code. Only then,
                    // and only if a default implementation has been set, is the call handed to
                    // that implementation. In every other case the reply is read as usual.
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_stopDecode, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().stopDecode();
                        return;
                    }
                    // Rethrows any exception the service wrote into the reply. For a void method
                    // this is the only thing read.
                    obtain2.readException();
                } finally {
                    // Runs on every path, including the early return through the default
                    // implementation and any thrown exception, so both parcels always go back to
                    // the pool. Neither may be touched after this.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getScanMode() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanMode, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanMode();
                    }
                    obtain2.readException();
                    // The result is read only after readException, matching the stub's order of
                    // marker first, value second.
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanMode(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // Arguments follow the token, in the same order the stub reads them.
                    obtain.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanMode, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanMode(i);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getScanResultOutputMode() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanResultOutputMode, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanResultOutputMode();
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanResultOutputMode(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanResultOutputMode, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanResultOutputMode(i);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int keyScan(boolean mode) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // true is sent as 1 and false as 0.
                    obtain.writeInt(mode?1:0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_keyScan, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().keyScan(mode);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getDecoderType() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getDecoderType, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getDecoderType();
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean restoreSymbologys() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                // Starts as false so that a zero in the reply gives false.
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_restoreSymbologys, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().restoreSymbologys();
                    }
                    obtain2.readException();
                    // Any nonzero value counts as true, not only 1.
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanEncode(String encodeType) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // A null string is written as null and reaches the implementation as null.
                    obtain.writeString(encodeType);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanEncode, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanEncode(encodeType);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getScanEncode() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanEncode, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanEncode();
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public long getContinueScanInterval() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getContinueScanInterval, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getContinueScanInterval();
                    }
                    obtain2.readException();
                    // readLong matches the stub's writeLong, so a value such as 5000000000 passes
                    // through unchanged even though it would not fit in an int.
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setContinueScanInterval(long j) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // Written as a long, which is what the stub's readLong for code 12 expects.
                    obtain.writeLong(j);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setContinueScanInterval, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setContinueScanInterval(j);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getScanPrefix() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanPrefix, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanPrefix();
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getScanSuffix() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanSuffix, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanSuffix();
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanPrefix(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanPrefix, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanPrefix(str);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanSuffix(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanSuffix, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanSuffix(str);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getScanPrefixEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanPrefixEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanPrefixEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getScanSuffixEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanSuffixEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanSuffixEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanPrefixEnable(boolean flag) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(flag ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanPrefixEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanPrefixEnable(flag);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanSuffixEnable(boolean flag) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(flag ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanSuffixEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanSuffixEnable(flag);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setReplaceContent(Map map) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // writeMap throws here in the caller, before any transaction is sent, if a
                    // value is a type Parcel cannot write.
                    obtain.writeMap(map);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setReplaceContent, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setReplaceContent(map);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public Map getReplaceContent() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getReplaceContent, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getReplaceContent();
                    }
                    obtain2.readException();
                    // The map is rebuilt as a HashMap, using the proxy's class loader for any
                    // Parcelable or Serializable values.
                    return obtain2.readHashMap(getClass().getClassLoader());
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanTimeout(long j) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeLong(j);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanTimeout, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanTimeout(j);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public long getScanTimeout() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanTimeout, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanTimeout();
                    }
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setAutoNewLineEnable(boolean flag) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(flag ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setAutoNewLineEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setAutoNewLineEnable(flag);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getAutoNewLineEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getAutoNewLineEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getAutoNewLineEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setEmulateOutputIntervalTime(long j) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeLong(j);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setEmulateOutputIntervalTime, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setEmulateOutputIntervalTime(j);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public long getEmulateOutputIntervalTime() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getEmulateOutputIntervalTime, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getEmulateOutputIntervalTime();
                    }
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanEnable(boolean enabled) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enabled ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanEnable(enabled);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getScanEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setOutputRecoverable(boolean flag) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(flag ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setOutputRecoverable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setOutputRecoverable(flag);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getOutputRecoverable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getOutputRecoverable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getOutputRecoverable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getScanLedEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanLedEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanLedEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanLedEnable(boolean flag) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(flag ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanLedEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanLedEnable(flag);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isScanSoundSupported() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_isScanSoundSupported, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().isScanSoundSupported();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanSoundSupported(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanSoundSupported, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanSoundSupported(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isScanVibrateSupported() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_isScanVibrateSupported, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().isScanVibrateSupported();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setFloatkeyEnable(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setFloatkeyEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setFloatkeyEnable(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanVibrateSupported(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanVibrateSupported, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanVibrateSupported(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getBroadcastConfig(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getBroadcastConfig, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getBroadcastConfig(i);
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setBroadcastConfig(int i, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // The int is written before the string, the same order in which stub case 41
                    // reads them.
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setBroadcastConfig, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setBroadcastConfig(i, str);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
            @Override
            public boolean getFloatkeyEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getFloatkeyEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getFloatkeyEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getEscapeMode() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getEscapeMode, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getEscapeMode();
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setEscapeMode(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setEscapeMode, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setEscapeMode(i);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getLaunchBrowserEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getLaunchBrowserEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getLaunchBrowserEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }


            @Override
            public void setLaunchBrowserEnable(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setLaunchBrowserEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setLaunchBrowserEnable(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getAppendChar() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getAppendChar, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getAppendChar();
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setAppendChar(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setAppendChar, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setAppendChar(i);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setKeyboardType(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setKeyboardType, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setKeyboardType(i);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getKeyboardType() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getKeyboardType, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getKeyboardType();
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getScanEngineInfo() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanEngineInfo, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanEngineInfo();
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getMultiCount() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getMultiCount, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getMultiCount();
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setMultiCount(int multiLabelCount) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(multiLabelCount);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setMultiCount, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setMultiCount(multiLabelCount);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getMultiDecodeEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getMultiDecodeEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getMultiDecodeEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setMultiDecodeEnable(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setMultiDecodeEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setMultiDecodeEnable(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getMultiFixedEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getMultiFixedEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getMultiFixedEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setMultiFixedEnable(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setMultiFixedEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setMultiFixedEnable(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getRepeatDecodeEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getRepeatDecodeEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getRepeatDecodeEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setRepeatDecodeEnable(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setRepeatDecodeEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setRepeatDecodeEnable(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * The default implementation is used only when the service does not handle code 60. In
             * every other case a false result comes from the service itself.
             */
            @Override
            public boolean exportScanSetting(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_exportScanSetting, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().exportScanSetting(str);
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean importScanSetting(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_importScanSetting, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().importScanSetting(str);
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setMeWedgeParam(int codeId, String key, String value, String extra) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // Four values in the order codeId, key, value, extra. The stub reads them back
                    // through left-to-right argument evaluation, so reordering these lines alone
                    // would swap fields on the service side.
                    obtain.writeInt(codeId);
                    obtain.writeString(key);
                    obtain.writeString(value);
                    obtain.writeString(extra);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setMeWedgeParam, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setMeWedgeParam(codeId, key, value, extra);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getMeWedgeParam(int codeId, String key, String extra) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // Three values. extra sits where value sits in setMeWedgeParam, so the two
                    // calls do not share a layout on the wire.
                    obtain.writeInt(codeId);
                    obtain.writeString(key);
                    obtain.writeString(extra);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getMeWedgeParam, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getMeWedgeParam(codeId, key, extra);
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean setParameter(String key, String value) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // Key is written first, then value.
                    obtain.writeString(key);
                    obtain.writeString(value);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setParameter, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().setParameter(key, value);
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getParameter(String key) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeString(key);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getParameter, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getParameter(key);
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public long getRepeatDecodeTimeout() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getRepeatDecodeTimeout, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getRepeatDecodeTimeout();
                    }
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setRepeatDecodeTimeout(long j) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeLong(j);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setRepeatDecodeTimeout, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setRepeatDecodeTimeout(j);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isHexOutput() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_isHexOutput, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().isHexOutput();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setHexOutput(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setHexOutput, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setHexOutput(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void enableAllSymbologies(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_enableAllSymbologies, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().enableAllSymbologies(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<String> getSupportedSymbology() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getSupportedSymbology, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getSupportedSymbology();
                    }
                    obtain2.readException();
                    // createStringArrayList builds a new list from the reply. A null list written
                    // by the service comes back as null.
                    return obtain2.createStringArrayList();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<String> getSupportedProperty(String symbology) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeString(symbology);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getSupportedProperty, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getSupportedProperty(symbology);
                    }
                    obtain2.readException();
                    return obtain2.createStringArrayList();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean setSymbologyProperty(String symbology, String key, String value) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // The order symbology, key, value must match stub case 73.
                    obtain.writeString(symbology);
                    obtain.writeString(key);
                    obtain.writeString(value);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setSymbologyProperty, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().setSymbologyProperty(symbology, key, value);
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getSymbologyProperty(String symbology, String key) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeString(symbology);
                    // Symbology is written before key, as stub case 74 reads them.
                    obtain.writeString(key);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getSymbologyProperty, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getSymbologyProperty(symbology, key);
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getCodeIDType() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getCodeIDType, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getCodeIDType();
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setCodeIDType(int type) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(type);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setCodeIDType, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setCodeIDType(type);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setReplaceEnable(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setReplaceEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setReplaceEnable(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getReplaceEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getReplaceEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getReplaceEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean getScanCopyEnable() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanCopyEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanCopyEnable();
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setScanCopyEnable(boolean enable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    obtain.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanCopyEnable, obtain, obtain2, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanCopyEnable(enable);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }


            /**
             * Not part of IScanManager. It returns the same token the stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Do-nothing implementation of the whole interface, of the kind setDefaultImpl accepts.
     * Setters ignore their arguments, and getters return 0, 0L, false or null. Code that may end
     * up on this fallback must therefore handle null strings, maps and lists.
     */
    class Default implements IScanManager {
        @Override
        public IBinder asBinder() {
            // No binder stands behind this object. asInterface on the returned null gives null, so
            // this object can never be turned into a proxy.
            return null;
        }

        @Override
        public void stopDecode() throws RemoteException {
        }

        @Override
        public int getScanMode() throws RemoteException {
            // A 0 here cannot be told apart from a real mode 0 returned by the service.
            return 0;
        }

        @Override
        public void setScanMode(int scanMode) throws RemoteException {
        }

        @Override
        public int getScanResultOutputMode() throws RemoteException {
            return 0;
        }

        @Override
        public void setScanResultOutputMode(int outputMode) throws RemoteException {
        }

        @Override
        public int keyScan(boolean mode) throws RemoteException {
            return 0;
        }

        @Override
        public int getDecoderType() throws RemoteException {
            return 0;
        }

        @Override
        public boolean restoreSymbologys() throws RemoteException {
            // false here does not mean the service refused, because no call was made.
            return false;
        }

        @Override
        public void setScanEncode(String encode) throws RemoteException {
        }

        @Override
        public String getScanEncode() throws RemoteException {
            // Returns null rather than an empty string.
            return null;
        }

        @Override
        public long getContinueScanInterval() throws RemoteException {
            return 0L;
        }

        @Override
        public void setContinueScanInterval(long intervalTime) throws RemoteException {
        }

        @Override
        public String getScanPrefix() throws RemoteException {
            return null;
        }

        @Override
        public String getScanSuffix() throws RemoteException {
            return null;
        }

        @Override
        public void setScanPrefix(String scanPrefix) throws RemoteException {
        }

        @Override
        public void setScanSuffix(String scanSuffix) throws RemoteException {
        }

        @Override
        public boolean getScanPrefixEnable() throws RemoteException {
            return false;
        }

        @Override
        public boolean getScanSuffixEnable() throws RemoteException {
            return false;
        }

        @Override
        public void setScanPrefixEnable(boolean flag) throws RemoteException {
        }

        @Override
        public void setScanSuffixEnable(boolean flag) throws RemoteException {
        }

        @Override
        public void setReplaceContent(Map map) throws RemoteException {
        }

        @Override
        public Map getReplaceContent() throws RemoteException {
            // Returns null, not an empty map.
            return null;
        }

        @Override
        public void setScanTimeout(long timeout) throws RemoteException {
        }

        @Override
        public long getScanTimeout() throws RemoteException {
            return 0L;
        }

        @Override
        public void setAutoNewLineEnable(boolean flag) throws RemoteException {
        }

        @Override
        public boolean getAutoNewLineEnable() throws RemoteException {
            return false;
        }

        @Override
        public void setEmulateOutputIntervalTime(long intervalTime) throws RemoteException {
        }

        @Override
        public long getEmulateOutputIntervalTime() throws RemoteException {
            return 0L;
        }

        @Override
        public void setScanEnable(boolean enabled) throws RemoteException {
        }

        @Override
        public boolean getScanEnable() throws RemoteException {
            return false;
        }

        @Override
        public void setOutputRecoverable(boolean flag) throws RemoteException {
        }

        @Override
        public boolean getOutputRecoverable() throws RemoteException {
            return false;
        }

        @Override
        public boolean getScanLedEnable() throws RemoteException {
            return false;
        }

        @Override
        public void setScanLedEnable(boolean flag) throws RemoteException {
        }

        @Override
        public boolean isScanSoundSupported() throws RemoteException {
            return false;
        }

        @Override
        public void setScanSoundSupported(boolean enable) throws RemoteException {
        }

        @Override
        public boolean isScanVibrateSupported() throws RemoteException {
            return false;
        }

        @Override
        public void setFloatkeyEnable(boolean enable) throws RemoteException {
        }

        @Override
        public void setScanVibrateSupported(boolean enable) throws RemoteException {
        }

        @Override
        public String getBroadcastConfig(int mode) throws RemoteException {
            return null;
        }

        @Override
        public void setBroadcastConfig(int broadcastMode, String value) throws RemoteException {
        }

        @Override
        public boolean getFloatkeyEnable() throws RemoteException {
            return false;
        }

        @Override
        public int getEscapeMode() throws RemoteException {
            return 0;
        }

        @Override
        public void setEscapeMode(int mode) throws RemoteException {
        }

        @Override
        public boolean getLaunchBrowserEnable() throws RemoteException {
            return false;
        }

        @Override
        public void setLaunchBrowserEnable(boolean flag) throws RemoteException {
        }

        @Override
        public int getAppendChar() throws RemoteException {
            return 0;
        }

        @Override
        public void setAppendChar(int appendChar) throws RemoteException {
        }

        @Override
        public void setKeyboardType(int keyboardType) throws RemoteException {
        }

        @Override
        public int getKeyboardType() throws RemoteException {
            return 0;
        }

        @Override
        public String getScanEngineInfo() throws RemoteException {
            return null;
        }

        @Override
        public int getMultiCount() throws RemoteException {
            return 0;
        }

        @Override
        public void setMultiCount(int multiLabelCount) throws RemoteException {
        }

        @Override
        public boolean getMultiDecodeEnable() throws RemoteException {
            return false;
        }

        @Override
        public void setMultiDecodeEnable(boolean enable) throws RemoteException {
        }

        @Override
        public boolean getMultiFixedEnable() throws RemoteException {
            return false;
        }

        @Override
        public void setMultiFixedEnable(boolean enable) throws RemoteException {
        }

        @Override
        public boolean getRepeatDecodeEnable() throws RemoteException {
            return false;
        }

        @Override
        public void setRepeatDecodeEnable(boolean enable) throws RemoteException {
        }

        @Override
        public boolean exportScanSetting(String fileName) throws RemoteException {
            // Returns false without touching any file.
            return false;
        }

        @Override
        public boolean importScanSetting(String fileName) throws RemoteException {
            return false;
        }

        @Override
        public void setMeWedgeParam(int codeId, String key, String value, String extra) throws RemoteException {
        }

        @Override
        public String getMeWedgeParam(int codeId, String key, String extra) throws RemoteException {
            return null;
        }

        @Override
        public boolean setParameter(String key, String value) throws RemoteException {
            return false;
        }

        @Override
        public String getParameter(String key) throws RemoteException {
            return null;
        }

        @Override
        public long getRepeatDecodeTimeout() throws RemoteException {
            return 0L;
        }

        @Override
        public void setRepeatDecodeTimeout(long repeatDecodeTimes) throws RemoteException {
        }

        @Override
        public boolean isHexOutput() throws RemoteException {
            return false;
        }

        @Override
        public void setHexOutput(boolean enable) throws RemoteException {
        }

        @Override
        public void enableAllSymbologies(boolean enable) throws RemoteException {
        }

        @Override
        public List<String> getSupportedSymbology() throws RemoteException {
            // Returns null, not an empty list, so callers that iterate the result need a null
            // check.
            return null;
        }

        @Override
        public List<String> getSupportedProperty(String symbology) throws RemoteException {
            return null;
        }

        @Override
        public boolean setSymbologyProperty(String symbology, String key, String value) throws RemoteException {
            return false;
        }

        @Override
        public String getSymbologyProperty(String symbology, String key) throws RemoteException {
            return null;
        }

        @Override
        public int getCodeIDType() throws RemoteException {
            return 0;
        }

        @Override
        public void setCodeIDType(int type) throws RemoteException {
        }

        @Override
        public void setReplaceEnable(boolean enable) throws RemoteException {
        }

        @Override
        public boolean getReplaceEnable() throws RemoteException {
            return false;
        }

        @Override
        public boolean getScanCopyEnable() throws RemoteException {
            return false;
        }

        @Override
        public void setScanCopyEnable(boolean enable) throws RemoteException {
        }
    }
}
