// Stand-in for the POS printer SDK's POSPrinter (not served here): a printer on a recording connection.
package net.posprinter;

public class POSPrinter extends a_2 {

    public POSPrinter(IDeviceConnection connection) {
        super(connection);
    }
}
