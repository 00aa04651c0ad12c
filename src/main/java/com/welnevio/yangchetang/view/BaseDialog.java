/*
 * Builds a title-less dialog from a layout and labels its two buttons with the cancel and confirm
 * strings by default. Both button clicks pass through onClick to one ButtonClick listener. Callers
 * adjust the message, button text, title visibility, coupon styling, and whether the right button
 * and the divider show before displaying the dialog. If no listener is set, clicks do nothing.
 */
package com.welnevio.yangchetang.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welnevio.yangchetang.R;

/**
 * 通用提示对话框：标题（默认隐藏）、提示文字、左右两个按钮。
 * 按钮只回调 ButtonClick，是否关闭由调用方决定。
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

	/**
	 * These views are looked up once in the constructor, after setContentView. The setters assume
	 * the layout contains all of these ids.
	 */
	private TextView tvTitle, tvMessage, btnLeft, btnRight;
	private View spilteSign;
	private ButtonClick clickListener;

	/**
	 * The listener set through setClickListener. leftClick belongs to the left button (cancel by
	 * default) and rightClick to the right button (confirm by default).
	 */
	public interface ButtonClick {
		void rightClick();

		void leftClick();
	}

	public BaseDialog(Context context) {
		super(context);
		// Must come before setContentView, because the platform rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_base);
		tvTitle = (TextView) findViewById(R.id.base_dialog_title);
		tvMessage = (TextView) findViewById(R.id.base_dialog_message);
		btnLeft = (TextView) findViewById(R.id.base_dialog_left);
		btnRight = (TextView) findViewById(R.id.base_dialog_right);
		spilteSign = findViewById(R.id.base_dialog_spilte);
		btnLeft.setText(R.string.cancel);
		btnRight.setText(R.string.confirm);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	public void setTipMessage(String message) {
		tvMessage.setText(message);
	}

	public void setLeftText(String text) {
		btnLeft.setText(text);
	}

	public void setRightText(String text) {
		btnRight.setText(text);
	}

	// 显示标题行
	public void setTitle(String title) {
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
	}

	// 优惠券提示：提示文字放大加粗、红色
	public void setCoupon(boolean isCoupon) {
		// Passing false leaves the current style unchanged, and nothing here restores the normal
		// style.
		if (isCoupon) {
			tvMessage.setTextSize(20);
			tvMessage.setTypeface(Typeface.DEFAULT_BOLD);
			tvMessage.setTextColor(Color.parseColor("#E53935"));
		}
	}

	public void hideRightBtn() {
		btnRight.setVisibility(View.GONE);
	}

	// 隐藏两个按钮之间的分隔线
	public void hideSpilte_sign() {
		spilteSign.setVisibility(View.GONE);
	}

	public void setClickListener(ButtonClick clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		if (clickListener == null) {
			return;
		}
		// Dispatch is by view id, so only the two buttons registered in the constructor reach the
		// listener.
		if (v.getId() == R.id.base_dialog_left) {
			clickListener.leftClick();
		} else if (v.getId() == R.id.base_dialog_right) {
			clickListener.rightClick();
		}
	}
}
