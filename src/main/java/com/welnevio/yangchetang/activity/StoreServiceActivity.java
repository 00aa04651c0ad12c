/*
 * Shows one store's service menu and lets the user act on it. The store arrives as a serialized
 * "detail" extra. initData rejects a missing one, wires the click handlers and the expandable
 * list, and requests the store's service groups by store id. It then fills the header from detail.
 * The fetched SelectProjectModel feeds the adapter and backs child clicks, which open
 * SelectDetailProjectActivity for a logged-in user or LoginActivity otherwise. detail's follow
 * flag is shared state: the fetch, the follow toggle and the header icon all read or write it, and
 * 1 means followed. The bottom bar also offers sharing, map navigation, a confirmed phone call and
 * the store detail screen.
 */
package com.welnevio.yangchetang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.adapter.StoreServiceAdapter;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.BaseModel;
import com.welnevio.yangchetang.model.FriestMode;
import com.welnevio.yangchetang.model.SelectProjectModel;
import com.welnevio.yangchetang.util.ImageLoaderUtil;
import com.welnevio.yangchetang.util.ShareAppUtils;
import com.welnevio.yangchetang.view.BaseDialog;
import com.welnevio.yangchetang.view.MyExpandableListView;
import com.welnevio.yangchetang.global.UrlConstant;

public class StoreServiceActivity extends BasicAbActivity {
	private RelativeLayout left_action;
	private TextView title;
	private ImageView image;
	private ImageView img_attention;
	private LinearLayout lin_name;
	private TextView tv_name;
	private MyExpandableListView exlist;
	private LinearLayout lin_share;
	private LinearLayout lin_attention;
	private LinearLayout lin_navigation;
	
	private LinearLayout lin_phone;
	private TextView tv_phone;
	private ScrollView mScrollView;

	/**
	 * 分享dialog
	 */
	private Dialog shareDialog;
	/**
	 * The store this screen shows, taken from the intent. Its isFollow value is overwritten by the
	 * fetch reply and by each successful follow toggle, and only 1 counts as followed.
	 */
	private FriestMode.StoresModel detail;
	private StoreServiceAdapter adapter;
	/**
	 * Last reply of the service fetch with a true status. It stays null until that reply arrives,
	 * and child clicks index into its json groups by position.
	 */
	private SelectProjectModel model;
	/**
	 * Confirm dialog for calling the store. It is created once in initData and given a new button
	 * listener on each phone tap.
	 */
	private BaseDialog callPhoneDialog;

	@Override
	protected void initView() {
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);
		left_action.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.image);
		img_attention = (ImageView) findViewById(R.id.img_attention);
		lin_name = (LinearLayout) findViewById(R.id.lin_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		exlist = (MyExpandableListView) findViewById(R.id.exlist);
		lin_share = (LinearLayout) findViewById(R.id.lin_share);
		lin_attention = (LinearLayout) findViewById(R.id.lin_attention);
		lin_navigation = (LinearLayout) findViewById(R.id.lin_navigation);
		lin_phone = (LinearLayout) findViewById(R.id.lin_phone);
		mScrollView=(ScrollView) findViewById(R.id.scrollView1);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData(Bundle savedInstance) {
		// If the extra is missing, the screen shows an error toast and finishes without wiring the
		// handlers below, so those handlers can rely on detail being set.
		detail=(FriestMode.StoresModel) getIntent().getSerializableExtra("detail");
		if(detail==null){
			showToast(getString(R.string.error));
			finish();
		}else{
			// The share dialog is built after the null check because it reads the store's name and
			// id.
			initShareDialog();
			callPhoneDialog = new BaseDialog(this);
			lin_name.setOnClickListener(this);
			lin_share.setOnClickListener(this);
			lin_attention.setOnClickListener(this);
			lin_navigation.setOnClickListener(this);
			lin_phone.setOnClickListener(this);
			adapter = new StoreServiceAdapter(this);
			exlist.setAdapter(adapter);
			// Returning true consumes group clicks, so tapping a group cannot collapse it; every
			// group is expanded once data arrives.
			exlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return true;
				}
			});
			exlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// A positive user id counts as logged in. The bundle carries the store id, the
					// chosen child's service type id and its group's name; for example, group 0,
					// child 2 sends MID from json[0].serviceType[2].
					if(AppContext.getInstance().getUserId()>0){
						Bundle bundle = new Bundle();
						bundle.putString("SID", detail.getId());
						bundle.putString(
								"MID",
								model.getJson().get(groupPosition).getServiceType()
										.get(childPosition).getId());
						bundle.putString("TITLE", model.getJson().get(groupPosition).getName());
						startActivity(StoreServiceActivity.this,
								SelectDetailProjectActivity.class, bundle);
					}else{
						startActivity(new Intent(StoreServiceActivity.this,LoginActivity.class));
					}
					return false;
				}
			});
			// The fetch is asynchronous, so the header is filled from the intent data first, and
			// its follow icon may be redrawn when the reply lands.
			getDateServer();
			initDetaView(detail);
		}
	}
	@Override
	protected int getContentViewId() {
		return R.layout.activity_store_service;
	}

	private void initDetaView(FriestMode.StoresModel date){
		// Only the first entry of the comma-separated picture list is shown; for example,
		// "a.jpg,b.jpg" loads "a.jpg".
		ImageLoaderUtil.displayImageDefault(date.getPicture().split(",")[0],this.image);
		title.setText(date.getName());
		tv_name.setText(date.getName());
		tv_phone.setText(date.getPhone());
		// A value of 1 shows the selected icon, and any other value shows the plain one.
		if(detail.getIsFollow()==1){
			img_attention.setImageResource(R.drawable.ic_bottom_action_bar_attention_selected);
		}else{
			img_attention.setImageResource(R.drawable.ic_bottom_action_bar_attention);
		}
	}
	
	private void getDateServer(){
		// sid is always sent, while uid is added only when the user id is positive.
		AbRequestParams params=new AbRequestParams();
		params.put("sid", detail.getId());
		if(AppContext.getInstance().getUserId()>0){
			params.put("uid",AppContext.getInstance().getUserId()+"");
		}
		mAbHttpUtil.get(UrlConstant.URL_SELECTSMALLTYPE, params, new AbStringHttpResponseListener() {
			
			// Holds the parsed reply between onSuccess and onFinish, because the result is applied
			// only in onFinish. It stays null when the request fails.
			SelectProjectModel currmode;
			@Override
			public void onSuccess(int statusCode, String content) {
				dismissLoading();
				currmode=new Gson().fromJson(content, SelectProjectModel.class);
			}
			
			@Override
			public void onStart() {
				showLoading();
			}
			
			@Override
			public void onFinish() {
				// On a true status, the reply's follow flag replaces detail's, the model backs
				// both the adapter and child clicks, and all groups are expanded to match the
				// click lock above. On a false status, the server's message is shown instead.
				if(currmode!=null&&currmode.isStatus()){
					detail.setIsFollow(currmode.getIsFollow());
					model=currmode;
					adapter.setModel(model);
					for (int i = 0; i < adapter.getGroupCount(); i++) {   
						exlist.expandGroup(i);
					}  
					adapter.notifyDataSetChanged();
					// Returns the scroll view to the top after the list has grown.
					mScrollView.smoothScrollTo(0,0);
					if(currmode.getIsFollow()==1){
						img_attention.setImageResource(R.drawable.ic_bottom_action_bar_attention_selected);
					}else{
						img_attention.setImageResource(R.drawable.ic_bottom_action_bar_attention);
					}
				}else if(currmode!=null){
					showToast(currmode.getMsg());
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				dismissLoading();
				showToast("获取失败");
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_action:
			finish();
			break;
		case R.id.lin_share:
			// 分享弹出dialog
			if (shareDialog == null) {
				initShareDialog();
			}
			shareDialog.show();
			break;

		case R.id.lin_attention:
			// The request direction follows the current flag: isFollow 1 passes false (unfollow),
			// and any other value passes true (follow). The toggle stays disabled until the
			// request succeeds or fails, so repeated taps cannot start overlapping requests.
			if(AppContext.getInstance().getUserId()>0){
				ZanServer(detail.getIsFollow()==1?false:true);
				lin_attention.setEnabled(false);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.lin_navigation:
			Intent in = new Intent(this, NavigationActivity.class);
			// Coordinates are added only when detail is present; otherwise NavigationActivity
			// starts without them.
			if (detail != null) {
				in.putExtra("longt", detail.getLongitude());
				in.putExtra("lat", detail.getLatitude());
			}
			startActivity(in);
			overridePendingTransition(R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);
			break;
		case R.id.lin_phone:
			callPhoneDialog.setTipMessage(getString(R.string.store_service_call_phone_tip));
			callPhoneDialog.show();
			// The listener is set again on every tap. The right button places the call, and the
			// left one only closes the dialog.
			callPhoneDialog.setClickListener(new BaseDialog.ButtonClick() {

				@Override
				public void rightClick() {
					callPhoneDialog.dismiss();
					String phone=detail.getPhone();
					// A null or empty phone number shows a toast instead of dialing; otherwise
					// ACTION_CALL dials tel: followed by the number.
					if(phone==null||"".equals(phone)){
						showToast(getString(R.string.frist_no_phone));
					}else{
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + phone));
						startActivity(intent);
					}
				}

				@Override
				public void leftClick() {
					callPhoneDialog.dismiss();
				}

			});
			break;
		case R.id.lin_name://商家名称
			Intent detailIntent = new Intent(this, StoreDetailActivity.class);
			detailIntent.putExtra("ID", detail.getId());
			startActivity(detailIntent);
			overridePendingTransition(R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);
			break;
		default:
			break;
		}
	}
	/**
	 * Sends a follow request (istype true, URL_SAVEFOLLOW) or an unfollow request (false,
	 * URL_DELETEFOLLOW) for this store and user. A true status stores 1 or 2 in detail, while a
	 * false status keeps the old flag and shows the message. The icon is redrawn from detail in
	 * both cases; for example, a rejected follow on flag 2 leaves the plain icon.
	 */
	private void ZanServer(final boolean istype){
		AbRequestParams params=new AbRequestParams();
		params.put("sid", detail.getId());
		params.put("uid",AppContext.getInstance().getUserId()+"");
		mAbHttpUtil.get(istype?UrlConstant.URL_SAVEFOLLOW:UrlConstant.URL_DELETEFOLLOW, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Re-enables the toggle that onClick disabled; onFailure does the same.
				lin_attention.setEnabled(true);
				BaseModel currmode=new Gson().fromJson(content, BaseModel.class);
				if(currmode != null && currmode.isStatus()){
					if(istype){
						detail.setIsFollow(1);
					}else{
						detail.setIsFollow(2);
					}
				}else if(currmode != null){
					Toast.makeText(StoreServiceActivity.this, currmode.getMsg(),Toast.LENGTH_SHORT).show();
				}
				if(detail.getIsFollow()==1){
					img_attention.setImageResource(R.drawable.ic_bottom_action_bar_attention_selected);
				}else{
					img_attention.setImageResource(R.drawable.ic_bottom_action_bar_attention);
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
				
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				lin_attention.setEnabled(true);
				// The toast names which of the two actions failed.
				if(istype){
					Toast.makeText(StoreServiceActivity.this, getResources().getString(R.string.zan_fail), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(StoreServiceActivity.this, getResources().getString(R.string.zan_clean_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	// 初始化分享界面
	private void initShareDialog() {

		// 分享
		View view = getLayoutInflater().inflate(R.layout.pop_share, null);
		// Builds a full-width share sheet from pop_share with the popup animation. Tapping outside
		// or pressing cancel dismisses it.
		shareDialog = new Dialog(this, R.style.activity_dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		shareDialog.setContentView(view, params);
		Button btn_cancel = (Button) view
				.findViewById(R.id.friendsmsg_dialog_cancel);
		ImageView wechat = (ImageView) view.findViewById(R.id.wechat);
		ImageView wechatmoments = (ImageView) view
				.findViewById(R.id.wechatmoments);
		ImageView sinaweibo = (ImageView) view.findViewById(R.id.sinaweibo);
		ImageView qq = (ImageView) view.findViewById(R.id.qq);

		Window window = shareDialog.getWindow();
		window.setWindowAnimations(R.style.popupwindowAnimation_sendImage);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// x is 0 and y is the display height in pixels, with full width and content height,
		// applied through onWindowAttributesChanged.
		wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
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
		// The share text and link are handed to ShareAppUtils when the dialog is built; for
		// example, store id 15 gives URL_STORE_SHARE followed by "sid=15".
		ShareAppUtils.setShareText(detail.getName());
		ShareAppUtils.setShareUrl(UrlConstant.URL_STORE_SHARE + "sid=" + detail.getId());
		// Each platform button closes the sheet first. Wechat and WechatMoments go through
		// WechatShare, while SinaWeibo and QQ go through Share.
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				ShareAppUtils.WechatShare(StoreServiceActivity.this,Wechat.NAME);
			}
		});
		wechatmoments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				ShareAppUtils.WechatShare(StoreServiceActivity.this,WechatMoments.NAME);
			}
		});
		sinaweibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				ShareAppUtils.Share(StoreServiceActivity.this,SinaWeibo.NAME);
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				ShareAppUtils.Share(StoreServiceActivity.this,QQ.NAME);
			}
		});
	}
	
}
