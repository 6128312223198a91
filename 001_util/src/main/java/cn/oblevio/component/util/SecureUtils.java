/*
 * Produces random codes: getCheckCode hashes RandomUtils.toZStrs(32) with EncryptUtils.toMD5, and
 * the other two draw len characters from a RandomUtils pool with one shared SecureRandom.
 */
package cn.oblevio.component.util;

import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;

public abstract class SecureUtils {
    
    private static final SecureRandom RANDOM = new SecureRandom();
    
    public static String getCheckCode() {
        return EncryptUtils.toMD5(RandomUtils.toZStrs(32));
    }

    public static String getNCode(int len) {
        String chars = RandomUtils.toNStrs(len);
        // With a non-null pool, start and end of 0 let RandomStringUtils pick across the whole
        // array.
        return RandomStringUtils.random(len, 0, 0, false, false, chars == null ? null : chars.toCharArray(), RANDOM);
    }

    public static String getZCode(int len) {
        String chars = RandomUtils.toZStrs(len);
        return RandomStringUtils.random(len, 0, 0, false, false, chars == null ? null : chars.toCharArray(), RANDOM);
    }
    
    public static void main(String[] args) {
        System.out.println(getCheckCode());
        System.out.println(getNCode(8));
        System.out.println(getZCode(10));
    }
}
