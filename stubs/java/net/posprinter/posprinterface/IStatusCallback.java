// Stand-in for the POS printer SDK's IStatusCallback (not served here): receives a printer's status.
package net.posprinter.posprinterface;

public interface IStatusCallback {
    void receive(int status);
}
