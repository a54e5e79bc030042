/*
 * Decrypts AES/CBC text that arrives as Base64, using a key and iv that the caller passes as
 * strings.
 */
package com.mibenex.base.core.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * AES/CBC/PKCS5Padding：客户端把密码加密成 Base64 文本传来
 */
public class AESUtils {

    /** 解密 Base64 密文；key 与 iv 是 16 个字符。密文不对时抛出 IllegalArgumentException */
    public static String decrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key and iv are taken as UTF-8 bytes, so "16 characters" holds only for
            // single-byte characters. A key of the wrong byte length fails init and ends up as
            // IllegalArgumentException.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // java.util.Base64 is written out in full because this package has its own Base64
            // class. The MIME decoder tolerates line breaks in the text, and a wrong key usually
            // shows up as a padding failure.
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
