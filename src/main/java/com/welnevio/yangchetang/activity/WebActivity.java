/*
 * Shows the page given by the "URL" extra in a WebView with JavaScript, DOM storage and
 * geolocation turned on, and lets the user share that address. Links open inside the same view. A
 * progress bar tracks loading, and the title becomes the page title once progress reaches 100. The
 * back key walks the page history before leaving the screen. The share dialog is built after the
 * URL is read so that it shares the loaded address.
 */
package com.welnevio.yangchetang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.util.ShareAppUtils;

public class WebActivity extends BasicAbActivity {
	private RelativeLayout left_action;
	private TextView title;
	private RelativeLayout right_action;
	private TextView right_text;
	private ProgressBar progressbar;
	private WebView webview;
	/**
	 * 分享dialog
	 */
	private Dialog shareDialog;
	/**
	 * Address taken from the intent; it is loaded into the WebView and also used as the share
	 * link.
	 */
	private String url;
	@Override
	protected void initView() {
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);
		right_action = (RelativeLayout) findViewById(R.id.right_action);
		right_text = (TextView) findViewById(R.id.right_text);
		progressbar = (ProgressBar) findViewById(R.id.progress);
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		left_action.setOnClickListener(this);
		right_action.setOnClickListener(this);
		right_text.setText(getString(R.string.share));
		Intent intent=getIntent();
		if(intent!=null){
			url=intent.getStringExtra("URL");
		}
		
		webview.getSettings().setJavaScriptEnabled(true); 
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		// enable navigator.geolocation
		settings.setGeolocationEnabled(true);
		// Places the geolocation database beside the files directory: for a files directory
		// D/files, the path is D/databases/.
		settings.setGeolocationDatabasePath(getFilesDir().getParent() + "/databases/");
		// enable Web Storage: localStorage, sessionStorage
		settings.setDomStorageEnabled(true);
		
		webview.requestFocus();
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Loading the link here and returning true keeps navigation inside this view instead of
		// passing it on to another app.
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The bar is shown again on any progress update after a finished load hid it. At
				// 100 it is hidden and the title is taken from the page.
				if (progressbar.getVisibility() == View.GONE)
					progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(progress);

				if (progress == 100) {
					progressbar.setVisibility(View.GONE);
					title.setText(view.getTitle());
				}
				super.onProgressChanged(view, progress);
			}
		});
		// Built after url is read so that the share link is the address being loaded.
		initShareDialog();
		webview.loadUrl(url);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While history exists, back goes one page back and the key is consumed; with no history,
		// the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_web;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_action:
			finish();
			break;
		case R.id.right_action:
			// Builds the sheet only if it does not exist yet.
			if (shareDialog == null) {
				initShareDialog();
			}
			shareDialog.show();
			break;

		default:
			break;
		}
	}

	// 初始化分享界面
	private void initShareDialog() {

		// 分享
		View view = getLayoutInflater().inflate(R.layout.pop_share, null);
		// Builds a full-width share sheet from pop_share with the popup animation. Tapping outside
		// or pressing cancel dismisses it.
		shareDialog = new Dialog(this, R.style.activity_dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		shareDialog.setContentView(view, params);
		Button btn_cancel = (Button) view.findViewById(R.id.friendsmsg_dialog_cancel);
		ImageView wechat = (ImageView) view.findViewById(R.id.wechat);
		ImageView wechatmoments = (ImageView) view.findViewById(R.id.wechatmoments);
		ImageView sinaweibo = (ImageView) view.findViewById(R.id.sinaweibo);
		ImageView qq = (ImageView) view.findViewById(R.id.qq);

		Window window = shareDialog.getWindow();
		window.setWindowAnimations(R.style.popupwindowAnimation_sendImage);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// x is 0 and y is the display height in pixels, with full width and content height.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		shareDialog.onWindowAttributesChanged(wl);
		shareDialog.setCanceledOnTouchOutside(true);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		// Fixed share text with the page address as the link. Each platform button below closes
		// the sheet before sharing.
		ShareAppUtils.setShareText("分享内容");
		ShareAppUtils.setShareUrl(url);
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				ShareAppUtils.WechatShare(WebActivity.this,Wechat.NAME);
			}
		});
		wechatmoments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				ShareAppUtils.WechatShare(WebActivity.this,WechatMoments.NAME);
			}
		});
		sinaweibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				ShareAppUtils.Share(WebActivity.this,SinaWeibo.NAME);
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				ShareAppUtils.Share(WebActivity.this,QQ.NAME);
			}
		});
	}

}
