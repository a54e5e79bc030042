/*
 * Checked exception that carries one of the numeric error codes below and puts that code at the
 * front of its message.
 */
package mibenex.weixin.tencent;

/**
 * 企业微信消息加解密的错误，code 为企业微信定义的错误码
 */
@SuppressWarnings("serial")
public class AesException extends Exception {

    public final static int ValidateSignatureError = -40001;
    public final static int ComputeSignatureError = -40003;
    public final static int IllegalAesKey = -40004;
    public final static int ValidateCorpidError = -40005;
    public final static int DecryptAESError = -40007;
    public final static int IllegalBuffer = -40008;

    private final int code;

    public AesException(int code, String message) {
        // For code -40001 and message "signature mismatch" the text becomes "-40001: signature
        // mismatch".
        super(code + ": " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
