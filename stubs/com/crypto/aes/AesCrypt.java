/* Adapter: the obfuscated name of com.scottyab:aescrypt's AESCrypt, handing on to the real library. */
package com.crypto.aes;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class AesCrypt {
    public static String decrypt(String password, String base64EncodedCipherText) throws GeneralSecurityException {
        return AESCrypt.decrypt(password, base64EncodedCipherText);
    }
}
