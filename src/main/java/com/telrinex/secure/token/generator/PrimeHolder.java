/*
 * Serializable holder for three integer-keyed maps of BigInteger values, which TokenAuthentication
 * reads as the RSA primes and the public exponent candidates. It also holds static constants for
 * the token version and the two lookup keys. Only the maps are part of the serialized form; the
 * static constants come from the class at load time. Lookups therefore find entries only when the
 * serialized maps contain the keys that these constants derive.
 */
package com.telrinex.secure.token.generator;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * This class stores HashMap of keys to be used for Token generation. This is a serializable class.
 *
 */
public class PrimeHolder implements Serializable {

    /**
     * long SerialVersionUID: Contributing Version.
     */
    private static final long serialVersionUID = 1402591334119327480L;

    /**
     * String VERSION: Version of Token.
     */
    private static final String VERSION = "0.1-GA-Production";

    /**
     * int FIRST_KEY: First Key.
     */
    private static final int FIRST_KEY = 2019;

    /**
     * int SECOND_KEY: Second Key.
     */
    private static final int SECOND_KEY = 2;

    /**
     * HashMap pMap: To store P keys.
     */
    private Map<Integer, BigInteger> pMap;

    /**
     * HashMap qMap: To store Q keys.
     */
    private Map<Integer, BigInteger> qMap;

    /**
     * HashMap eMap: To store E keys.
     */
    private Map<Integer, BigInteger> eMap;

    /**
     * Constructor creating the empty key maps.
     *
     */
    public PrimeHolder() {
        // Deserialization does not run this constructor, so loaded instances get their maps from
        // the stream; the capacities are only sizing hints.
        this.pMap = new HashMap<Integer, BigInteger>(31);
        this.qMap = new HashMap<Integer, BigInteger>(10);
        this.eMap = new HashMap<Integer, BigInteger>(12);
    }

    /**
     * Getter method to get HashMap pMap.
     *
     * @return HashMap pMap
     */
    public Map<Integer, BigInteger> getpMap() {
        // Returns the live map rather than a copy, so changes made through it alter this holder.
        return pMap;
    }

    /**
     * @param pMap pMap to be set.
     */
    public void setpMap(Map<Integer, BigInteger> pMap) {
        // Replaces the whole map; a null here makes the later lookup in TokenAuthentication throw
        // NullPointerException.
        this.pMap = pMap;
    }

    /**
     * Getter method to get HashMap qMap.
     *
     * @return HashMap qMap
     */
    public Map<Integer, BigInteger> getqMap() {
        return qMap;
    }

    /**
     * @param qMap qMap to be set.
     */
    public void setqMap(Map<Integer, BigInteger> qMap) {
        this.qMap = qMap;
    }

    /**
     * Getter method to get HashMap eMap.
     *
     * @return HashMap eMap
     */
    public Map<Integer, BigInteger> geteMap() {
        return eMap;
    }

    /**
     * @param eMap eMap to be set.
     */
    public void seteMap(Map<Integer, BigInteger> eMap) {
        this.eMap = eMap;
    }

    /**
     * Getter method to get version String.
     *
     * @return the VERSION
     */
    public static String getVersion() {
        // Embedded in every token and compared during verification, so changing it makes tokens
        // issued earlier fail with INVALID_VERSION.
        return VERSION;
    }

    /**
     * Getter method to get first key integer.
     *
     * @return the first key
     */
    public static int getFirstkey() {
        // Derives both the pMap key and, with the second key, the qMap key, so changing it changes
        // which primes are chosen.
        return FIRST_KEY;
    }

    /**
     * Getter method to get second key integer.
     *
     * @return int secondkey
     */
    public static int getSecondkey() {
        // Selects the eMap entry and also feeds the digit sum that picks the qMap entry.
        return SECOND_KEY;
    }

}
