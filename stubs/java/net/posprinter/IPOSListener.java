// Stand-in for the POS printer SDK's IPOSListener (not served here): hears how a connection attempt ended.
package net.posprinter;

public interface IPOSListener {
    void onStatus(int code, String message);
}
