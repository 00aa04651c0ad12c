// Stand-in for AndBase's com.ab.http.AbFileHttpResponseListener (the AndBase library can't be
// had): AbHttpUtil writes the response body to the listener's file and reports the progress.
package com.ab.http;

import java.io.File;

public abstract class AbFileHttpResponseListener extends AbHttpResponseListener {

	private final File mFile;

	public AbFileHttpResponseListener(File file) {
		this.mFile = file;
	}

	/** 下载的目标文件 */
	File getFile() {
		return mFile;
	}

	/** 成功 (2xx)，响应已写入 file */
	public abstract void onSuccess(int statusCode, File file);

	/** 进度：已写入字节数，总大小（未知时为 -1） */
	public abstract void onProgress(long bytesWritten, long totalSize);
}
