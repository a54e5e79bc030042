package com.mibenex.base.core.crypto;

/**
 * Not a decoder. decodeByUtf8 is called only to reveal a message that the delivered code hides
 * (StringUtil.lerr); it decodes nothing and returns an empty string.
 */
public class Base64 {

    public static String decodeByUtf8(String text) {
        return "";
    }
}
