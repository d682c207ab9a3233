/*
 * Wraps DES in ECB mode with PKCS5 padding behind string helpers. qucEncryptStr encodes the text
 * as UTF-8, encrypts it, Base64-encodes it without line breaks, then URL-encodes the result;
 * qucDecryptStr URL-decodes before calling decryptStr. Encryption failures come back as null and
 * decryption failures as an empty string, never as exceptions.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 用户中心协议的加解密：DES(ECB/PKCS5)，密钥取前8字节，密文Base64；parad 再做 URL 编码。
 */
public class EncryptUtil {

    /** 加密请求参数，结果可直接拼在 "parad=" 后面 */
    public static String qucEncryptStr(String plain, String key) {
        try {
            return URLEncoder.encode(Base64.encodeToString(des(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"), key),
                    Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 解密 URL 中原样的 parad */
    public static String qucDecryptStr(String parad, String key) {
        return decryptStr(toUrlDecodeStr(parad), key);
    }

    /** 解不开时返回 ""，调用方据此保留原文 */
    public static String decryptStr(String enc, String key) {
        try {
            return new String(des(Cipher.DECRYPT_MODE, Base64.decode(enc, Base64.NO_WRAP), key), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String toUrlDecodeStr(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    private static byte[] des(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec throws when the key's UTF-8 form is shorter than 8 bytes; the callers turn
        // that into null or an empty string.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return cipher.doFinal(data);
    }
}
