/*
 * Holds fixed AES parameter values and two helpers: one builds a random string from
 * resource-defined letters, and the other returns its input unchanged.
 */
package soltanor.sicpl.ayer.net;

import android.content.Context;

import java.util.Random;

import soltanor.sicpl.ayer.R;

public final class CryptoSettings {
    public boolean initialized;
    private final String cryptoName;
    private final String transformation;
    private final String charset;
    private final String hashAlgorithm;
    private final byte[] iv;

    public CryptoSettings() {
        cryptoName = "AESCrypted";
        transformation = "AES/CBC/PKCS7Padding";
        charset = "UTF-8";
        hashAlgorithm = "SHA-256";
        iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        initialized = false;
    }

    /**
     * Picks R.integer.mysix characters uniformly, with repeats, from the R.string.myu string; for
     * example, letters "ab" and length 3 could give "bab". An empty letter string makes nextInt(0)
     * throw, and any exception returns "".
     */
    public String generateRandomString(Context context) {
        String encryptedString = "";

        try {
            char[] letters = context.getResources().getString(R.string.myu).toCharArray();
            StringBuilder s = new StringBuilder();

            Random rand = new Random();
            int length = context.getResources().getInteger(R.integer.mysix);
            for (int i = 0; i < length; i++) {
                s.append(letters[rand.nextInt(letters.length)]);
            }

            encryptedString = s.toString();
        } catch (Exception e) {
        }

        return encryptedString;
    }

    public String passthrough(String str) {
        return str;
    }
}
