/*
 * Carries a set of scanner-configuration calls, mostly getter and setter pairs plus a few actions,
 * between processes over Android Binder. Stub is the receiving side: a service extends it, and its
 * onTransact unpacks each numbered request and calls the matching abstract method. Proxy is the
 * calling side: asInterface wraps a remote IBinder in it, and each method writes the token and
 * arguments, sends one transaction and decodes the reply. Both sides share the descriptor string,
 * the transaction numbers and the order of values in each parcel, so these must change together.
 * Default gives neutral answers and can be installed through setDefaultImpl as a process-wide
 * fallback.
 */
package com.quariza.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Every method declares RemoteException because the Proxy implementation performs a Binder
 * transaction, which can fail when the remote process dies or rejects the call. Stub, Proxy and
 * Default, nested below, are the implementations that work with this interface. Declaration order
 * matters here: the transaction numbers in Stub follow it one by one.
 */
public interface IScanManager extends IInterface {

    void stopDecode() throws RemoteException;

    /**
     * Like the other int getters, its value crosses the process boundary as a single 32-bit int
     * and is not range-checked by either the proxy or the stub.
     */
    int getScanMode() throws RemoteException;

    void setScanMode(int scanMode) throws RemoteException;

    int getScanResultOutputMode() throws RemoteException;

    void setScanResultOutputMode(int outputMode) throws RemoteException;
    /**
     * The only method that takes a boolean and returns an int; the boolean is sent as 1 or 0 and
     * the int comes back unchanged.
     */
    int keyScan(boolean mode) throws RemoteException;
    int getDecoderType() throws RemoteException;

    /**
     * Boolean results of all methods travel as an int in the reply and are decoded by a nonzero
     * test on the calling side.
     */
    boolean restoreSymbologys() throws RemoteException;

    void setScanEncode(String encode) throws RemoteException;

    String getScanEncode() throws RemoteException;

    /**
     * The long-valued calls use writeLong and readLong, so the full 64-bit value crosses intact;
     * the unit is not fixed by this interface.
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
     * Uses a raw Map, so the compiler checks neither key nor value types; what crosses the process
     * boundary is whatever Parcel's writeMap can flatten.
     */
    void setReplaceContent(Map map) throws RemoteException;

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

    void setFloatkeyEnable(boolean enable) throws RemoteException;

    void setScanVibrateSupported(boolean enable) throws RemoteException;

    /**
     * The int argument picks which configuration string is returned; its meaning is defined by the
     * service.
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

    boolean exportScanSetting(String fileName) throws RemoteException;

    boolean importScanSetting(String fileName) throws RemoteException;

    /**
     * On the wire the arguments go in signature order: codeId as an int, then key, value and extra
     * as strings.
     */
    void setMeWedgeParam(int codeId, String key, String value, String extra) throws RemoteException;

    /**
     * Takes one argument fewer than the setter, with no value, and the stub reads exactly these
     * three fields.
     */
    String getMeWedgeParam(int codeId, String key, String extra) throws RemoteException;

    boolean setParameter(String key, String value) throws RemoteException;

    String getParameter(String key) throws RemoteException;

    long getRepeatDecodeTimeout() throws RemoteException;

    void setRepeatDecodeTimeout(long repeatDecodeTimes) throws RemoteException;

    boolean isHexOutput() throws RemoteException;

    void setHexOutput(boolean enable) throws RemoteException;

    void enableAllSymbologies(boolean enable) throws RemoteException;

    /**
     * Both list getters return List<String>, sent as a string list rather than as general parcel
     * values.
     */
    List<String> getSupportedSymbology() throws RemoteException;

    List<String> getSupportedProperty(String symbology) throws RemoteException;

    /**
     * The three strings are written and read in the order symbology, key, value, and the boolean
     * result comes back as 1 or 0.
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
     * Receiving half of the interface, a Binder that a service extends with real implementations
     * of the abstract methods. Its numbered constants, the descriptor and the read order in
     * onTransact form a contract with Proxy. Proxy is nested here so both halves compile against
     * the same constants.
     */
    abstract class Stub extends Binder implements IScanManager {
        /**
         * Names the interface on the wire: the proxy writes it as the first value of each request,
         * enforceInterface checks it, attachInterface registers it and the interface query returns
         * it. Changing it on one side only makes every call fail the token check.
         */
        private static final String DESCRIPTOR = "com.quariza.sdk.IScanManager";

        /**
         * Transaction codes start at 1, the platform's first user transaction code, and rise by
         * one in the order the methods are declared, ending at 80. The proxy sends these numbers
         * and onTransact switches on them, so a number must not be reused or shifted once a client
         * has been built against it.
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
        static final int TRANSACTION_setFloatkeyEnable = 38;
        static final int TRANSACTION_setScanVibrateSupported = 39;
        static final int TRANSACTION_getBroadcastConfig = 40;
        static final int TRANSACTION_setBroadcastConfig = 41;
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

        /**
         * Codes 52 to 59 cover the multi-label and repeat-decode pairs, numbered getter first, as
         * declared.
         */
        static final int TRANSACTION_getMultiCount = 52;
        static final int TRANSACTION_setMultiCount = 53;

        static final int TRANSACTION_getMultiDecodeEnable = 54;
        static final int TRANSACTION_setMultiDecodeEnable = 55;

        static final int TRANSACTION_getMultiFixedEnable = 56;
        static final int TRANSACTION_setMultiFixedEnable = 57;

        static final int TRANSACTION_getRepeatDecodeEnable = 58;
        static final int TRANSACTION_setRepeatDecodeEnable = 59;

        /**
         * Codes 60 to 65 are the calls that take string arguments naming a file or a key; their
         * content is passed through without checks.
         */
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

        /**
         * Codes 71 and 72 are the two calls whose replies are string lists rather than single
         * values.
         */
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
        static final int TRANSACTION_setScanCopyEnable = 80;

        /**
         * attachInterface records this object under DESCRIPTOR, so that queryLocalInterface,
         * called from asInterface in the same process, returns it directly instead of wrapping it
         * in a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into something callable. A null binder gives null. A binder in the
         * same process whose local interface is an IScanManager is returned as that object, so
         * calls become plain method calls with no parcels. Any other binder is wrapped in a new
         * Proxy on each call, so two calls with the same binder give two different proxy objects.
         */
        public static IScanManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns the object registered under this descriptor only when
            // the binder lives in this process; for a remote binder it gives null.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also catches a local object registered under the same descriptor
            // that does not implement IScanManager; such an object is treated like a remote one
            // and wrapped.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IScanManager)) {
                return new IScanManager.Stub.Proxy(iBinder);
            }
            return (IScanManager) queryLocalInterface;
        }

        /**
         * Installs a process-wide fallback used by every Proxy when its transact returns false. It
         * can succeed once: with a fallback already stored, a second call throws
         * IllegalStateException even if its argument is null, because that check comes before the
         * null test. A null argument with nothing stored returns false and changes nothing, so a
         * later non-null call can still succeed.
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
         * Returns the installed fallback or null. Each proxy method reads it twice on the fallback
         * path, once in the condition and once to make the call.
         */
        public static IScanManager getDefaultImpl() {
            return IScanManager.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Dispatches one incoming transaction. data holds the request, reply receives the reply,
         * and the flags are not used. Every case keeps the same order:
         * check the token, read the arguments in the proxy's write order, call the implementation,
         * write the no-exception marker, then write the result. The marker must come before the
         * result because the proxy calls readException before it reads any value.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // The platform's interface-query code is handled by the else branch; every other code
            // enters the switch, and a code that matches no case falls out of it to
            // super.onTransact below.
            if (code!=INTERFACE_TRANSACTION){
                switch (code) {
                    case TRANSACTION_stopDecode:
                        // enforceInterface reads the token the proxy wrote first and throws a
                        // SecurityException if it names another interface, so a request meant for
                        // a different service never reaches stopDecode.
                        data.enforceInterface(Stub.DESCRIPTOR);
                        stopDecode();
                        // The marker is written even for void calls, because the proxy's
                        // readException expects an exception header in every reply it reads.
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getScanMode:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // If the implementation throws, control leaves before writeNoException, so
                        // the marker and the result are never written.
                        int scanMode = getScanMode();
                        reply.writeNoException();
                        reply.writeInt(scanMode);
                        return true;
                    case TRANSACTION_setScanMode:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // The argument is read inline; the proxy wrote exactly one int after the
                        // token for this code.
                        setScanMode(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getScanResultOutputMode:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        int outputMode = getScanResultOutputMode();
                        reply.writeNoException();
                        reply.writeInt(outputMode);
                        return true;
                    case TRANSACTION_setScanResultOutputMode:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanResultOutputMode(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_keyScan:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // Any nonzero int becomes true, so the proxy's 1 and 0 come back as true
                        // and false.
                        int mode = keyScan(data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeInt(mode);
                        return true;
                    case TRANSACTION_getDecoderType:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        int decoderType = getDecoderType();
                        reply.writeNoException();
                        reply.writeInt(decoderType);
                        return true;
                    case TRANSACTION_restoreSymbologys:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean isSupport = restoreSymbologys();
                        reply.writeNoException();
                        // The boolean result is flattened to 1 or 0 so the proxy's nonzero test
                        // can rebuild it.
                        reply.writeInt(isSupport ? 1 : 0);
                        return true;
                    case TRANSACTION_setScanEncode:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // readString returns null when the proxy wrote a null string, so
                        // setScanEncode may be called with null.
                        setScanEncode(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getScanEncode:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        String scanEncode = getScanEncode();
                        reply.writeNoException();
                        reply.writeString(scanEncode);
                        return true;
                    case TRANSACTION_getContinueScanInterval:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        long continueScanInterval = getContinueScanInterval();
                        reply.writeNoException();
                        // The long is written after the marker; the proxy reads it with readLong,
                        // so an int written here would misalign the reply.
                        reply.writeLong(continueScanInterval);
                        return true;
                    case TRANSACTION_setContinueScanInterval:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setContinueScanInterval(data.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getScanPrefix:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        String scanPrefix = getScanPrefix();
                        reply.writeNoException();
                        reply.writeString(scanPrefix);
                        return true;
                    case TRANSACTION_getScanSuffix:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        String scanSuffix = getScanSuffix();
                        reply.writeNoException();
                        reply.writeString(scanSuffix);
                        return true;
                    case TRANSACTION_setScanPrefix:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanPrefix(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setScanSuffix:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanSuffix(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getScanPrefixEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable = getScanPrefixEnable();
                        reply.writeNoException();
                        reply.writeInt(enable ? 1 : 0);
                        return true;
                    case TRANSACTION_getScanSuffixEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable2 = getScanSuffixEnable();
                        reply.writeNoException();
                        reply.writeInt(enable2 ? 1 : 0);
                        return true;
                    case TRANSACTION_setScanPrefixEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanPrefixEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setScanSuffixEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanSuffixEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setReplaceContent:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // readHashMap builds a new HashMap from the request, resolving any
                        // Parcelable values with the stub class's loader; the service never
                        // receives the caller's own map object.
                        setReplaceContent(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getReplaceContent:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        Map replaceContent = getReplaceContent();
                        reply.writeNoException();
                        // writeMap flattens whatever map the implementation returned, so its
                        // entries must be types Parcel can write.
                        reply.writeMap(replaceContent);
                        return true;
                    case TRANSACTION_setScanTimeout:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanTimeout(data.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getScanTimeout:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        long timeout = getScanTimeout();
                        reply.writeNoException();
                        reply.writeLong(timeout);
                        return true;
                    case TRANSACTION_setAutoNewLineEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setAutoNewLineEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getAutoNewLineEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable3 = getAutoNewLineEnable();
                        reply.writeNoException();
                        reply.writeInt(enable3 ? 1 : 0);
                        return true;
                    case TRANSACTION_setEmulateOutputIntervalTime:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setEmulateOutputIntervalTime(data.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getEmulateOutputIntervalTime:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        long emulateOutputIntervalTime = getEmulateOutputIntervalTime();
                        reply.writeNoException();
                        reply.writeLong(emulateOutputIntervalTime);
                        return true;
                    case TRANSACTION_setScanEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getScanEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean scanEnable = getScanEnable();
                        reply.writeNoException();
                        reply.writeInt(scanEnable ? 1 : 0);
                        return true;
                    case TRANSACTION_setOutputRecoverable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setOutputRecoverable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getOutputRecoverable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean outputRecoverable = getOutputRecoverable();
                        reply.writeNoException();
                        reply.writeInt(outputRecoverable ? 1 : 0);
                        return true;
                    case TRANSACTION_getScanLedEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean scanLedEnable = getScanLedEnable();
                        reply.writeNoException();
                        reply.writeInt(scanLedEnable ? 1 : 0);
                        return true;
                    case TRANSACTION_setScanLedEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanLedEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_isScanSoundSupported:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean isScanSoundSupported = isScanSoundSupported();
                        reply.writeNoException();
                        reply.writeInt(isScanSoundSupported ? 1 : 0);
                        return true;
                    case TRANSACTION_setScanSoundSupported:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanSoundSupported(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_isScanVibrateSupported:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean isScanVibrateSupported = isScanVibrateSupported();
                        reply.writeNoException();
                        reply.writeInt(isScanVibrateSupported ? 1 : 0);
                        return true;
                    case TRANSACTION_setFloatkeyEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setFloatkeyEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setScanVibrateSupported:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanVibrateSupported(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getBroadcastConfig:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // The selector int is read before the call, and the string result goes
                        // after the marker.
                        String broadcastString = getBroadcastConfig(data.readInt());
                        reply.writeNoException();
                        reply.writeString(broadcastString);
                        return true;
                    case TRANSACTION_setBroadcastConfig:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // Java evaluates the two reads left to right, so the int is taken before
                        // the string, matching the proxy's write order.
                        setBroadcastConfig(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getFloatkeyEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean floatkeyEnable = getFloatkeyEnable();
                        reply.writeNoException();
                        reply.writeInt(floatkeyEnable ? 1 : 0);
                        return true;
                    case TRANSACTION_getEscapeMode:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        int escapeMode = getEscapeMode();
                        reply.writeNoException();
                        reply.writeInt(escapeMode);
                        return true;
                    case TRANSACTION_setEscapeMode:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setEscapeMode(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getLaunchBrowserEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean launchBrowserEnable = getLaunchBrowserEnable();
                        reply.writeNoException();
                        reply.writeInt(launchBrowserEnable ? 1 : 0);
                        return true;
                    case TRANSACTION_setLaunchBrowserEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setLaunchBrowserEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getAppendChar:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        int appendChar = getAppendChar();
                        reply.writeNoException();
                        reply.writeInt(appendChar);
                        return true;
                    case TRANSACTION_setAppendChar:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setAppendChar(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setKeyboardType:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setKeyboardType(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getKeyboardType:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        int keyboardType = getKeyboardType();
                        reply.writeNoException();
                        reply.writeInt(keyboardType);
                        return true;
                    case TRANSACTION_getScanEngineInfo:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        String scanEngineInfo = getScanEngineInfo();
                        reply.writeNoException();
                        reply.writeString(scanEngineInfo);
                        return true;
                    case TRANSACTION_getMultiCount:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        int multiCount = getMultiCount();
                        reply.writeNoException();
                        reply.writeInt(multiCount);
                        return true;
                    case TRANSACTION_setMultiCount:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setMultiCount(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getMultiDecodeEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable4 = getMultiDecodeEnable();
                        reply.writeNoException();
                        reply.writeInt(enable4 ? 1 : 0);
                        return true;
                    case TRANSACTION_setMultiDecodeEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setMultiDecodeEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getMultiFixedEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable5 = getMultiFixedEnable();
                        reply.writeNoException();
                        reply.writeInt(enable5 ? 1 : 0);
                        return true;
                    case TRANSACTION_setMultiFixedEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setMultiFixedEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getRepeatDecodeEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean enable6 = getRepeatDecodeEnable();
                        reply.writeNoException();
                        reply.writeInt(enable6 ? 1 : 0);
                        return true;
                    case TRANSACTION_setRepeatDecodeEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setRepeatDecodeEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_exportScanSetting:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean exportScanSetting = exportScanSetting(data.readString());
                        reply.writeNoException();
                        reply.writeInt(exportScanSetting ? 1 : 0);
                        return true;
                    case TRANSACTION_importScanSetting:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean importScanSetting = importScanSetting(data.readString());
                        reply.writeNoException();
                        reply.writeInt(importScanSetting ? 1 : 0);
                        return true;
                    case TRANSACTION_setMeWedgeParam:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // Four reads in argument order, the int then three strings, mirroring the
                        // proxy's four writes.
                        setMeWedgeParam(data.readInt(), data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getMeWedgeParam:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // Three reads here, one fewer than setMeWedgeParam, matching the getter
                        // proxy's three writes.
                        String meWedgeParam = getMeWedgeParam(data.readInt(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeString(meWedgeParam);
                        return true;
                    case TRANSACTION_setParameter:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // The boolean result of the two-string call is written as 1 or 0 for the
                        // proxy's nonzero test.
                        boolean parameter = setParameter(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(parameter ? 1 : 0);
                        return true;
                    case TRANSACTION_getParameter:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        String parameter1 = getParameter(data.readString());
                        reply.writeNoException();
                        reply.writeString(parameter1);
                        return true;
                    case TRANSACTION_getRepeatDecodeTimeout:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        long repeatDecodeTimeout = getRepeatDecodeTimeout();
                        reply.writeNoException();
                        reply.writeLong(repeatDecodeTimeout);
                        return true;
                    case TRANSACTION_setRepeatDecodeTimeout:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setRepeatDecodeTimeout(data.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_isHexOutput:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean isHexOutput = isHexOutput();
                        reply.writeNoException();
                        reply.writeInt(isHexOutput ? 1 : 0);
                        return true;
                    case TRANSACTION_setHexOutput:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setHexOutput(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_enableAllSymbologies:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        enableAllSymbologies(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getSupportedSymbology:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        List<String> symbolologys = getSupportedSymbology();
                        reply.writeNoException();
                        // writeStringList pairs with the proxy's createStringArrayList, which
                        // builds a new list on the other side.
                        reply.writeStringList(symbolologys);
                        return true;
                    case TRANSACTION_getSupportedProperty:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        List<String> symbologysProperty = getSupportedProperty(data.readString());
                        reply.writeNoException();
                        reply.writeStringList(symbologysProperty);
                        return true;
                    case TRANSACTION_setSymbologyProperty:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // Three strings read in the order symbology, key, value, as the proxy
                        // wrote them.
                        boolean symbologyProperty = setSymbologyProperty(data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(symbologyProperty ? 1 : 0);
                        return true;
                    case TRANSACTION_getSymbologyProperty:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        // Symbology is read first and key second, the same order the proxy uses.
                        String symbologyProperty1 = getSymbologyProperty(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeString(symbologyProperty1);
                        return true;
                    case TRANSACTION_getCodeIDType:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        int codeIDType = getCodeIDType();
                        reply.writeNoException();
                        reply.writeInt(codeIDType);
                        return true;
                    case TRANSACTION_setCodeIDType:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setCodeIDType(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setReplaceEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setReplaceEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getReplaceEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean replaceEnable = getReplaceEnable();
                        reply.writeNoException();
                        reply.writeInt(replaceEnable ? 1 : 0);
                        return true;
                    case TRANSACTION_getScanCopyEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        boolean scanCopyEnable = getScanCopyEnable();
                        reply.writeNoException();
                        reply.writeInt(scanCopyEnable ? 1 : 0);
                        return true;
                    case TRANSACTION_setScanCopyEnable:
                        data.enforceInterface(Stub.DESCRIPTOR);
                        setScanCopyEnable(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                }
            }else {
                // Answers the interface query with the descriptor so a client can learn which
                // interface this binder serves; no token check is made for this code.
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // Only reached for codes outside 1 to 80 that are not the interface query. The base
            // Binder handles platform codes and returns false for unknown ones, which makes the
            // caller's transact return false and can send a Proxy to its fallback.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Returns the stub itself, which is already the Binder; Proxy's asBinder returns the
         * remote handle instead.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Calling half. Each method builds a request parcel with the token and its arguments,
         * sends it through mRemote with flag 0 so the caller blocks until the reply arrives,
         * checks the reply for a remote exception and then decodes the result. It is private, so
         * clients reach it only through asInterface.
         */
        private static class Proxy implements IScanManager {
            /**
             * Holds the fallback installed by setDefaultImpl; being static, it is shared by every
             * proxy in the process.
             */
            public static IScanManager sDefaultImpl;
            /**
             * The binder handle given to asInterface; every transaction goes through it and
             * asBinder returns it. It is set once, in the constructor.
             */
            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Only asInterface calls this, after deciding the binder is not a local IScanManager;
             * null never reaches here because asInterface returns early for it.
             */
            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            /**
             * Sends transaction 1 with the interface token only, since the call has no arguments.
             * Nothing is read beyond the exception header, matching the stub case that writes only
             * the marker.
             */
            @Override
            public void stopDecode() throws RemoteException {
                // Both parcels come from the platform pool and must go back through recycle; the
                // finally block does that on every path, including the early return into the
                // fallback and a thrown RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first value in the request, because the stub's
                    // enforceInterface reads it before any argument.
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    // transact returns false when the receiving side did not handle the code. Only
                    // then, and only if setDefaultImpl installed something, is the call redirected
                    // to the fallback, and the request already written is discarded. If transact
                    // returns false and no fallback is set, the method goes on to read the reply
                    // as usual.
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_stopDecode, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().stopDecode();
                        return;
                    }
                    // readException rethrows an exception the remote side recorded in the reply.
                    // It must run before any result is read, because the exception header sits in
                    // front of the result.
                    reply.readException();
                } finally {
                    // Recycling runs after the reply has been read, so a getter's return value is
                    // already computed when the parcels go back to the pool; neither parcel may be
                    // used afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads one int after the exception header, in the slot where the stub writes the
             * result of getScanMode; changing the result type means changing both sides at once.
             */
            @Override
            public int getScanMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanMode, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanMode();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the single int argument after the token, where the stub's readInt expects it;
             * a fallback receives the same value i directly, not the parcel.
             */
            @Override
            public void setScanMode(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanMode, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanMode(i);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same shape as getScanMode but under transaction 4; the int read back is whatever the
             * service returned, with no range check here.
             */
            @Override
            public int getScanResultOutputMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanResultOutputMode, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanResultOutputMode();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Passes the int under transaction 5; any value, negatives included, is written
             * unchanged, so any checking is left to the receiving side.
             */
            @Override
            public void setScanResultOutputMode(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanResultOutputMode, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanResultOutputMode(i);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * mode is written as 1 or 0 and the stub turns it back into a boolean by a nonzero
             * test; the int reply is returned as is. For example keyScan(true) sends 1 and returns
             * whatever int the service wrote after the marker.
             */
            @Override
            public int keyScan(boolean mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(mode?1:0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_keyScan, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().keyScan(mode);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads one int under transaction 7; on the fallback path the answer comes from the
             * installed default, which for Default is 0.
             */
            @Override
            public int getDecoderType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getDecoderType, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getDecoderType();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The boolean starts false and becomes true only when the reply int is nonzero, so a
             * reply of 1 gives true and 0 gives false; the stub never writes other values.
             */
            @Override
            public boolean restoreSymbologys() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_restoreSymbologys, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().restoreSymbologys();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the string argument as given under transaction 9; a null string survives the
             * Parcel round trip as null.
             */
            @Override
            public void setScanEncode(String encodeType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeString(encodeType);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanEncode, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanEncode(encodeType);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the string the stub wrote with writeString, which may be null when the
             * implementation returned null.
             */
            @Override
            public String getScanEncode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanEncode, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanEncode();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads a 64-bit long, matching the stub's writeLong for transaction 11.
             */
            @Override
            public long getContinueScanInterval() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getContinueScanInterval, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getContinueScanInterval();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the long argument j under transaction 12 without changing it; zero and
             * negative values go through as they are.
             */
            @Override
            public void setContinueScanInterval(long j) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeLong(j);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setContinueScanInterval, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setContinueScanInterval(j);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 13; reads a single string after the exception header, possibly null.
             */
            @Override
            public String getScanPrefix() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanPrefix, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanPrefix();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirror of getScanPrefix under transaction 14; fetching prefix and suffix takes two
             * separate round trips.
             */
            @Override
            public String getScanSuffix() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanSuffix, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanSuffix();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends str under transaction 15; the matching enable flag is a separate call with its
             * own transaction, 19.
             */
            @Override
            public void setScanPrefix(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeString(str);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanPrefix, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanPrefix(str);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends str under transaction 16, read back by the stub with one readString in the
             * same slot.
             */
            @Override
            public void setScanSuffix(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeString(str);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanSuffix, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanSuffix(str);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 17; decodes the reply int to a boolean, with any nonzero value meaning
             * true.
             */
            @Override
            public boolean getScanPrefixEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanPrefixEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanPrefixEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 18; the suffix flag uses the same int encoding as the prefix flag.
             */
            @Override
            public boolean getScanSuffixEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanSuffixEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanSuffixEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Encodes flag as 1 or 0 under transaction 19; the stub compares the int against zero
             * to rebuild it.
             */
            @Override
            public void setScanPrefixEnable(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(flag ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanPrefixEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanPrefixEnable(flag);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 20, same one-int encoding as setScanPrefixEnable.
             */
            @Override
            public void setScanSuffixEnable(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(flag ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanSuffixEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanSuffixEnable(flag);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The raw Map is flattened with writeMap, so its keys and values must be types Parcel
             * can write, and this is done before transact. The receiving side rebuilds it as a
             * HashMap, so any ordering of the caller's map is not kept.
             */
            @Override
            public void setReplaceContent(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeMap(map);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setReplaceContent, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setReplaceContent(map);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Rebuilds the reply map with readHashMap, using this class's loader to resolve any
             * Parcelable values inside it; the result is a HashMap returned as a raw Map.
             */
            @Override
            public Map getReplaceContent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getReplaceContent, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getReplaceContent();
                    }
                    reply.readException();
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the timeout as a long under transaction 23; the stub reads it with readLong
             * in the same slot.
             */
            @Override
            public void setScanTimeout(long j) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeLong(j);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanTimeout, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanTimeout(j);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 24; reads the timeout back as a 64-bit long.
             */
            @Override
            public long getScanTimeout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanTimeout, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanTimeout();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 25; the flag goes as 1 or 0.
             */
            @Override
            public void setAutoNewLineEnable(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(flag ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setAutoNewLineEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setAutoNewLineEnable(flag);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 26; the reply int is decoded by a nonzero test.
             */
            @Override
            public boolean getAutoNewLineEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getAutoNewLineEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getAutoNewLineEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the long j under transaction 27; its unit and range are left to the service.
             */
            @Override
            public void setEmulateOutputIntervalTime(long j) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeLong(j);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setEmulateOutputIntervalTime, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setEmulateOutputIntervalTime(j);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 28; returns the long exactly as the stub wrote it.
             */
            @Override
            public long getEmulateOutputIntervalTime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getEmulateOutputIntervalTime, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getEmulateOutputIntervalTime();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 29; enabled is sent as 1 or 0 and blocks until the service has handled
             * it, since the flag 0 makes the call two-way.
             */
            @Override
            public void setScanEnable(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanEnable(enabled);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 30; decodes the reply int, nonzero giving true.
             */
            @Override
            public boolean getScanEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 31; encodes flag as one int.
             */
            @Override
            public void setOutputRecoverable(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(flag ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setOutputRecoverable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setOutputRecoverable(flag);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 32; reads one int and turns a nonzero value into true.
             */
            @Override
            public boolean getOutputRecoverable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getOutputRecoverable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getOutputRecoverable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 33. In this pair the getter is numbered before the setter, unlike most
             * pairs, because the numbers follow declaration order in the interface.
             */
            @Override
            public boolean getScanLedEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanLedEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanLedEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 34; flag becomes 1 or 0 on the wire.
             */
            @Override
            public void setScanLedEnable(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(flag ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanLedEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanLedEnable(flag);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 35; returns true only for a nonzero reply int.
             */
            @Override
            public boolean isScanSoundSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_isScanSoundSupported, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().isScanSoundSupported();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 36; enable is sent as one int.
             */
            @Override
            public void setScanSoundSupported(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanSoundSupported, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanSoundSupported(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 37; same boolean decoding as the other flag getters.
             */
            @Override
            public boolean isScanVibrateSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_isScanVibrateSupported, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().isScanVibrateSupported();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 38 sits between the two vibrate calls because it is declared there. The
             * constants are literals, so moving the declaration alone changes no number, while
             * renumbering would break clients built against the old numbers.
             */
            @Override
            public void setFloatkeyEnable(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setFloatkeyEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setFloatkeyEnable(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 39; enable is encoded as 1 or 0.
             */
            @Override
            public void setScanVibrateSupported(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanVibrateSupported, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanVibrateSupported(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends an int selector and gets a string back under transaction 40; the selector is
             * written before transact and read by the stub before it calls getBroadcastConfig.
             */
            @Override
            public String getBroadcastConfig(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getBroadcastConfig, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getBroadcastConfig(i);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the int first and the string second. The stub reads them in the same order
             * through left-to-right argument evaluation, so swapping these writes would make both
             * values misread.
             */
            @Override
            public void setBroadcastConfig(int i, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeString(str);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setBroadcastConfig, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setBroadcastConfig(i, str);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            /**
             * Transaction 42; decodes the reply int to a boolean.
             */
            @Override
            public boolean getFloatkeyEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getFloatkeyEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getFloatkeyEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 43; returns the int unchanged.
             */
            @Override
            public int getEscapeMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getEscapeMode, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getEscapeMode();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 44; writes mode as one int.
             */
            @Override
            public void setEscapeMode(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setEscapeMode, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setEscapeMode(i);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 45; a nonzero reply means true.
             */
            @Override
            public boolean getLaunchBrowserEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getLaunchBrowserEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getLaunchBrowserEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            /**
             * Transaction 46; enable travels as 1 or 0.
             */
            @Override
            public void setLaunchBrowserEnable(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setLaunchBrowserEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setLaunchBrowserEnable(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returned as a plain int, not a char, so the value is whatever the service holds and
             * is not narrowed here.
             */
            @Override
            public int getAppendChar() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getAppendChar, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getAppendChar();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 48; i is written as a full int, so values above the char range are sent
             * unchanged.
             */
            @Override
            public void setAppendChar(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setAppendChar, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setAppendChar(i);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 49; the setter comes before its getter here, following declaration
             * order.
             */
            @Override
            public void setKeyboardType(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setKeyboardType, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setKeyboardType(i);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 50; reads one int after the exception header.
             */
            @Override
            public int getKeyboardType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getKeyboardType, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getKeyboardType();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 51; returns one string, possibly null, exactly as the service wrote it.
             */
            @Override
            public String getScanEngineInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanEngineInfo, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanEngineInfo();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 52; returns the count as an int.
             */
            @Override
            public int getMultiCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getMultiCount, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getMultiCount();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes multiLabelCount unchanged under transaction 53; zero or negative counts are
             * not rejected here.
             */
            @Override
            public void setMultiCount(int multiLabelCount) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(multiLabelCount);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setMultiCount, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setMultiCount(multiLabelCount);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 54; decodes the reply int to a boolean.
             */
            @Override
            public boolean getMultiDecodeEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getMultiDecodeEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getMultiDecodeEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 55; enable goes as 1 or 0.
             */
            @Override
            public void setMultiDecodeEnable(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setMultiDecodeEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setMultiDecodeEnable(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 56; nonzero reply gives true.
             */
            @Override
            public boolean getMultiFixedEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getMultiFixedEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getMultiFixedEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 57; encodes the flag as one int.
             */
            @Override
            public void setMultiFixedEnable(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setMultiFixedEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setMultiFixedEnable(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 58; reads one int and tests it against zero.
             */
            @Override
            public boolean getRepeatDecodeEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getRepeatDecodeEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getRepeatDecodeEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 59; enable travels as 1 or 0.
             */
            @Override
            public void setRepeatDecodeEnable(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setRepeatDecodeEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setRepeatDecodeEnable(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the file name and returns the service's boolean answer, decoded from the reply
             * int. The string is passed untouched, so how it is resolved is entirely up to the
             * receiving side.
             */
            @Override
            public boolean exportScanSetting(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeString(str);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_exportScanSetting, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().exportScanSetting(str);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 61, same shape as exportScanSetting: one string out, one boolean back.
             */
            @Override
            public boolean importScanSetting(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeString(str);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_importScanSetting, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().importScanSetting(str);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes four values in a fixed order, the int codeId then the strings key, value and
             * extra. The stub reads them back with readInt and three readString calls in that
             * order, so the order of these writes is part of the wire format.
             */
            @Override
            public void setMeWedgeParam(int codeId, String key, String value, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(codeId);
                    data.writeString(key);
                    data.writeString(value);
                    data.writeString(extra);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setMeWedgeParam, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setMeWedgeParam(codeId, key, value, extra);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends codeId, key and extra but no value, three fields against the setter's four;
             * the stub reads exactly three, so a field added here without changing the stub case
             * would stay unread.
             */
            @Override
            public String getMeWedgeParam(int codeId, String key, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(codeId);
                    data.writeString(key);
                    data.writeString(extra);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getMeWedgeParam, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getMeWedgeParam(codeId, key, extra);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes key then value and returns a boolean decoded from the reply int, so the
             * caller learns whether the service accepted the pair.
             */
            @Override
            public boolean setParameter(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(value);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setParameter, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().setParameter(key, value);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends one key string under transaction 65 and returns the string the service wrote
             * back, which may be null.
             */
            @Override
            public String getParameter(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeString(key);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getParameter, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getParameter(key);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 66; reads the timeout as a long.
             */
            @Override
            public long getRepeatDecodeTimeout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getRepeatDecodeTimeout, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getRepeatDecodeTimeout();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 67; writes j as a long without checking its sign.
             */
            @Override
            public void setRepeatDecodeTimeout(long j) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeLong(j);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setRepeatDecodeTimeout, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setRepeatDecodeTimeout(j);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 68; nonzero reply means true.
             */
            @Override
            public boolean isHexOutput() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_isHexOutput, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().isHexOutput();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 69; enable goes as 1 or 0.
             */
            @Override
            public void setHexOutput(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setHexOutput, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setHexOutput(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 70; one int flag, no result beyond the exception header.
             */
            @Override
            public void enableAllSymbologies(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_enableAllSymbologies, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().enableAllSymbologies(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Builds a new ArrayList of strings from the reply with createStringArrayList, the
             * reader that matches the stub's writeStringList; the caller owns the returned list.
             */
            @Override
            public List<String> getSupportedSymbology() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getSupportedSymbology, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getSupportedSymbology();
                    }
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the symbology name and reads back a string list for it under transaction 72,
             * built fresh on this side.
             */
            @Override
            public List<String> getSupportedProperty(String symbology) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeString(symbology);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getSupportedProperty, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getSupportedProperty(symbology);
                    }
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes three strings in the order symbology, key, value and returns a boolean from
             * the reply int.
             */
            @Override
            public boolean setSymbologyProperty(String symbology, String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeString(symbology);
                    data.writeString(key);
                    data.writeString(value);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setSymbologyProperty, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().setSymbologyProperty(symbology, key, value);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends symbology then key and returns one string, possibly null.
             */
            @Override
            public String getSymbologyProperty(String symbology, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeString(symbology);
                    data.writeString(key);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getSymbologyProperty, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getSymbologyProperty(symbology, key);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 75; returns the int as written by the service.
             */
            @Override
            public int getCodeIDType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getCodeIDType, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getCodeIDType();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 76; writes type as one int.
             */
            @Override
            public void setCodeIDType(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(type);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setCodeIDType, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setCodeIDType(type);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 77; enable is sent as 1 or 0.
             */
            @Override
            public void setReplaceEnable(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setReplaceEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setReplaceEnable(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 78; decodes the reply int to a boolean.
             */
            @Override
            public boolean getReplaceEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getReplaceEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getReplaceEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 79; nonzero reply gives true.
             */
            @Override
            public boolean getScanCopyEnable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean z = false;
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_getScanCopyEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        return IScanManager.Stub.getDefaultImpl().getScanCopyEnable();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 80, the highest number; a call added to the interface would take the
             * next free number in both the constants and this proxy.
             */
            @Override
            public void setScanCopyEnable(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IScanManager.Stub.DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(IScanManager.Stub.TRANSACTION_setScanCopyEnable, data, reply, 0) && IScanManager.Stub.getDefaultImpl() != null) {
                        IScanManager.Stub.getDefaultImpl().setScanCopyEnable(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            /**
             * Not declared in IScanManager, so code holding the interface type cannot reach it; it
             * returns the same descriptor the stub sends for the interface query.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Implements each method with no effect: void methods return at once, numeric getters give 0,
     * boolean getters give false, and string, map and list getters give null. asBinder returns
     * null, so an instance cannot be handed to another process; it is meant for local use, such as
     * the argument to setDefaultImpl so proxies get these neutral answers when transact returns
     * false.
     */
    class Default implements IScanManager {
        /**
         * No binder stands behind this object, so null is returned.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void stopDecode() throws RemoteException {
        }

        @Override
        public int getScanMode() throws RemoteException {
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

        /**
         * Returns 0 whatever mode is passed.
         */
        @Override
        public int keyScan(boolean mode) throws RemoteException {
            return 0;
        }

        @Override
        public int getDecoderType() throws RemoteException {
            return 0;
        }

        /**
         * Returns false, so a caller cannot tell a fallback answer from a real refusal by the
         * value alone.
         */
        @Override
        public boolean restoreSymbologys() throws RemoteException {
            return false;
        }

        @Override
        public void setScanEncode(String encode) throws RemoteException {
        }

        /**
         * Returns null, so callers that use a fallback must handle a missing string.
         */
        @Override
        public String getScanEncode() throws RemoteException {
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

        /**
         * Returns null rather than an empty map, so callers iterating the result must check for
         * null.
         */
        @Override
        public Map getReplaceContent() throws RemoteException {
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

        /**
         * Both settings-file calls return false without touching the file name.
         */
        @Override
        public boolean exportScanSetting(String fileName) throws RemoteException {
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
            // Returns null for any codeId, key and extra.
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

        /**
         * Returns null rather than an empty list; the same holds for getSupportedProperty below.
         */
        @Override
        public List<String> getSupportedSymbology() throws RemoteException {
            return null;
        }

        @Override
        public List<String> getSupportedProperty(String symbology) throws RemoteException {
            return null;
        }

        @Override
        public boolean setSymbologyProperty(String symbology, String key, String value) throws RemoteException {
            // Returns false for any symbology, key and value.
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
