/*
 * Wraps javax.crypto AES for strings in three forms. encrypt uses the class's KEY bytes in
 * AES/CFB/PKCS5Padding with a fixed IV and returns Base64. decrypt(key, encrypted) takes a
 * Base64-encoded key and uses the same mode and IV. decrypt(str, secret, salt) derives its key
 * through initCipher with PBKDF2WithHmacSHA256 and decrypts AES/CBC. Only the three-argument form
 * depends on another method here.
 */
package ru.brinefen.simple_ui;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class  CryptoUtil {
    private static final String KEY = "YOUR_16_BYTE_KEY";
    private static final String IV = "abcdefgh";

    private static final String ALGORITHM = "AES";

    private static final String MODE = "AES/CFB/PKCS5Padding";


    /**
     * Encrypts text's bytes in the platform default charset. The AES key size is the byte length
     * of KEY, and Cipher.init rejects anything other than 16, 24 or 32 bytes. If doFinal fails,
     * encrypted stays an empty array and the Base64 of zero bytes is returned instead of an
     * exception. Base64.DEFAULT wraps long output across lines.
     */
    public static String  encrypt(String text) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), ALGORITHM);

        Cipher cipher = Cipher.getInstance(MODE);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[] { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07,
                0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f }));
            byte[] encrypted = new byte[0];

        try {
            encrypted = cipher.doFinal(text.getBytes());
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);

    }

    /**
     * The key must be standard Base64 without line breaks, since java.util.Base64's basic decoder
     * rejects them; on Android that decoder also needs API 26 and up. The ciphertext is decoded
     * with the Android decoder, and the plaintext is read as UTF-8. It returns null only if UTF-8
     * is unsupported, while cipher errors propagate to the caller.
     */
    public static String decrypt(String key, String encrypted) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {


            //Decode the encyrpted string using base64
            byte[] encrypt= android.util.Base64.decode(encrypted, android.util.Base64.NO_PADDING);

            byte[] decodedKey ;
             SecretKey originalKey;

            // декодируем ключ, написанный в Base64, в массив байтов исходного ключа
            decodedKey = java.util.Base64.getDecoder().decode(key);
            // восстанавливаем ключ
             originalKey = new javax.crypto.spec.SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");

            // Decipher it with the fixed IV
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[] { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07,
                    0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f });
            SecretKeySpec skeySpec = new SecretKeySpec(originalKey.getEncoded(), "AES");
            Cipher cipher = Cipher.getInstance(MODE);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            //Return decrypted data after formatting to UTF
            try {
                return new String(cipher.doFinal(encrypt), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }

    }

    /**
     * Base64-decodes the input, decrypts it with the derived key, and builds the result in the
     * platform default charset. Every failure propagates as an exception.
     */
    public static String decrypt(final String strToDecrypt, final String secret, final String salt) throws Exception {
        byte[] decryptedBytes = initCipher(secret, salt, Cipher.DECRYPT_MODE)
                .doFinal(Base64.decode(strToDecrypt, Base64.DEFAULT));
        return new String(decryptedBytes);
    }

    /**
     * Derives a 256-bit (32-byte) AES key from secret and the default-charset bytes of salt, using
     * 65536 PBKDF2 iterations. That cost is paid again on each call because nothing is cached. The
     * cipher is AES/CBC/PKCS5PADDING with a fixed IV of new byte[16].
     */
    private static Cipher initCipher(final String secret, final String salt, final int cipherMode) throws Exception {

        final int iterationCount = 65536;
        final int keyLength = 256;
        final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        final KeySpec keySpec = new PBEKeySpec(secret.toCharArray(), salt.getBytes(), iterationCount, keyLength);
        final SecretKey key = factory.generateSecret(keySpec);

        final SecretKey secretKey = new SecretKeySpec(key.getEncoded(), "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(cipherMode, secretKey, new IvParameterSpec(new byte[16]));

        return cipher;
    }
}
