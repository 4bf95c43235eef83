/*
 * Encrypts or decrypts bytes with the RC4 stream cipher. createKeyBox builds the key-scheduled
 * 256-byte permutation, and crypt walks that permutation to produce a keystream XORed onto the
 * data. Because XOR undoes itself, running crypt again with the same key restores the input, and
 * each call starts from a fresh box.
 */
package com.peldavo.gids.baselibs.utils;

public class Rc4Utils {

    public static byte[] encrypt(String data, String pass) {
        // A null text or key returns null rather than throwing, and an empty key also ends in null
        // through createKeyBox.
        if (pass != null && data != null) {
            return crypt(data.getBytes(), pass);
        } else {
            return null;
        }
    }


    private static byte[] createKeyBox(String key) {
        byte[] keyBytes = key.getBytes();
        byte sBoxBytes[] = new byte[256];
        for (int i = 0; i < 256; i++) {
            sBoxBytes[i] = (byte) i;
        }
        // An empty key returns null before scheduling, and crypt passes that null on to its
        // caller.
        if (keyBytes == null || keyBytes.length == 0) {
            return null;
        }
        int j = 0;
        int temp = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + (keyBytes[temp] & 0xff) + (sBoxBytes[i] & 0xff)) & 0xff;
            byte t = sBoxBytes[i];
            sBoxBytes[i] = sBoxBytes[j];
            sBoxBytes[j] = t;
            temp = ++temp % keyBytes.length;
        }
        return sBoxBytes;
    }

    private static byte[] crypt(byte[] dataBytes, String key) {
        int i = 0;
        int j = 0;
        int t = 0;
        int buffLength = dataBytes.length;
        byte[] result = new byte[buffLength];
        byte[] sBoxBytes = createKeyBox(key);
        if (sBoxBytes == null) {
            return null;
        }
        for (int k = 0; k < buffLength; k++) {
            // Because i is pre-incremented, the first output byte swaps at index 1, not 0.
            i = ++i & 0xff;
            j = (j + (sBoxBytes[i] & 0xff)) & 0xff;
            byte T = sBoxBytes[i];
            sBoxBytes[i] = sBoxBytes[j];
            sBoxBytes[j] = T;
            t = (sBoxBytes[i] & 0xff) + (sBoxBytes[j] & 0xff) & 0xff;
            byte a = dataBytes[k];
            byte b = sBoxBytes[t];
            result[k] = (byte) (a ^ b);

        }
        return result;
    }


}
