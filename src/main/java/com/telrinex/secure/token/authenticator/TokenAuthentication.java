/*
 * Issues and checks tokens built with textbook RSA, using keys taken from a PrimeHolder that is
 * deserialized from a classpath resource when the class loads. generateToken and verifyToken both
 * call generateKeys, which rebuilds the exponents and modulus from fixed map keys on every call,
 * so the two sides agree as long as they load the same resource. The plaintext is a
 * marker-delimited string of two timestamps, a fixed word and the version. verifyToken decrypts it
 * and passes it to matchDecryptString, which rejects a bad token by throwing HandshakeException.
 * After the static initializer runs, the shared holder is only read.
 */
package com.telrinex.secure.token.authenticator;

import com.telrinex.secure.token.exception.HandshakeError;
import com.telrinex.secure.token.exception.HandshakeException;
import com.telrinex.secure.token.generator.PrimeHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;

/**
 * 
 * This is the Token Authenticator class which prepares the token string and encrypts it.
 * 
 */
public enum TokenAuthentication {
/**
 * No constants are declared, so the enum cannot be instantiated and serves only as a holder for
 * static members.
 */
;

    /**
     * This stores the path of keys.ser binary file.
     */
    private static final String KEYS_PATH = "com/telrinex/secure/token/authenticator/keys.ser";

    /**
     * Object of Prime Holder class to hold keys for encoding and decoding.
     */
    private static PrimeHolder primeHolder = null;

    static {
        // Runs once at class load; an IOException or ClassNotFoundException is swallowed and
        // leaves primeHolder null, which later surfaces as INTERNAL_ERROR from both public
        // methods.
        try (InputStream is = TokenAuthentication.class.getClassLoader().getResourceAsStream(KEYS_PATH);
                ObjectInputStream in = new ObjectInputStream(is);) {
            primeHolder = (PrimeHolder) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
        }
    }

    /**
     * Builds the token message and encrypts it with the public exponent.
     * 
     * @return String encrypted token
     * @throws HandshakeException if the keys could not be loaded
     */
    public static String generateToken() throws HandshakeException {

        // Index 0 holds the public exponent, index 1 the modulus and index 2 the private exponent.
        BigInteger[] primeArray = generateKeys();
        if (null == primeArray) {
            throw new HandshakeException(HandshakeError.INTERNAL_ERROR);
        }

        // getBytes uses the platform default charset, and verifyToken decodes with the default as
        // well, so the round trip relies on both sides running with the same charset.
        byte[] message = getEncryptString(PrimeHolder.getVersion()).getBytes();
        // The bytes are read as a signed big-endian number, and the leading '@' keeps it positive;
        // decryption gets this number back only while it stays below the modulus. The result is
        // the ciphertext written in decimal.
        return new BigInteger(message).modPow(primeArray[0], primeArray[1]).toString();
    }

    /**
     * Decrypts the token with the private exponent and checks its content.
     * 
     * @param message String encrypted token
     * @param timeout long validity in milliseconds, 0 for no limit
     * @throws HandshakeException if the token is not valid
     */
    public static void verifyToken(String message, long timeout) throws HandshakeException {

        BigInteger[] primeArray = generateKeys();
        if (null == primeArray) {
            throw new HandshakeException(HandshakeError.INTERNAL_ERROR);
        }

        byte[] decryptMessage;
        try {
            // The decimal text is parsed, raised to the private exponent and turned back into
            // minimal two's-complement bytes, which match the original bytes because the plaintext
            // began with a positive leading byte.
            decryptMessage = new BigInteger(message).modPow(primeArray[2], primeArray[1]).toByteArray();
        } catch (NumberFormatException | NullPointerException e) {
            throw new HandshakeException(HandshakeError.INVALID_STRING);
        }

        matchDecryptString(new String(decryptMessage), PrimeHolder.getVersion(), timeout);

    }

    /**
     * Checks the message part, the version and the timestamp of a decrypted token.
     */
    private static void matchDecryptString(String decryptString, String version, long timeout) throws HandshakeException {

        int msgIndex = decryptString.indexOf(Message.MESSAGE_PART.part);
        int verIndex = decryptString.indexOf(Message.VERSION_PART.part);
        // The plaintext holds "@T:" twice, once before "@M:" and once after the fixed word, so
        // lastIndexOf picks the second timestamp and the first is never read.
        int timeIndex = decryptString.lastIndexOf(Message.TIMESTAMP_PART.part);

        if ((-1 == msgIndex) || (-1 == verIndex) || (-1 == timeIndex)) {
            throw new HandshakeException(HandshakeError.INVALID_STRING);
        }

        // The text between the end of "@M:" and the last "@T:" must be exactly the fixed word.
        String message = decryptString.substring(msgIndex + Message.MESSAGE_PART.part.length(), timeIndex);
        if (!Message.MESSAGE.part.equals(message)) {
            throw new HandshakeException(HandshakeError.INVALID_STRING);
        }

        // Everything after the first "@V:", up to the end of the string, must equal the version.
        String versionStr = decryptString.substring(verIndex + Message.VERSION_PART.part.length(), decryptString.length());
        if (!version.equals(versionStr)) {
            throw new HandshakeException(HandshakeError.INVALID_VERSION);
        }

        String time = decryptString.substring((timeIndex + Message.TIMESTAMP_PART.part.length()), verIndex);

        // A timeout of 0 turns expiry off. Example: for a token issued at 1000 ms with a timeout
        // of 500, the check still passes at 1500 and throws TIMEOUT at 1501.
        if ((0 != timeout) && (System.currentTimeMillis() > (Long.parseLong(time) + timeout))) {
            throw new HandshakeException(HandshakeError.TIMEOUT);
        }

    }

    /**
     * This method is used to generate key array.
     * 
     * @return BigInteger[] keyarray holding keys
     */
    private static BigInteger[] generateKeys() {

        // Stays null when the holder failed to load, and both callers turn that into
        // INTERNAL_ERROR.
        BigInteger[] primeArray = null;
        if (null != primeHolder) {
            primeArray = new BigInteger[3];
            BigInteger publicExponent;
            BigInteger privateExponent;
            BigInteger modulus;

            BigInteger phi;

            int key1 = PrimeHolder.getFirstkey();
            int key2 = PrimeHolder.getSecondkey();

            // With a first key of 2019, Math.pow overflows to infinity and the int cast clamps it
            // to Integer.MAX_VALUE, which becomes the pMap key. A missing entry returns null and
            // makes the multiply below throw NullPointerException.
            BigInteger primeP = primeHolder.getpMap().get((int) (Math.pow(2, key1) - 1));
            // With keys 2019 and 2, the digit sum of 2021 is 5, so the qMap entry under 5 is used;
            // the eMap entry is looked up by key 2.
            BigInteger primeQ = primeHolder.getqMap().get(getSingleDigitSum(key1, key2));
            publicExponent = primeHolder.geteMap().get(key2);

            modulus = primeP.multiply(primeQ);
            phi = (primeP.subtract(BigInteger.ONE)).multiply(primeQ.subtract(BigInteger.ONE));

            // Steps the exponent up until it shares no factor with phi or reaches phi, so that
            // modInverse can find a private exponent d with e·d ≡ 1 mod phi.
            while ((phi.gcd(publicExponent).compareTo(BigInteger.ONE) > 0) && (publicExponent.compareTo(phi) < 0)) {
                publicExponent = publicExponent.add(BigInteger.ONE);
            }

            // Throws ArithmeticException if the exponent is still not coprime with phi.
            privateExponent = publicExponent.modInverse(phi);
            primeArray[0] = publicExponent;
            primeArray[1] = modulus;
            primeArray[2] = privateExponent;
        }

        return primeArray;

    }

    /**
     * This method is used to generate string message to be encrypted.
     * 
     * @param version String version
     * @return String message to be encrypted
     */
    private static String getEncryptString(String version) {

        // Builds "@T:<time>@M:TelrinexCloudConnector@T:<time>@V:<version>", the layout
        // matchDecryptString parses. The clock is read twice, so the two times can differ by a
        // tick.
        return Message.TIMESTAMP_PART.part + System.currentTimeMillis() + Message.MESSAGE_PART.part + Message.MESSAGE.part
                + Message.TIMESTAMP_PART.part + System.currentTimeMillis() + Message.VERSION_PART.part + version;

    }

    /**
     * Repeatedly sums the decimal digits of firstKey + secondKey until a single digit remains.
     */
    private static int getSingleDigitSum(int firstKey, int secondKey) {

        // Example with 2019 and 2: the digits of 2021 are 1, 2, 0 and 2, which total 5; since that
        // is below 10, 5 is returned. A total of 19 would be summed again to 10 and then to 1.
        int sum = firstKey + secondKey;
        int singleSum = 0;
        int digit = 0;
        while (true) {
            if (0 != sum) {
                digit = (sum % 10);
                singleSum = singleSum + digit;
                sum = sum / 10;

            } else {
                // Here sum is zero, so the addition leaves singleSum unchanged; a total above 9 is
                // fed back in as the new sum.
                singleSum = singleSum + sum;
                if (singleSum > 9) {
                    sum = singleSum;
                    singleSum = 0;
                } else {
                    break;
                }
            }
        }
        return singleSum;
    }

    /**
     * Value in enum is contributed in message string.
     * 
     */
    private static enum Message {
        MESSAGE_PART("@M:"), VERSION_PART("@V:"), TIMESTAMP_PART("@T:"), MESSAGE("TelrinexCloudConnector");

        private String part;

        private Message(String part) {
            this.part = part;
        }
    }

}
