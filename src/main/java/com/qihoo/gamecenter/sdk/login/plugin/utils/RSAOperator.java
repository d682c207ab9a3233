/*
 * Parses the X.509 public key once in the constructor and keeps it; each encrypt call builds a
 * fresh PKCS#1 cipher, and its input must be no longer than the key size minus 11 bytes.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption (PKCS#1 padding) with an X.509-encoded public key.
 */
public class RSAOperator {
    private final PublicKey mKey;

    public RSAOperator(byte[] x509PublicKey) throws Exception {
        mKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509PublicKey));
    }

    public byte[] encrypt(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, mKey);
        return cipher.doFinal(plain);
    }
}
