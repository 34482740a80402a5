// Stand-in for the POS printer SDK's CPCLPrinter (not served here): a printer on a recording connection that reports its status.
package net.posprinter;

import net.posprinter.posprinterface.IStatusCallback;

public class CPCLPrinter extends a_2 {

    public CPCLPrinter(IDeviceConnection connection) {
        super(connection);
    }

    public void printerStatus(IStatusCallback callback) {
        callback.receive(currentStatus());
    }
}
