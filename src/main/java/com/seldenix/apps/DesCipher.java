/*
 * Decrypts hex-encoded DES/CBC/PKCS5 ciphertext with a key taken from a seed string and a fixed
 * IV, and returns the plaintext as a String.
 */
package com.seldenix.apps;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 
 * Des解密算法
 *
 */
public final class DesCipher{
 
    /**
     * 解密
     */
    public static String decrypt(String seed, String encrypted) {
        if (encrypted == null)
            return null;
        try {
            // DESKeySpec uses the first 8 seed bytes and throws for shorter seeds. That exception,
            // like any other here, is caught below.
            DESKeySpec dks = new DESKeySpec(seed.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            IvParameterSpec paramSpec = new IvParameterSpec("12345678".getBytes());
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
            // Plaintext bytes become a String using the platform default charset.
            return new String(cipher.doFinal(hexToBytes(encrypted.getBytes())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // on failure the input is returned unchanged
        return encrypted;
    }
 

    private static byte[] hexToBytes(byte[] data) {
        // Odd-length input throws here, and decrypt catches it.
        if (data.length % 2 != 0)
            throw new IllegalArgumentException();

        byte[] raw = new byte[data.length / 2];
        for (int i = 0; i < data.length; i+=2) {
            String str = new String(data,i,2);
            // Each pair of hex characters becomes one byte. For example, "0AFF" gives 0x0A and
            // (byte)0xFF, which is -1.
            raw[i/2] = (byte) Integer.parseInt(str, 16);
        }
        return raw;
    }
 
}
