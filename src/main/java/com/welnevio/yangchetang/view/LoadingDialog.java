/*
 * A title-less dialog with a progress indicator and a message, which defaults to the please-wait
 * string. Touches outside the dialog do not cancel it, while the back key keeps the Dialog default
 * behaviour.
 */
package com.welnevio.yangchetang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.welnevio.yangchetang.R;

/**
 * 加载中对话框：进度圈 + 提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView tvMessage;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		tvMessage = (TextView) findViewById(R.id.loading_message);
		tvMessage.setText(R.string.loading_please_wait);
	}

	/**
	 * Changes the text and can be called while the dialog is showing.
	 */
	public void setLoadingMessage(String message) {
		tvMessage.setText(message);
	}
}
