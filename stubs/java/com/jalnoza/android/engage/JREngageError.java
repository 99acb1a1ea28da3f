// Stand-in for the Engage sign-in library (on no registry): an error with a message.
package com.jalnoza.android.engage;

public class JREngageError {
    private final String message;

    public JREngageError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
