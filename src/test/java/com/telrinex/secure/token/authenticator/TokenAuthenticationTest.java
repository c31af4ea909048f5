/*
 * Drives TokenAuthentication end to end: it round-trips a fresh token, corrupts a digit, lets a
 * token age past a 1 ms timeout, and builds its own ciphertexts from the bundled keys.ser so that
 * well-formed tokens reach each HandshakeError case. Every failure goes through assertError, which
 * checks the error code, not the message.
 */
package com.telrinex.secure.token.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.telrinex.secure.token.exception.HandshakeError;
import com.telrinex.secure.token.exception.HandshakeException;
import com.telrinex.secure.token.generator.PrimeHolder;

import java.io.ObjectInputStream;
import java.math.BigInteger;

import org.junit.Test;

/**
 * This is the test of generating and verifying tokens as a caller does.
 *
 */
public class TokenAuthenticationTest {

    /**
     * A fresh token verifies within its timeout.
     *
     * @throws Exception if the token is not valid
     */
    @Test
    public void freshTokenVerifies() throws Exception {
        TokenAuthentication.verifyToken(TokenAuthentication.generateToken(), 60000);
    }

    /**
     * A token with one digit changed decrypts to garbage.
     *
     * @throws Exception if no token could be generated
     */
    @Test
    public void changedDigitGivesInvalidString() throws Exception {
        String token = TokenAuthentication.generateToken();
        // Replaces the sixth character with the next digit modulo 10, so 7 becomes 8 and 9 becomes
        // 0, and the token stays a decimal number of the same length.
        String changed = token.substring(0, 5) + ((token.charAt(5) - '0' + 1) % 10) + token.substring(6);
        assertError(HandshakeError.INVALID_STRING, changed, 0);
    }

    /**
     * A token older than its timeout fails, and passes with no limit.
     *
     * @throws Exception if no token could be generated or it is not valid without limit
     */
    @Test
    public void oldTokenTimesOutButPassesWithoutLimit() throws Exception {
        String token = TokenAuthentication.generateToken();
        // Sleeping 20 ms makes the token older than the 1 ms timeout below, while timeout 0 then
        // turns the age check off and the same token passes.
        Thread.sleep(20);
        assertError(HandshakeError.TIMEOUT, token, 1);
        TokenAuthentication.verifyToken(token, 0);
    }

    /**
     * Well-formed tokens of another version or with another message are refused.
     *
     * @throws Exception if the keys could not be read
     */
    @Test
    public void otherVersionOrMessageIsRefused() throws Exception {
        long now = System.currentTimeMillis();
        // The plaintext follows the time, message, time, version layout; only the version differs
        // here, so INVALID_VERSION is expected, while the next case keeps the current version and
        // changes only the message.
        assertError(HandshakeError.INVALID_VERSION, encrypt("@T:" + now + "@M:TelrinexCloudConnector@T:" + now + "@V:0.2"), 0);
        assertError(HandshakeError.INVALID_STRING,
                encrypt("@T:" + now + "@M:Other@T:" + now + "@V:" + PrimeHolder.getVersion()), 0);
    }

    /**
     * Checks that verifying the token fails with the given error.
     */
    private static void assertError(HandshakeError error, String token, long timeout) {
        assertEquals(error, assertThrows(HandshakeException.class, () -> TokenAuthentication.verifyToken(token, timeout)).getErrorCode());
    }

    /**
     * Encrypts a plain token string with the public key of the shipped keys.ser.
     */
    private static String encrypt(String plain) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(
                TokenAuthentication.class.getResourceAsStream("keys.ser"))) {
            PrimeHolder holder = (PrimeHolder) in.readObject();
            BigInteger modulus = holder.getpMap().get(Integer.MAX_VALUE).multiply(holder.getqMap().get(5));
            // Reads the plain bytes as one big integer and raises it to the exponent stored under
            // getSecondkey, modulo the product of the two stored primes, giving the decimal string
            // form a token uses.
            return new BigInteger(plain.getBytes()).modPow(holder.geteMap().get(PrimeHolder.getSecondkey()), modulus).toString();
        }
    }

}
