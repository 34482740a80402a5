// Stand-in for the POS printer SDK's device connection (not served here): a printer that accepts any address and records every byte it is sent.
package net.posprinter;

import java.io.ByteArrayOutputStream;

public class IDeviceConnection {

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private String address;

    IDeviceConnection() {
    }

    public void connect(String address, IPOSListener listener) {
        if (address == null || address.isEmpty()) {
            listener.onStatus(POSConnect.CONNECT_FAIL, "no address");
            return;
        }
        this.address = address;
        listener.onStatus(POSConnect.CONNECT_SUCCESS, address);
    }

    boolean isConnect() {
        return address != null;
    }

    public synchronized void sendData(byte[] data) {
        if (!isConnect()) {
            throw new IllegalStateException("printer is not connected");
        }
        received.write(data, 0, data.length);
    }

    // Everything the printer was sent since it was created, in order.
    public synchronized byte[] getReceived() {
        return received.toByteArray();
    }
}
