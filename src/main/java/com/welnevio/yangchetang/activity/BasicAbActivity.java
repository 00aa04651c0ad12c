package com.welnevio.yangchetang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.welnevio.yangchetang.util.ActivityUtil;
import com.welnevio.yangchetang.view.LoadingDialog;

/**
 * 界面基类：设置布局后依次调用 initView、initData；提供网络请求、提示、加载框和碎片切换。
 */
public abstract class BasicAbActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;
	protected AbHttpUtil mAbHttpUtil;
	protected LoadingDialog loadingDialog;
	protected boolean isSystemBarWhite = true;

	protected abstract int getContentViewId();

	protected abstract void initView();

	protected abstract void initData(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.getInstance().add(this);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		loadingDialog = new LoadingDialog(this);
		setContentView(getContentViewId());
		initView();
		initData(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		ActivityUtil.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showLoading() {
		loadingDialog.show();
	}

	public void showLoading(String msg) {
		loadingDialog.setLoadingMessage(msg);
		loadingDialog.show();
	}

	public void dismissLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 用于向一个fragmentlayout中实例化碎片
	 */
	protected void instantiateFrament(int containerId, Fragment fragment) {
		// 已在该容器中（或待提交）时不再替换，见 BasicFragment
		if (fragment.getId() == containerId) {
			return;
		}
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(containerId, fragment);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// bundle 作为 intent 的 extras
	public void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
