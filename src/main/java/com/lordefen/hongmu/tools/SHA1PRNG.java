package com.lordefen.hongmu.tools;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Makes the per-request random id "rid": 32 bytes from the SHA1PRNG generator, hashed with SHA-1
 * and written as 40 lower-case hex digits.
 */
public class SHA1PRNG {

    public static String sha1() throws Exception {
        byte[] seed = new byte[32];
        SecureRandom.getInstance("SHA1PRNG").nextBytes(seed);
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
