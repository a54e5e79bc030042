/*
 * Computes MD5 or SHA-256 digests over the UTF-8 bytes of a text and returns them as lowercase hex
 * or Base64.
 */
package com.mibenex.base.core.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * 摘要：密码按 MD5(密码 + 因子) 存储，因子是用户 ID
 */
public class EncryptUtil {

    /** MD5(text + factor)，32 位小写十六进制 */
    public static String encryptMd5ByFactor(String text, String factor) {
        // A null factor counts as empty, so the result equals the MD5 of the text alone. A null
        // text is concatenated as "null" here, whereas encryptSha256 and encrypt throw on null.
        return toHex(digest("MD5", text + (factor == null ? "" : factor)));
    }

    /** SHA-256，64 位小写十六进制 */
    public static String encryptSha256(String text) {
        return toHex(digest("SHA-256", text));
    }

    /** SHA-256 摘要的 Base64 文本 */
    public static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(digest("SHA-256", text));
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        // Two hex characters per byte: 16 MD5 bytes give 32 characters and 32 SHA-256 bytes give
        // 64.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x prints a byte as unsigned, so -1 becomes "ff" and 10 becomes "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
