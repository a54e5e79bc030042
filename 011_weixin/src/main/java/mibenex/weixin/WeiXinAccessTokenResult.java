/*
 * Holds the outcome of the OAuth access-token request made by WeiXinOAuth.getWeiXinAccessToken:
 * the result flag says which of the two other fields is filled, the parsed token model on success
 * or the parsed error message on failure.
 */
package mibenex.weixin;

public class WeiXinAccessTokenResult {

	private WeiXinAccessTokenModel successResult;
	private boolean result;
	private WeiXinErrorMsg errorResult;

	/**
	 * 返回信息
	 *
	 * @return
	 */
	public WeiXinAccessTokenModel getSuccessResult() {
		return successResult;
	}

	public void setSuccessResult(WeiXinAccessTokenModel successResult) {
		this.successResult = successResult;
	}

	/**
	 * 是否成功获取信息 true 是, false 否
	 *
	 * @return
	 */
	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	/**
	 * 错误信息
	 *
	 * @return
	 */
	public WeiXinErrorMsg getErrorResult() {
		return errorResult;
	}

	public void setErrorResult(WeiXinErrorMsg errorResult) {
		this.errorResult = errorResult;
	}

}
