/*
 * Provides AES helpers for the network layer. encrypt and decrypt run AES/CBC/PKCS5Padding over
 * Base64 text, using the key string's bytes as both the AES key and the IV. Because an AES IV is
 * 16 bytes, key must encode to exactly 16 bytes. The instance methods read a string resource
 * through CryptoSettings.passthrough and decrypt text with AESCrypt under a key from
 * SplashScreenAct.decodeKey.
 */
package soltanor.sicpl.ayer.net;

import android.content.Context;
import android.util.Base64;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import soltanor.sicpl.ayer.R;
import soltanor.sicpl.ayer.SplashScreenAct;

public class CipherHelper {

    public static String encodedKey = "8ztuEHkgmR0oMEc0J44E6A==";
    public static String encodedIv = "bNe+lAy5Ipf57rUCbYGANg==";
    public final String transformation = "AES/ECB/PKCS7Padding";
    Context context;
    CryptoSettings cryptoSettings;

    public CipherHelper(Context context) {
        this.context = context;
        cryptoSettings = new CryptoSettings();
    }

    /**
     * Base64.DEFAULT output ends with a newline and wraps long lines, so callers that embed the
     * result, such as ApiClient.buildParams, trim it.
     */
    public static String encrypt(String dataToEncrypt, String key) {
        byte[] encryptedData = null;
        byte iv[] = key.getBytes();
        try {
            // split("/")[0] yields "AES", the algorithm name SecretKeySpec expects.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES/CBC/PKCS5Padding".split("/")[0]);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));

            encryptedData = cipher.doFinal(dataToEncrypt.getBytes());
        } catch (Exception e) {
        }
        return new String(Base64.encodeToString(encryptedData, Base64.DEFAULT));
    }

    public static String decrypt(String dataToDecrypt, String key) {
        byte[] decryptedText = null;
        byte iv[] = key.getBytes();
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES/CBC/PKCS5Padding".split("/")[0]);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));

            decryptedText = cipher.doFinal(Base64.decode(dataToDecrypt.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return new String(decryptedText);
    }

    public String getAllPlacesName() {
        String str = context.getResources().getString(R.string.allplaceesname);
        String allPlaceesName = cryptoSettings.passthrough(str);
        return allPlaceesName;
    }

    /**
     * Returns null if AESCrypt throws a GeneralSecurityException, for example on a wrong key or
     * corrupt input.
     */
    public String decryptWithKey(String encryptedText) {
        String decryptedString = null;
        String key = SplashScreenAct.decodeKey();
        try {
            decryptedString = AESCrypt.decrypt(key, encryptedText);
        } catch (GeneralSecurityException e) {
        }
        return decryptedString;

    }
}
