// Stand-in for AndBase's com.ab.http.AbHttpResponseListener (the AndBase library can't be had):
// the callbacks shared by the string and the file listener. AbHttpUtil calls onStart at once on
// the caller's thread, then onSuccess or onFailure, then onFinish on the main thread.
package com.ab.http;

public abstract class AbHttpResponseListener {

	/** 请求开始前 */
	public abstract void onStart();

	/** 失败：statusCode 为 HTTP 状态码，连接出错时为 0 */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	/** 完成后，成功失败都调用 */
	public abstract void onFinish();
}
