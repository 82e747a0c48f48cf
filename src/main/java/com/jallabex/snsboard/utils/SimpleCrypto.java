/*
 * Encrypts and decrypts strings with AES and passes the ciphertext around as uppercase hex text.
 * getRawKey turns a key string into a 128-bit key by seeding a SHA1PRNG for a KeyGenerator, and
 * the public methods give that key to the private encrypt and decrypt. From API 17,
 * encryptNetworkKey and encryptCertification change the derived key bytes before use, while
 * decrypt always uses the derived key unchanged. toHex, toByte and fromHex convert between bytes
 * and hex with two characters per byte.
 */
package com.jallabex.snsboard.utils;

import android.os.Build;

import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto {
    /**
     * Indexed by nibble value 0 to 15, which makes the output uppercase.
     */
    private static final String HEX = "0123456789ABCDEF";

    public static String encrypt(String pev_key, String text) throws Exception {
        // getBytes uses the platform default charset for both the key and the text, and decrypt's
        // new String relies on the same charset for the text to come back unchanged.
        final byte[] enc_text = encrypt(getRawKey(pev_key.getBytes()), text.getBytes());
        return toHex(enc_text);
    }

    public static String encryptNetworkKey(String pev_key, String network_security_key, String text) throws Exception {
        byte[] raw_key = getRawKey(pev_key.getBytes());
        if(Build.VERSION.SDK_INT >= 17){
            if(YouFrameUtils.isEmpty(network_security_key) == false){
                // Comma-separated values, each one replacing the key byte at its position. Values
                // past the 16-byte key are skipped, and bytes with no value keep what getRawKey
                // gave them.
                List<String> values = Arrays.asList(network_security_key.split(","));
                for(int i = 0; i < values.size(); i++){
                    String data = values.get(i);
                    if(data != null && i < raw_key.length){
                        // The cast keeps only the low 8 bits, so a value of 300 becomes 44.
                        raw_key[i] = (byte)YouFrameUtils.getSafeInteger(data);
                    }
                }
            }else{
                raw_key[0] = 0; raw_key[1] = 0; raw_key[2] = 0; raw_key[3] = 0;
                raw_key[4] = 0; raw_key[5] = 0; raw_key[6] = 0; raw_key[7] = 0;
                raw_key[8] = 0; raw_key[9] = 0; raw_key[10] = 0; raw_key[11] = 0;
                raw_key[12] = 0; raw_key[13] = 0; raw_key[14] = 0; raw_key[15] = 0;
            }
        }
        final byte[] enc_text = encrypt(raw_key, text.getBytes());
        return toHex(enc_text);
    }

    public static String encryptCertification(String certification_key, String text) throws Exception {
        byte[] raw_key = getRawKey(certification_key.getBytes());
        if(Build.VERSION.SDK_INT >= 17){
            raw_key[0] = 0; raw_key[1] = 0; raw_key[2] = 0; raw_key[3] = 0;
            raw_key[4] = 0; raw_key[5] = 0; raw_key[6] = 0; raw_key[7] = 0;
            raw_key[8] = 0; raw_key[9] = 0; raw_key[10] = 0; raw_key[11] = 0;
            raw_key[12] = 0; raw_key[13] = 0; raw_key[14] = 0; raw_key[15] = 0;
        }
        final byte[] enc_text = encrypt(raw_key, text.getBytes());
        return toHex(enc_text);
    }

    public static String decrypt(String pev_key, String text) throws Exception {
        final byte[] raw_key = getRawKey(pev_key.getBytes());
        // toByte turns the hex back into bytes, and any exception from the cipher passes to the
        // caller.
        final byte[] dec_text = decrypt(raw_key, toByte(text));
        return new String(dec_text);
    }

    private static byte[] getRawKey(byte[] seed) throws Exception {
        final KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // the seeded SHA1PRNG that gives the same key for the same seed: SUN's where the host has
        // it (Conscrypt's SHA1PRNG, the host's first provider, ignores the seed); Android has no
        // SUN provider and takes its own, whose key encryptNetworkKey and encryptCertification
        // replace from API 17
        final SecureRandom sr = Security.getProvider("SUN") != null ? SecureRandom.getInstance("SHA1PRNG", "SUN") : SecureRandom.getInstance("SHA1PRNG");
        sr.setSeed(seed);
        // 128 asks for a 16-byte key, which is why the network and certification methods can index
        // key bytes 0 to 15.
        kgen.init(128, sr);
        final SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    private static byte[] encrypt(byte[] raw_key, byte[] clear_text) throws Exception {
        final SecretKeySpec skeySpec = new SecretKeySpec(raw_key, "AES");
        // The transformation names only the algorithm, so mode and padding are the provider's
        // defaults. Encrypting and decrypting therefore need providers with the same defaults.
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear_text);
    }

    private static byte[] decrypt(byte[] raw_key, byte[] encryped_text) throws Exception {
        final SecretKeySpec skeySpec = new SecretKeySpec(raw_key, "AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encryped_text);
    }

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        // Decodes the bytes with the platform default charset.
        return new String(toByte(hex));
    }

    public static byte[] toByte(String hex_text) {
        // Odd-length input drops the last character, so "0A1" gives the single byte 10. "FF"
        // parses to 255 and byteValue makes it -1, and a pair that is not hex throws
        // NumberFormatException.
        final int len = hex_text.length() / 2;
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++) result[i] = Integer.valueOf(hex_text.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        // Null gives an empty string rather than an exception.
        if (buf == null) return "";
        final StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // Writes the high nibble, then the low. The & 0x0f removes the sign bits that >> brings
        // in, so byte -1 gives "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
