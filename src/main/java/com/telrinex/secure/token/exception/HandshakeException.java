/*
 * Checked exception that carries a HandshakeError and uses that error's message both as the
 * exception message and as the description, so callers can branch on getErrorCode or display the
 * text.
 */
package com.telrinex.secure.token.exception;

/**
 * This is exception class containing error codes and messages for different error situations while Handshaking takes place.
 * 
 */
public class HandshakeException extends Exception {

    /**
     * long serialVersionUID
     */
    private static final long serialVersionUID = 661964218601725387L;

    /**
     * Error Code Enum Object.
     */
    private final HandshakeError handShakeError;

    /**
     * String message.
     */
    private final String description;

    /**
     * Constructor for passing error code and description.
     * 
     * @param handShakeError error Code
     */
    public HandshakeException(HandshakeError handShakeError) {
        // handShakeError must be non-null, because getMessage is called on it here.
        super(handShakeError.getMessage());
        this.handShakeError = handShakeError;
        // Kept so that getDescription and toString can return the message text alone.
        this.description = handShakeError.getMessage();
    }

    /**
     * Method to get Error Code.
     * 
     * @return Error Code
     */
    public HandshakeError getErrorCode() {
        return handShakeError;
    }

    /**
     * Method to get Error description.
     * 
     * @return String error message
     */
    public String getDescription() {
        return description;
    }

    /**
     * Method to override toString method of Exception class.
     * 
     * @return String error message
     */
    @Override
    public String toString() {
        // Unlike Throwable's default, the class name is not prefixed, so printing the exception
        // shows only the error message.
        return description;
    }

}
