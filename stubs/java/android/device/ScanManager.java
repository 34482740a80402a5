// Stand-in for the Urovo device platform's android.device.ScanManager (not served here): keeps the scanner's state for the whole device.
package android.device;

/**
 * Only static flags shared by all instances; no scanner hardware runs, so decoding reads nothing,
 * and open, close and trigger calls always return true.
 */
public class ScanManager {

    private static boolean scannerOpen;
    private static boolean triggerLocked;
    private static boolean decoding;

    public boolean getScannerState() {
        synchronized (ScanManager.class) {
            return scannerOpen;
        }
    }

    public boolean getTriggerLockState() {
        synchronized (ScanManager.class) {
            return triggerLocked;
        }
    }

    public boolean openScanner() {
        synchronized (ScanManager.class) {
            scannerOpen = true;
            return true;
        }
    }

    public boolean closeScanner() {
        synchronized (ScanManager.class) {
            decoding = false;
            scannerOpen = false;
            return true;
        }
    }

    // Decoding needs an open scanner.
    public boolean startDecode() {
        synchronized (ScanManager.class) {
            decoding = scannerOpen;
            return decoding;
        }
    }

    public boolean stopDecode() {
        synchronized (ScanManager.class) {
            boolean wasDecoding = decoding;
            decoding = false;
            return wasDecoding;
        }
    }

    public boolean lockTrigger() {
        synchronized (ScanManager.class) {
            triggerLocked = true;
            return true;
        }
    }

    public boolean unlockTrigger() {
        synchronized (ScanManager.class) {
            triggerLocked = false;
            return true;
        }
    }
}
