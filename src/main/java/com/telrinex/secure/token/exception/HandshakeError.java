/*
 * Fixed set of failure codes that HandshakeException carries, each tied to a constant
 * human-readable message read through getMessage. Callers compare the enum constant itself, as the
 * test does, rather than the text.
 */
package com.telrinex.secure.token.exception;

/**
 * This is the enum of error codes, each with its message, for the situations in which a Handshake fails.
 *
 */
public enum HandshakeError {

    /**
     * The keys could not be loaded.
     */
    INTERNAL_ERROR("Internal error: the keys could not be loaded"),

    /**
     * The token is not a decimal number, or the decrypted token lacks its parts or its message.
     */
    INVALID_STRING("Invalid token string"),

    /**
     * The token was made for another version.
     */
    INVALID_VERSION("Invalid token version"),

    /**
     * The token is older than its timeout.
     */
    TIMEOUT("Token timed out");

    /**
     * String message.
     */
    private final String message;

    /**
     * Constructor for passing the error message.
     *
     * @param message String error message
     */
    private HandshakeError(String message) {
        // Each constant passes its text once when the enum is initialised, and the field is final,
        // so a message never changes at runtime.
        this.message = message;
    }

    /**
     * Method to get Error message.
     *
     * @return String error message
     */
    public String getMessage() {
        return message;
    }

}
