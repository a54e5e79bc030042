/*
 * Checks a callback's signature and decrypts its payload. The constructor decodes the key into the
 * final aesKey once; VerifyURL computes the SHA-1 over token, timestamp, nonce and ciphertext and
 * only calls decrypt when it matches. decrypt strips the padding, cuts out the message by its
 * length prefix and requires the trailing bytes to equal receiveId. A failure at any step becomes
 * an AesException with that step's code.
 */
package mibenex.weixin.tencent;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 企业微信回调消息的签名校验与解密：
 * 签名为 token、timestamp、nonce、密文按字典序排序拼接后的 SHA1（十六进制小写）；
 * 密文为 AES-256-CBC（密钥为 EncodingAESKey 补 "=" 后 Base64 解码的 32 字节，IV 取其前 16 字节，PKCS#7 按 32 字节补位），
 * 明文为 16 字节随机串 + 4 字节网络字节序的消息长度 + 消息 + 企业ID。
 */
public class WXBizMsgCrypt {
    private final String token;
    private final String receiveId;
    private final byte[] aesKey;

    public WXBizMsgCrypt(String token, String encodingAesKey, String receiveId) throws AesException {
        // 43 Base64 characters plus one "=" make 44, which decode to exactly 32 bytes.
        if (encodingAesKey == null || encodingAesKey.length() != 43) {
            throw new AesException(AesException.IllegalAesKey, "EncodingAESKey must be 43 characters");
        }
        this.token = token;
        this.receiveId = receiveId;
        try {
            this.aesKey = Base64.getDecoder().decode(encodingAesKey + "=");
        } catch (IllegalArgumentException e) {
            throw new AesException(AesException.IllegalAesKey, e.getMessage());
        }
    }

    /**
     * 验证回调URL：校验签名并解密 echostr，返回解密后的明文
     */
    public String VerifyURL(String msgSignature, String timeStamp, String nonce, String echoStr) throws AesException {
        String signature = getSHA1(token, timeStamp, nonce, echoStr);
        // equals is case-sensitive, and getSHA1 yields lower-case hex, so an upper-case signature
        // is rejected.
        if (!signature.equals(msgSignature)) {
            throw new AesException(AesException.ValidateSignatureError, "signature mismatch");
        }
        return decrypt(echoStr);
    }

    private static String getSHA1(String... parts) throws AesException {
        try {
            // Sorting a clone leaves the caller's array untouched; the order is String.compareTo,
            // by UTF-16 code unit.
            String[] sorted = parts.clone();
            Arrays.sort(sorted);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(String.join("", sorted).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255, so each byte gives exactly
                // two hex digits, 40 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new AesException(AesException.ComputeSignatureError, e.toString());
        }
    }

    private String decrypt(String text) throws AesException {
        byte[] plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(Arrays.copyOfRange(aesKey, 0, 16)));
            plain = cipher.doFinal(Base64.getDecoder().decode(text));
        } catch (Exception e) {
            throw new AesException(AesException.DecryptAESError, e.toString());
        }
        String msg;
        String fromReceiveId;
        try {
            // The last byte is the pad count; a value outside 1..32 is treated as no padding, so
            // nothing is trimmed.
            int pad = plain[plain.length - 1] & 0xff;
            if (pad < 1 || pad > 32) {
                pad = 0;
            }
            byte[] content = Arrays.copyOfRange(plain, 0, plain.length - pad);
            // Reads a big-endian int from bytes 16..19; a buffer that is too short, or a length
            // running past the end, throws and is reported as IllegalBuffer.
            int msgLength = ByteBuffer.wrap(content, 16, 4).getInt();
            msg = new String(content, 20, msgLength, StandardCharsets.UTF_8);
            // The bytes after the message are the receiveId: 52 content bytes with msgLength 10
            // leave 52 - 20 - 10 = 22 bytes.
            fromReceiveId = new String(content, 20 + msgLength, content.length - 20 - msgLength, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AesException(AesException.IllegalBuffer, e.toString());
        }
        if (!fromReceiveId.equals(receiveId)) {
            throw new AesException(AesException.ValidateCorpidError, "receiveid mismatch");
        }
        return msg;
    }
}
