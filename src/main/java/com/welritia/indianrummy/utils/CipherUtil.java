/*
 * Encrypts and decrypts byte arrays through one shared routine that builds a new cipher on every
 * call, so calls share no state.
 */
package com.welritia.indianrummy.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Socket and chooseServer payload cipher: AES/CBC/PKCS5Padding; the key text is hashed with SHA-256 to an AES-256 key.
public class CipherUtil {

    public static byte[] encrypt(byte[] iv, byte[] key, byte[] data) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, iv, key, data);
    }

    public static byte[] decrypt(byte[] iv, byte[] key, byte[] data) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, iv, key, data);
    }

    private static byte[] run(int mode, byte[] iv, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Any key length gives a 32-byte digest, so a 10-byte key still makes an AES-256 key; both
        // sides must pass the same key bytes.
        SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
        // The IV must be 16 bytes, the AES block size, or init throws.
        cipher.init(mode, keySpec, new IvParameterSpec(iv));
        // Padding always adds bytes: 20 bytes of input encrypt to 32, and 16 encrypt to 32 too.
        return cipher.doFinal(data);
    }
}
