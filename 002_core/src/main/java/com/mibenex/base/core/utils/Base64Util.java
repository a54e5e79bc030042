/*
 * Encodes bytes, or everything left in a stream, as standard Base64 text.
 */
package com.mibenex.base.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Base64;

/**
 * 图片等二进制内容转 Base64 文本
 */
public class Base64Util {

    /** 读完流中的内容，转成 Base64 */
    public static String getImageStr(InputStream in) {
        try {
            // readAllBytes reads to the end of the stream but does not close it, so the caller
            // still owns in.
            return bytesToBase64String(in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String bytesToBase64String(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
