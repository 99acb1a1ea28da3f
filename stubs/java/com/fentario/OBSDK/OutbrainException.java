// Stand-in for the recommendations SDK's com.fentario.OBSDK.OutbrainException (its facade is not in the tree).
package com.fentario.OBSDK;

public class OutbrainException extends Exception {
    public OutbrainException(String message) {
        super(message);
    }

    public OutbrainException(Exception cause) {
        super(cause);
    }
}
