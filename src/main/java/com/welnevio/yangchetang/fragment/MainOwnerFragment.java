/*
 * Drives the account tab. It binds the header, counters and four menu rows, then on every resume
 * picks the signed-in or signed-out layout depending on whether the user id in AppContext is
 * positive. When signed in, it first fills the phone number and the follow and coupon counts from
 * preferences, then requests fresh figures from the server and saves the counts back to
 * preferences. Menu rows for protected pages open the login screen when no user is signed in.
 * Logout and cache clearing each wait for a confirm dialog. The update check shows a loading
 * dialog that VersionHandler closes when a handled result code arrives.
 */
package com.welnevio.yangchetang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.activity.AboutUsActivity;
import com.welnevio.yangchetang.activity.CouponActivity;
import com.welnevio.yangchetang.activity.FeedbackActivity;
import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.activity.Store_FollowedActivity;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.util.CommunityUtil;
import com.welnevio.yangchetang.util.DataCleanManager;
import com.welnevio.yangchetang.util.PreferenceUtil;
import com.welnevio.yangchetang.util.UpdataAppUtil;
import com.welnevio.yangchetang.view.BaseDialog;
import com.welnevio.yangchetang.view.LoadingDialog;
import com.welnevio.yangchetang.global.UrlConstant;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MainOwnerFragment extends BasicFragment implements
		View.OnClickListener {

	/**
	 * The four menu rows handled in onClick are, in order: feedback, clear cache, update check and
	 * about.
	 */
	LinearLayout lay1, lay2, lay3, lay4;
	RelativeLayout logo;
	ImageView logo_loged;
	/**
	 * Entry rows for followed stores and coupons; both lead to the login screen while no user is
	 * signed in.
	 */
	LinearLayout toStore, toYhq;
	TextView cachesize, version, logout;
	/**
	 * Shown only in the signed-in layout; tel holds the phone number and the other two hold
	 * counts.
	 */
	TextView num_store, num_yhq, tel;
	private LoadingDialog loading;
	/**
	 * Set from the host activity in initView and used afterwards for every dialog, intent and
	 * resource lookup.
	 */
	Context mContext;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Reads mContext, cachesize and version, so it depends on initView having already bound
		// them.
		super.initData(savedInstanceState);
		// Kept as the label when reading the cache size throws, so the text never stays blank.
		String size = "0kb";
		try {
			size = DataCleanManager.getTotalCacheSize(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cachesize.setText(size);
		version.setText(CommunityUtil.getVersion(mContext));

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page session runs from resume to
		// pause.
		MobclickAgent.onPageStart("page_mine");
		// Runs on every resume, so coming back from the login screen switches to the signed-in
		// layout without recreating the fragment.
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("page_mine");

	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		// Created once here and reused by each update check started from onClick.
		loading = new LoadingDialog(getActivity());
		mContext = getActivity();
		logo = (RelativeLayout) rootView.findViewById(R.id.logo);
		logo_loged = (ImageView) rootView.findViewById(R.id.logo_loged);
		toStore = (LinearLayout) rootView.findViewById(R.id.tostore);
		toYhq = (LinearLayout) rootView.findViewById(R.id.toyhq);
		cachesize = (TextView) rootView.findViewById(R.id.cachesize);
		version = (TextView) rootView.findViewById(R.id.version);
		logout = (TextView) rootView.findViewById(R.id.logout);

		num_store = (TextView) rootView.findViewById(R.id.numstore);
		num_yhq = (TextView) rootView.findViewById(R.id.numyhq);
		tel = (TextView) rootView.findViewById(R.id.tel);

		lay1 = (LinearLayout) rootView.findViewById(R.id.layout1);
		lay2 = (LinearLayout) rootView.findViewById(R.id.layout2);
		lay3 = (LinearLayout) rootView.findViewById(R.id.layout3);
		lay4 = (LinearLayout) rootView.findViewById(R.id.layout4);

		// The fragment handles all eight clickable views itself and tells them apart by view id in
		// onClick.
		lay1.setOnClickListener(this);
		lay2.setOnClickListener(this);
		lay3.setOnClickListener(this);
		lay4.setOnClickListener(this);
		toStore.setOnClickListener(this);
		toYhq.setOnClickListener(this);
		logo.setOnClickListener(this);
		logout.setOnClickListener(this);

	}

	public void init() {
		// A positive id means signed in; zero or a negative id shows the signed-out layout.
		int uid = AppContext.getInstance().getUserId();
		if (uid > 0) {
			showLogedInfo();
			PreferenceUtil preUtil = AppContext.getInstance().getPreUtils();
			// The stored values render at once, and getPersionnalData overwrites them if its
			// request succeeds; before any value is stored, the phone falls back to "0".
			String phone = preUtil.getString("app_user_phone", "0");
			tel.setText(phone);
			// Concatenating with an empty string turns the count into text; both counts show 0
			// until a successful fetch has saved them.
			num_store.setText(preUtil.getInt("num_follow", 0) + "");
			num_yhq.setText(preUtil.getInt("num_coupon", 0) + "");
			getPersionnalData(uid);
		} else {
			showUnLogedInfo();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.logo:
			// showLogedInfo hides the header, so this tap comes from the signed-out layout and
			// goes to sign-in.
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);

			break;
		case R.id.logout:
			final BaseDialog dialogg = new BaseDialog(mContext);
			dialogg.setTipMessage(mContext.getResources().getString(
					R.string.comfirmtologout));
			dialogg.setLeftText(mContext.getResources().getString(
					R.string.cancel));
			dialogg.setRightText(mContext.getResources().getString(
					R.string.confirm));
			dialogg.show();
			dialogg.setClickListener(new BaseDialog.ButtonClick() {
				@Override
				public void rightClick() {
					dialogg.dismiss();
					showUnLogedInfo();
					// Clearing the whole preference store drops the cached phone number and counts
					// along with every other stored preference.
					PreferenceUtil preUtil = AppContext.getInstance().getPreUtils();
					preUtil.clear();
				}

				@Override
				public void leftClick() {
					dialogg.dismiss();
				}

			});
			break;
		case R.id.tostore:
			// Protected pages fall back to the login screen while the user id is not positive; the
			// coupon and feedback rows use the same test.
			if (AppContext.getInstance().getUserId() > 0) {
				intent = new Intent(mContext, Store_FollowedActivity.class);
			} else {
				intent = new Intent(mContext, LoginActivity.class);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);

			break;
		case R.id.toyhq:
			if (AppContext.getInstance().getUserId() > 0) {
				intent = new Intent(mContext, CouponActivity.class);
			} else {
				intent = new Intent(mContext, LoginActivity.class);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);

			break;
		case R.id.layout1:
			if (AppContext.getInstance().getUserId() > 0) {
				intent = new Intent(mContext, FeedbackActivity.class);
			} else {
				intent = new Intent(mContext, LoginActivity.class);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);

			break;

		case R.id.layout2:
			final BaseDialog dialog = new BaseDialog(mContext);
			dialog.setTipMessage(mContext.getResources().getString(
					R.string.comfirmtoclearcache));
			dialog.setLeftText(mContext.getResources().getString(
					R.string.cancel));
			dialog.setRightText(mContext.getResources().getString(
					R.string.confirm));
			dialog.show();
			dialog.setClickListener(new BaseDialog.ButtonClick() {
				@Override
				public void rightClick() {
					DataCleanManager.clearAllCache(mContext);
					// The label is set straight to the empty value rather than recomputed after
					// clearing.
					cachesize.setText("0kb");
					showToast(mContext.getResources().getString(
							R.string.success_clearCache));
					dialog.dismiss();
				}

				@Override
				public void leftClick() {
					dialog.dismiss();
				}

			});

			break;
		case R.id.layout3:
			// The dialog stays up until VersionHandler receives one of the codes it handles.
			loading.setLoadingMessage(getString(R.string.loading_update));
			loading.show();
			// VersionHandler is passed in so the check reports its result as a message on this
			// fragment's handler.
			UpdataAppUtil.checkVersionUpdate(getActivity(), VersionHandler);
			break;

		case R.id.layout4:
			intent = new Intent(mContext, AboutUsActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);
			break;

		default:
			break;
		}

	}

	@Override
	protected int getContentViewId() {
		// Both layout variants must define the same view ids, because initView looks them up
		// whatever the version.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? R.layout.fragment_mine
				: R.layout.fragment_mine_pre4;
	}

	/**
	 * showLogedInfo and showUnLogedInfo toggle the same six views in opposite directions, so a
	 * view added to one needs adding to the other.
	 */
	public void showLogedInfo() {

		logo.setVisibility(View.GONE);
		logo_loged.setVisibility(View.VISIBLE);
		tel.setVisibility(View.VISIBLE);
		num_store.setVisibility(View.VISIBLE);
		num_yhq.setVisibility(View.VISIBLE);
		logout.setVisibility(View.VISIBLE);

	}

	public void showUnLogedInfo() {

		logo.setVisibility(View.VISIBLE);
		logo_loged.setVisibility(View.GONE);
		tel.setVisibility(View.GONE);
		num_store.setVisibility(View.GONE);
		num_yhq.setVisibility(View.GONE);
		logout.setVisibility(View.GONE);

	}

	public void getPersionnalData(int uid) {
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		AbRequestParams params = new AbRequestParams();
		// The user id is sent as a string query parameter named id.
		params.put("id", uid + "");
		mAbHttpUtil.get(UrlConstant.URL_PERSONAL_DATA, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Fall back to the values cached from the last successful request
						PreferenceUtil preUtil = AppContext.getInstance()
								.getPreUtils();
						String phone = preUtil.getString("app_user_phone",
								"0");
						tel.setText(phone);
						num_store.setVisibility(View.VISIBLE);
						num_yhq.setVisibility(View.VISIBLE);
						num_store.setText(preUtil.getInt("num_follow", 0) + "");
						num_yhq.setText(preUtil.getInt("num_coupon", 0) + "");

					}

					@Override
					public void onSuccess(int statusCode, String content) {

						JSONObject obj;
						// A missing key or malformed body throws JSONException, which is only
						// logged, so the values set by init stay on screen.
						try {
							obj = new JSONObject(content);
							// Only a true status updates the screen; the phone number from the
							// reply is shown but not saved, unlike the two counts.
							if (obj.getBoolean("status")) {
								JSONObject json = obj.getJSONObject("json");
								tel.setText(json.getString("mobile"));
								num_store.setVisibility(View.VISIBLE);
								num_yhq.setVisibility(View.VISIBLE);
								// json.getInt returns an int, and setText with an int would look
								// up a string resource, so the count is turned into text first.
								num_store.setText(json.getInt("count_follow")
										+ "");
								num_yhq.setText(json.getInt("count_coup") + "");
								PreferenceUtil preUtil = AppContext
										.getInstance().getPreUtils();
								// Saving the counts lets init and onFailure show them on later
								// visits before, or without, a network reply.
								preUtil.put("num_follow",
										json.getInt("count_follow"));
								preUtil.put("num_coupon",
										json.getInt("count_coup"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Receives result codes from the update check; codes 34 and 136 only close the loading dialog,
	 * and unlisted codes are ignored.
	 */
	private Handler VersionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 34:
				loading.dismiss();
				break;
			case 136:
				loading.dismiss();
				break;
			case 85:
				// no newer version available
				loading.dismiss();
				showToast(getString(R.string.no_update));
				break;
			default:
				break;
			}
		}
	};

}
