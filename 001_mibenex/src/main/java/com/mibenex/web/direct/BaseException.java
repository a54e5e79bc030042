/*
 * A runtime exception that carries, besides its message, a return code that callers read back with
 * getReturnCode.
 */
package com.mibenex.web.direct;

/**
 * 业务异常：调用其他服务失败时携带对方的返回码与说明
 */
public class BaseException extends RuntimeException {

    private final String returnCode;

    public BaseException(String returnCode, String message) {
        super(message);
        this.returnCode = returnCode;
    }

    public String getReturnCode() {
        return returnCode;
    }
}
