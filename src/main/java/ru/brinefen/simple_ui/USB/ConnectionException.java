package ru.brinefen.simple_ui.USB;

/**
 * A USB printer could not be opened or did not take the data.
 */
public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
