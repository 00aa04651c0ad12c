/*
 * Lists a user's coupons, styling each row by whether its name marks it as general-purpose, and
 * lets the user try to use a coupon from its row. Tapping use sends the user id and coupon id to
 * the use-coupon endpoint; a reply of "1" opens a dialog whose button removes the coupon from the
 * list, while any other reply is shown as the message of an informational dialog. confirmUse calls
 * a second endpoint and, on success, removes the coupon and redraws directly. Both requests share
 * one lazily created loading dialog, shown on start and dismissed on finish or failure.
 */
package com.welnevio.yangchetang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.BaseModel;
import com.welnevio.yangchetang.model.CouponModel;
import com.welnevio.yangchetang.view.BaseDialog;
import com.welnevio.yangchetang.view.LoadingDialog;
import com.welnevio.yangchetang.global.UrlConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName:CouponAdapter
 *
 */
public class CouponAdapter extends BaseAdapter {
	/**
	 * When false, rows hide the stamp image; it starts true.
	 */
	private boolean isShow = true;
	private LayoutInflater inflater;
	private CouponModel model;
	private Context context;
	private LoadingDialog loading;
	
	/**
	 * Callers must call notifyDataSetChanged after replacing the model for the list to redraw.
	 */
	public void setData(CouponModel model) {
		this.model = model;
	}
	public CouponAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}
	
	public void isShow(boolean isShow) {
		this.isShow = isShow;
	}
	@Override
	public int getCount() {
		// Zero when either the model or its list is missing, so getItem and getView are not
		// reached for an empty list.
		return model != null && model.getJson() != null ? model.getJson().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null only for an empty list; otherwise the position must be within the list.
		return getCount() == 0 ? null : model.getJson().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag; a new row gets a fresh holder that
		// is filled just below.
		final ViewHolder viewHolder = convertView == null ? new ViewHolder() : (ViewHolder) convertView.getTag();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_coupon, null);
			viewHolder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
			viewHolder.type = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.price = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.price_tip = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.intro = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.deadline = (TextView) convertView.findViewById(R.id.deadline);
			viewHolder.use = (TextView) convertView.findViewById(R.id.use);
			viewHolder.swallow = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewHolder);
		}
		final CouponModel.CouponModelItem item = (CouponModel.CouponModelItem) getItem(position);
		if(!isShow) {
			viewHolder.swallow.setVisibility(View.INVISIBLE);
		}
		// Names containing the general marker get the red styling and a fixed intro; every other
		// name gets the green styling.
		if(item.getName().contains("通用")) {
			viewHolder.type.setText(context.getResources().getString(R.string.coupon_allCanuse));
			viewHolder.type.setTextColor(context.getResources().getColor(R.color.bg_btn_normal));
			viewHolder.bg.setBackgroundResource(R.drawable.coupon_red);
			viewHolder.use.setBackgroundResource(R.drawable.bg_btn);
			viewHolder.intro.setText(context.getResources().getString(R.string.tip_coupon_tong));
		} else {
			viewHolder.type.setText(item.getName() + context.getResources().getString(R.string.coupon));
			viewHolder.type.setTextColor(context.getResources().getColor(R.color.bg_btn_green_normal));
			viewHolder.bg.setBackgroundResource(R.drawable.coupon_blue);
			viewHolder.use.setBackgroundResource(R.drawable.bg_btn_green);
			// The intro wraps the part of the name before the coupon suffix; a name of "ABC优惠券"
			// contributes "ABC".
			viewHolder.intro.setText(
					context.getResources().getString(R.string.tip_coupon_tong1)
					+ item.getName().split("优惠券")[0] 
					+ context.getResources().getString(R.string.tip_coupon_tong2)
					);
		}
		viewHolder.price.setText(item.getPrice()+"");
		viewHolder.price_tip.setText("满" + item.getFullPrice() + "元使用");
		// Both times must have at least ten characters, their date part, or substring throws.
		viewHolder.deadline.setText(item.getBeginTime().substring(0, 10) + " 至 " + item.getEndTime().substring(0, 10));
		viewHolder.use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useCoupon(item, item.getId() + "");
			}
		});
		return convertView;
	}
	/**
	 * 
	 * Description: 使用优惠价
	 * @param item
	 * @param id
	 */
	private void useCoupon(final CouponModel.CouponModelItem item, final String id) {
		// Created on first use and kept, so the same dialog serves this and later requests,
		// including confirmUse.
		if (loading == null) {
			loading = new LoadingDialog(context);
		}
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
		AbRequestParams params = new AbRequestParams();
		params.put("uid", AppContext.getInstance().getUserId() + "");
		params.put("cid", id);
		mAbHttpUtil.get(UrlConstant.URL_USE_COUPON, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loading.dismiss();
				Toast.makeText(context, context.getResources().getString(R.string.failed_get), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String json = jsonObject.getString("json");
					// A json value of "1" leads to the used dialog, which can remove the coupon;
					// any other value becomes that dialog's message text.
					if("1".equals(json)) {
						showDialog_used(item);
					} else{
						showDialog_UseCoupon(item, json, id);
					}
				} catch (JSONException e) {
					// A reply without a json field is only logged, and no dialog appears.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart() {
				loading.show();
			}

			@Override
			public void onFinish() {
				loading.dismiss();
			}
		});
	}
	
	/**
	 * Holds a row's child views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		RelativeLayout bg;
		TextView type;
		TextView price;
		TextView price_tip;
		TextView intro;
		TextView deadline;
		TextView use;
		ImageView swallow;
	}
	
	/**
	 * The coupon leaves the list only when the user presses the left button, not when the dialog
	 * opens.
	 */
	public void showDialog_used(final CouponModel.CouponModelItem item) {
		final BaseDialog dialog = new BaseDialog(context);
		dialog.setTipMessage(context.getResources().getString(R.string.coupon_used));
		dialog.setLeftText(context.getResources().getString(R.string.cancel));
		dialog.show();
		dialog.hideRightBtn();
		dialog.hideSpilte_sign();
		dialog.setClickListener(new BaseDialog.ButtonClick() {
			
			@Override
			public void rightClick() {
			}
			
			@Override
			public void leftClick() {
				dialog.dismiss();
				// remove relies on equals matching the item held in the list.
				model.getJson().remove(item);
				notifyDataSetChanged();
			}
		});
	}
	
	public void showDialog_UseCoupon(final CouponModel.CouponModelItem item, String msg, final String id) {
		final BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(context.getResources().getString(R.string.hint_coupon_use));
		dialog.setTipMessage(msg);
		dialog.setLeftText(context.getResources().getString(R.string.click_toClose));
		dialog.setCoupon(true);
		dialog.show();
		dialog.hideSpilte_sign();
		dialog.hideRightBtn();
		// Both buttons only close the dialog; the list is left unchanged.
		dialog.setClickListener(new BaseDialog.ButtonClick() {
			
			@Override
			public void rightClick() {
				dialog.dismiss();
			}
			
			@Override
			public void leftClick() {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 
	 * Description: 强制使用优惠券
	 * @param item
	 * @param id
	 */
	public void confirmUse(final CouponModel.CouponModelItem item, String id) {
		// Shares the lazily created loading dialog with useCoupon.
		if (loading == null) {
			loading = new LoadingDialog(context);
		}
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
		AbRequestParams params = new AbRequestParams();
		params.put("uid", AppContext.getInstance().getUserId() + "");
		params.put("cid", id);
		mAbHttpUtil.get(UrlConstant.URL_USE_OVER_COUPON, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loading.dismiss();
				Toast.makeText(context, context.getResources().getString(R.string.failed_get), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// A null parse result or a false status shows the server message, or a generic
				// failure text when there is no result to read, and leaves the list untouched.
				BaseModel result = new Gson().fromJson(content, BaseModel.class);
				if (result == null || !result.isStatus()) {
					Toast.makeText(context, result != null ? result.getMsg() : context.getResources().getString(R.string.failed_get), Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(context, "已使用", Toast.LENGTH_SHORT).show();
				// On success the coupon is removed and the list redrawn without a dialog.
				model.getJson().remove(item);
				notifyDataSetChanged();
			}
			
			@Override
			public void onStart() {
				loading.show();
			}

			@Override
			public void onFinish() {
				loading.dismiss();
			}
		});
	}
	
}
