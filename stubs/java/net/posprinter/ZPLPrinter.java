// Stand-in for the POS printer SDK's ZPLPrinter (not served here): a printer on a recording connection.
package net.posprinter;

public class ZPLPrinter extends a_2 {

    public ZPLPrinter(IDeviceConnection connection) {
        super(connection);
    }
}
