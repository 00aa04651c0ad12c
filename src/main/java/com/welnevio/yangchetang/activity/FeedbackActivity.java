/*
 * Collects free-text feedback and posts it together with the user id. Touching the root layout
 * hides the soft keyboard. post() checks the text first: empty text or text over 200 characters
 * only shows a toast; otherwise it sends uid and content. The request shows loadingDialog in
 * onStart and dismisses it on success or failure. The server's message is shown either way, and
 * the screen closes only when status is true.
 */
package com.welnevio.yangchetang.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.BaseModel;
import com.welnevio.yangchetang.util.StringUtil;
import com.welnevio.yangchetang.global.UrlConstant;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BasicAbActivity
{
	private RelativeLayout left_action;
	private TextView title;

	private EditText mContent;
	private Button mSubmit;
	private LinearLayout parent;

	@Override
	protected void initView()
	{
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);

		mContent = (EditText) findViewById(R.id.content);
		mSubmit = (Button) findViewById(R.id.submit);
		parent = (LinearLayout) findViewById(R.id.LinearLayout1);

		left_action.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		// Returns false when no view has focus, so the touch is not consumed; otherwise returns
		// whether the keyboard was actually hidden.
		parent.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// 获取InputMethodManager，隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus == null)
					return false;
				return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstance)
	{
		title.setText(getString(R.string.title_feedback));
		// The 12 size span (true means dip units) covers the whole hint, so only the hint gets
		// that size; typed text keeps the EditText's own size.
		SpannableString ss = new SpannableString(getResources().getString(R.string.hint_feedback));
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mContent.setHint(new SpannedString(ss));
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_feedback;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_action:
			finish();
			break;
		case R.id.submit:
			post();
			break ;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	public void post()
	{
		String content = mContent.getText().toString();
		if (StringUtil.isEmpty(content))
		{
			showToast(getResources().getString(R.string.notNull_content));
		}
		else if (content.length() > 200)
		{
			showToast("所输入文字不能超过200字");
		}
		else
		{
			AbRequestParams params = new AbRequestParams();
			params.put("uid", AppContext.getInstance().getUserId() + "");
			params.put("content", content);
			mAbHttpUtil.post(UrlConstant.URL_FEEDBACK, params, new AbStringHttpResponseListener()
			{
				// Holds the last parsed response for this listener instance.
				BaseModel model = null;

				@Override
				public void onFailure(int statusCode, String content, Throwable error)
				{
					showToast(getResources().getString(R.string.failed_get));
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, String content)
				{
					loadingDialog.dismiss();
					model = new Gson().fromJson(content, BaseModel.class);
					// The server msg is shown for both outcomes; a null model, which Gson returns
					// for an empty body, falls back to failed_get.
					showToast(model != null ? model.getMsg() : getResources().getString(R.string.failed_get));
					if (model != null && model.isStatus())
						finish();
				}

				@Override
				public void onStart()
				{
					loadingDialog.show();
				}

				@Override
				public void onFinish()
				{

				}
			});
		}
	}
}
