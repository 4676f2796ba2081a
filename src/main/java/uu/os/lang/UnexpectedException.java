/*
 * Unchecked exception for unexpected states, always raised with status 500 and UNDEFINED_CODE; the
 * one-argument form supplies the fixed text "Unexpected exception." as its message.
 */
package uu.os.lang;

/**
 * Exception for unexpected states.
 */
public class UnexpectedException extends RuntimeException {

    private static final long serialVersionUID = 654432516392645577L;

    public UnexpectedException(Throwable exception) {
        this("Unexpected exception.", exception);
    }

    public UnexpectedException(String message, Throwable exception, Object... parameters) {
        super(500, RuntimeException.UNDEFINED_CODE, message, exception, parameters);
    }

}
