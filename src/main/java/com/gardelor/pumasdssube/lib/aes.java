/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, producing and consuming
 * Base64 text. Both methods derive a 16-byte key and an identical 16-byte IV from the password, so
 * decrypt recovers only text that was encrypted with the same password.
 */
package com.gardelor.pumasdssube.lib;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class aes {
    // Şifrele
    public static String encrypt(String text, String password) throws Throwable {
        byte [] plaintext = text.getBytes("UTF-8");

        // The count comes from characters, but the copy takes that many UTF-8 bytes. For example,
        // "abc" fills the first three bytes and leaves the rest zero, and anything past 16 is
        // ignored.
        int len = password.length(); if (len > 16) { len = 16; } // maksimum 16 haneli
        byte[] sessionKey = new byte[16];
        System.arraycopy(password.getBytes("UTF-8"), 0, sessionKey, 0, len);

        byte[] iv = new byte[16];
        System.arraycopy(password.getBytes("UTF-8"), 0, iv, 0, len);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));

        byte [] ciphertext = cipher.doFinal(plaintext);
        // Base64.DEFAULT wraps long output and ends it with a newline, so callers receive text
        // with a trailing line break.
        return Base64.encodeToString(ciphertext, Base64.DEFAULT);
    }

    // Şifre çöz
    public static String decrypt(String text, String password) throws Throwable {
        byte [] plaintext = Base64.decode(text, Base64.DEFAULT);

        int len = password.length(); if (len > 16) { len = 16; } // maksimum 16 haneli
        byte[] sessionKey = new byte[16];
        System.arraycopy(password.getBytes("UTF-8"), 0, sessionKey, 0, len);

        byte[] iv = new byte[16];
        System.arraycopy(password.getBytes("UTF-8"), 0, iv, 0, len);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));

        byte [] ciphertext = cipher.doFinal(plaintext);
        return new String(ciphertext, "UTF-8");
    }

}
