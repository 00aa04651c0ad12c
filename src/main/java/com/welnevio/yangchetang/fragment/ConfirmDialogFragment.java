/*
 * Shows a two-button confirmation dialog. The title, detail text and button labels come from the
 * arguments Bundle, and the middle message line comes from setMessage. Cancel closes the dialog
 * itself, while confirm only posts a message to the handler and leaves the dialog open, so closing
 * it after confirm is up to the handler's owner. Arguments, message and handler must all be set
 * before the view is created.
 */
package com.welnevio.yangchetang.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.global.Constant;

/**
 * 确认对话框：标题、提示、内容，取消 / 确定两个按钮。
 * 参数见 Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_*；确定时向 mHandler 发送 what = R.id.btn_confirmation。
 */
public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Receives the confirm event; while null, tapping confirm does nothing.
	 */
	private Handler mHandler;
	/**
	 * Held in a field rather than the arguments Bundle, so, like the handler, it is not restored
	 * when the system recreates the fragment.
	 */
	private String message;
	private String flag;

	/**
	 * The framework needs an empty public constructor to recreate the fragment; data comes in
	 * through setters or arguments.
	 */
	public ConfirmDialogFragment() {
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	// support-v4 r7 的 DialogFragment 没有此方法：关闭对话框后，onDismiss 以 commitAllowingStateLoss 移除本碎片
	public void dismissAllowingStateLoss() {
		// getDialog() is null before the dialog is created or after it is destroyed, so the check
		// avoids a NullPointerException.
		if (getDialog() != null) {
			getDialog().dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE removes the window title bar, since the layout draws its own title; theme
		// 0 keeps the default theme.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_confirm, container, false);
		// Arguments must be set before showing: without them getArguments() is null and each
		// getString below throws, while a missing key only yields null text.
		Bundle args = getArguments();
		((TextView) view.findViewById(R.id.confirm_title)).setText(
				args.getString(Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_TITLE));
		((TextView) view.findViewById(R.id.confirm_message)).setText(message);
		((TextView) view.findViewById(R.id.confirm_context)).setText(
				args.getString(Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_CONTEXT));
		TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
		TextView confirm = (TextView) view.findViewById(R.id.btn_confirmation);
		cancel.setText(args.getString(Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_CANCLE));
		confirm.setText(args.getString(Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_CONFIRM));
		// One listener serves both buttons; onClick tells them apart by view id.
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirmation) {
			if (mHandler != null) {
				// The button's view id doubles as the message's what, so the receiver compares
				// msg.what with R.id.btn_confirmation.
				mHandler.sendEmptyMessage(R.id.btn_confirmation);
			}
		} else {
			// Any other clicked view, here the cancel button, closes the dialog.
			dismiss();
		}
	}
}
