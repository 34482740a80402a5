// Stand-in for the POS printer SDK's common printer base (not served here): sends commands down its connection.
package net.posprinter;

import java.nio.charset.StandardCharsets;

public class a_2 {

    final IDeviceConnection connection;

    public a_2(IDeviceConnection connection) {
        this.connection = connection;
    }

    public a_2 sendData(byte[] data) {
        connection.sendData(data);
        return this;
    }

    public a_2 sendData(String command) {
        return sendData(command.getBytes(StandardCharsets.UTF_8));
    }

    // The status a printer reports: 0 when ready, -1 when its connection is not open.
    int currentStatus() {
        return connection.isConnect() ? 0 : -1;
    }
}
