/*
 * Triple-DES helpers that produce and read Base64 text. The ECB pair takes its key from the
 * des3Key setting, or from DEFAULT_KEY when that is not set. The CBC encoder takes its key and iv
 * from the caller. Every path goes through run.
 */
package com.mibenex.base.core.crypto;

import com.mibenex.base.core.app.AppConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

/**
 * 3DES（DESede）加解密，密文是 Base64 文本
 */
public class Des3Util {

    /** des3Encode/des3Decode 所用的密钥（24 个字符）：设置 des3Key，未设置时为此默认值 */
    private static final String DEFAULT_KEY = "mibenex-des3-default-key";

    /** ECB 模式加密；urlEncode 为 true 时再做 URL 编码 */
    public static String des3Encode(String data, boolean urlEncode) {
        // The single-type import of java.util.Base64 takes precedence over this package's own
        // Base64 class. With urlEncode set, characters such as "+", "/" and "=" become %2B, %2F
        // and %3D.
        String result = Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, "DESede/ECB/PKCS5Padding", AppConfig.getApp("des3Key", DEFAULT_KEY), null,
                data.getBytes(StandardCharsets.UTF_8)));
        return urlEncode ? URLEncoder.encode(result, StandardCharsets.UTF_8) : result;
    }

    /** des3Encode 的逆运算；urlEncode 为 true 时先做 URL 解码 */
    public static String des3Decode(String data, boolean urlEncode) {
        // Undoes des3Encode in reverse order: URL decoding first, then Base64 decoding, then
        // decryption. The MIME decoder accepts line breaks in the text.
        String text = urlEncode ? URLDecoder.decode(data, StandardCharsets.UTF_8) : data;
        return new String(run(Cipher.DECRYPT_MODE, "DESede/ECB/PKCS5Padding", AppConfig.getApp("des3Key", DEFAULT_KEY), null, Base64.getMimeDecoder().decode(text)),
                StandardCharsets.UTF_8);
    }

    /** 加密后再 URL 编码，用作请求里的签名 */
    public static String des3UrlEncodeAndEncode(String data, boolean urlEncode) {
        // des3Encode already URL-encodes when urlEncode is true, so the text is then encoded
        // twice: for example "+" becomes "%2B" and then "%252B".
        return URLEncoder.encode(des3Encode(data, urlEncode), StandardCharsets.UTF_8);
    }

    /** CBC 模式加密：key 24 个字符，iv 8 个字符 */
    public static String des3EncodeCBC(String key, String iv, String data) {
        // The iv must be 8 bytes because that is the DESede block size. Only encryption is offered
        // in CBC mode here.
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, "DESede/CBC/PKCS5Padding", key, iv,
                data.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] run(int mode, String transformation, String key, String iv, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede");
            // A null iv selects init without an IV, which the ECB transformations need.
            if (iv == null) {
                cipher.init(mode, keySpec);
            } else {
                cipher.init(mode, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            }
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Every checked crypto failure, such as a rejected key length or bad padding from a
            // wrong key on decode, is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
