/*
 * Exception carrying an HTTP status code with its cause; the Volley adapter passes 0 when no
 * response arrived.
 */
package io.teldalio.common.http;

public class InvocationError extends Exception {

    private final int statusCode;

    public InvocationError(int statusCode, Throwable cause) {
        super(cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
