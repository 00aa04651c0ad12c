// Stand-in for AndBase's com.ab.http.AbStringHttpResponseListener (the AndBase library can't be
// had): receives the response body as a UTF-8 string.
package com.ab.http;

public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

	/** 成功 (2xx)，content 为响应内容 */
	public abstract void onSuccess(int statusCode, String content);
}
