package ru.brinefen.simple_ui.textdetector;

/**
 * Outcome of one HTTP request: the response body, the status code (-1 when the request failed)
 * and the error message ("" on success).
 */
public class RequestResult {

    public String message;
    public int resultcode;
    public String error;

    public RequestResult(String message, int resultcode, String error) {
        this.message = message;
        this.resultcode = resultcode;
        this.error = error;
    }
}
