/*
 * Base for screens that wrap a subclass layout in a shared frame with state panels for loading,
 * load failure, empty result, timeout and no network. onCreateView inflates the frame once, places
 * the getContentViewId layout in its content area, and runs initView and then initData a single
 * time; later calls reuse the same view tree. Subclasses report progress through
 * setContentLayByLoadState, receive retry clicks through the three retry hooks, and load data in
 * lazyLoad. lazyLoad is reached both when the view is handed out and when the fragment becomes
 * visible. checkNetWork routes the connectivity result through a Handler to changeNetConnectState.
 */
package com.welnevio.yangchetang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbAppUtil;
import com.welnevio.yangchetang.R;

public abstract class BasicFragment extends Fragment {

	protected abstract int getContentViewId();

	protected void initView(View rootView) {

	}

	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * The subclass's own layout, placed inside content_layout; checkNetWork hides and shows it.
	 */
	private View mRootView; // 根view
	protected boolean isVisible; // 当前Fragment是否可见
	/**
	 * isVisible follows setUserVisibleHint, and isPrepared becomes true only in onCreateView. A
	 * lazyLoad override can check both to skip calls that arrive before the views exist or while
	 * the fragment is hidden.
	 */
	protected boolean isPrepared; // 是否准备好

	/**
	 * Load states for setContentLayByLoadState; that method ignores any other value.
	 */
	public static final int LOADING_SUNCCESS = 0x01;
	public static final int LOADING_GOING = 0x02;
	public static final int LOADING_FAILED = 0x03;
	public static final int LOADING_NOVALUE = 0x04;
	public static final int LOADING_OUTTIME = 0x05;

	/**
	 * The what-code of the connectivity message that checkNetWork sends to fatherHandle.
	 */
	public static final int CHECK_NET_WORK = 0x01000001;

	private View mBasicView; // view formXml
	private LinearLayout mNetFiledLay; // 无网络视图
	private LinearLayout mContentFiledLay; // 数据加载对应的view容器
	private LinearLayout mContentLay; // 加载成功后的view容器
	private LinearLayout mContentLoadingBtn; // 加载中的view
	private LinearLayout mContentLoadFailedBtn; // 加载失败对应的view
	private LinearLayout mContentNoValueBtn; // 加载为空对应的view
	private LinearLayout mContentOutTimeBtn; // 加载超时对应的view

	private TextView mNoValueText;
	private OnViewClickListener mClickListener;
	/**
	 * 当前界面是否已加载成功，不用每次切换都重新加载数据
	 */
	protected boolean isLoadSuccess = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is cached across onCreateView calls. A tree still attached to an earlier
		// container is detached first, because a view can have only one parent and adding it again
		// would throw.
		if (mBasicView != null) {
			ViewGroup parent = (ViewGroup) mBasicView.getParent();
			if (parent != null) {
				parent.removeView(mBasicView);
			}
		} else {
			mBasicView = inflater.inflate(R.layout.basic_fragment_view, null);
			LinearLayout frgmentContainer = (LinearLayout) mBasicView.findViewById(R.id.content_layout);

			mNetFiledLay = (LinearLayout) mBasicView.findViewById(R.id.net_failed_lay);

			mContentFiledLay = (LinearLayout) mBasicView.findViewById(R.id.content_failed_lay);
			// This is the same id as frgmentContainer above, so the subclass layout lives inside
			// the panel that the success state shows.
			mContentLay = (LinearLayout) mBasicView.findViewById(R.id.content_layout);

			mContentLoadFailedBtn = (LinearLayout) mBasicView.findViewById(R.id.content_load_failed);
			mContentNoValueBtn = (LinearLayout) mBasicView.findViewById(R.id.content_no_value);
			mNoValueText = (TextView) mBasicView.findViewById(R.id.loading_novalue);
			mContentLoadingBtn = (LinearLayout) mBasicView.findViewById(R.id.content_loading);
			mContentOutTimeBtn = (LinearLayout) mBasicView.findViewById(R.id.content_out_time);

			mClickListener = new OnViewClickListener();
			mNetFiledLay.setOnClickListener(mClickListener);
			mContentLoadFailedBtn.setOnClickListener(mClickListener);
			mContentNoValueBtn.setOnClickListener(mClickListener);
			mContentOutTimeBtn.setOnClickListener(mClickListener);

			mRootView = inflater.inflate(getContentViewId(), null);
			// The subclass layout fills the content area. initView and initData run only on this
			// first inflate, never on a reused tree.
			frgmentContainer.addView(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			initView(mRootView);
			initData(savedInstanceState);

		}
		// This runs on every onCreateView, including reuse. Together with onVisible, it means a
		// lazyLoad override can be called more than once.
		isPrepared = true;
		lazyLoad();
		return mBasicView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public interface Callbacks {
		public void onCallback(String data);
	}

	/**
	 * Dispatches the state panels' clicks by view id. The no-network panel opens system settings,
	 * and the three content panels call the overridable retry hooks.
	 */
	private class OnViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.net_failed_lay:
				openConnectedManage(getActivity());
				break;
			case R.id.content_load_failed:
				contentLoadFiledBtnClick();
				break;
			case R.id.content_no_value:
				contentNoValueBtnClick();
				break;
			case R.id.content_out_time:
				contentOutTimeBtnClick();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 当数据加载失败的时候，点击重新加载按钮的响应函数，当数据加载失败时，子类需要重写这个方法
	 */
	protected void contentLoadFiledBtnClick() {

	};

	/**
	 * 当数据加载返回空的时候，点击重新加载按钮的响应函数，当数据加载返回空时，子类需要重写这个方法
	 */
	protected void contentNoValueBtnClick() {

	};

	/**
	 * 当数据加载超时的时候，点击重新加载按钮的响应函数，当数据加载超时时，子类需要重写这个方法
	 */
	protected void contentOutTimeBtnClick() {

	};

	/**
	 * Empty hook for a title bar's right button, for subclasses to override.
	 */
	public void onBarRightBtnClick(View rigthView) {

	};

	/**
	 * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
	 * fragment. Returning false lets Handler's own handleMessage also run, and it does nothing
	 * here.
	 */
	Handler fatherHandle = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {

			switch (message.what) {
			case CHECK_NET_WORK:
				// checkNetWork autoboxes the boolean into obj, and it is unboxed here.
				boolean isnet = (Boolean) message.obj;

				changeNetConnectState(isnet);
				break;

			default:
				break;
			}

			return false;
		}
	});

	/**
	 * 当网络状态发生改变的时候，会回调该函数，当前fragment可以根据网络连接状态处理相应的逻辑,子类中如果需要重新改变
	 * NetWork的显示，请调用super.chanageNetConnectState(isNetWork)，再继续处理相关的逻辑
	 * 
	 * @param isNetWork
	 */
	protected void changeNetConnectState(boolean isNetWork) {
		// Only the no-network panel is toggled; the content and state panels keep their
		// visibility.
		if (!isNetWork) {
			mNetFiledLay.setVisibility(View.VISIBLE);
		} else {
			mNetFiledLay.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断网络是否连接，如果连接则返回true，没有连接，返回false；
	 * 没有连接时隐藏根view，连接时显示根view
	 * 
	 * @param context
	 */
	protected boolean checkNetWork(final Context context) {
		final boolean isConnect = AbAppUtil.isNetworkAvailable(getActivity());

		Message msg = new Message();
		msg.what = CHECK_NET_WORK;
		msg.obj = isConnect;

		// The panel update is queued, so it happens after this method returns, while the root
		// view's visibility below changes at once.
		fatherHandle.sendMessage(msg);

		if (!isConnect) {
			mRootView.setVisibility(View.INVISIBLE);
		} else {
			mRootView.setVisibility(View.VISIBLE);
		}

		return isConnect;
	}

	/**
	 * 打开网络连接管理界面，设置或者连接网络
	 * 
	 * @param context
	 */
	public void openConnectedManage(final Context context) {
		// This action string opens the system's main Settings screen.
		Intent intent = new Intent("android.settings.SETTINGS");
		context.startActivity(intent);
	}

	/**
	 * Only LOADING_SUNCCESS sets isLoadSuccess. The failure, empty and timeout states clear it.
	 * LOADING_GOING shows only the loading view and leaves isLoadSuccess as it was. Unknown states
	 * are ignored.
	 */
	protected void setContentLayByLoadState(int state) {
		switch (state) {
		case LOADING_SUNCCESS:
			isLoadSuccess = true;
			mContentLay.setVisibility(View.VISIBLE);
			mContentFiledLay.setVisibility(View.GONE);
			break;
		case LOADING_GOING:
			// Each non-success state shows the failed container with exactly one of its four child
			// panels, so switching states never leaves two panels visible.
			mContentLay.setVisibility(View.GONE);
			mContentFiledLay.setVisibility(View.VISIBLE);
			mContentLoadingBtn.setVisibility(View.VISIBLE);
			mContentLoadFailedBtn.setVisibility(View.GONE);
			mContentNoValueBtn.setVisibility(View.GONE);
			mContentOutTimeBtn.setVisibility(View.GONE);
			break;
		case LOADING_FAILED:
			isLoadSuccess = false;
			mContentLay.setVisibility(View.GONE);
			mContentFiledLay.setVisibility(View.VISIBLE);
			mContentLoadingBtn.setVisibility(View.GONE);
			mContentLoadFailedBtn.setVisibility(View.VISIBLE);
			mContentNoValueBtn.setVisibility(View.GONE);
			mContentOutTimeBtn.setVisibility(View.GONE);
			break;
		case LOADING_NOVALUE:
			isLoadSuccess = false;
			mContentLay.setVisibility(View.GONE);
			mContentFiledLay.setVisibility(View.VISIBLE);
			mContentLoadingBtn.setVisibility(View.GONE);
			mContentLoadFailedBtn.setVisibility(View.GONE);
			mContentNoValueBtn.setVisibility(View.VISIBLE);
			mContentOutTimeBtn.setVisibility(View.GONE);
			break;
		case LOADING_OUTTIME:
			isLoadSuccess = false;
			mContentLay.setVisibility(View.GONE);
			mContentFiledLay.setVisibility(View.VISIBLE);
			mContentLoadingBtn.setVisibility(View.GONE);
			mContentLoadFailedBtn.setVisibility(View.GONE);
			mContentNoValueBtn.setVisibility(View.GONE);
			mContentOutTimeBtn.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 当碎片在前后台切换时执行onVisible和onInvisible方法
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hint can arrive before onCreateView, so lazyLoad may run before the views exist;
		// isPrepared is still false in that case.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/**
	 * 用于向一个fragmentlayout中实例化碎片
	 * 
	 * @param containerId
	 * @param fragment
	 */
	protected void instantiateFrament(int containerId, Fragment fragment) {
		// commit() only schedules the replace. Any exception, such as committing after state is
		// saved, is printed and swallowed.
		// Already placed (or pending) in this container: replacing a fragment with itself would
		// drop it from its container.
		if (fragment.getId() == containerId) {
			return;
		}
		try {
			// Uses the manager that holds this fragment rather than getChildFragmentManager, so
			// containerId is looked up in the same host as this fragment.
			FragmentTransaction ft = this.getFragmentManager().beginTransaction();

			ft.replace(containerId, fragment);

			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *　显示当前Fragment的时候加载数据
	 */
	protected void onVisible() {
		lazyLoad();
	}

	/**
	 * 懒加载
	 */
	protected void lazyLoad() {

	}

	/**
	 * 隐藏当前fragment的时候调用，子类可重写
	 */
	protected void onInvisible() {

	}

	public void showToast(String message) {
		// Any exception while building or showing the toast is printed and swallowed.
		try {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
