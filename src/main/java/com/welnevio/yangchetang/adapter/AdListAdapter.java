/*
 * Feeds a ViewPager carousel of advertising images: each page is inflated from a layout, its
 * picture is loaded from the server by id, and taps go through one shared click handler to an
 * optional item listener. The ViewPager asks for pages through instantiateItem and destroyItem,
 * and matches a page to its key by identity in isViewFromObject.
 */
package com.welnevio.yangchetang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ab.view.listener.AbOnItemClickListener;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.FriestMode;
import com.welnevio.yangchetang.util.ImageLoaderUtil;
import com.welnevio.yangchetang.global.UrlConstant;

import java.util.List;

/**
 * 
 * ClassName:AdListAdapter
 * @Description 广告图片轮播适配器，用以填充数据显示
 */
public class AdListAdapter extends PagerAdapter implements View.OnClickListener{
	private Context mContext;
	private LayoutInflater inflater;
	
	private AbOnItemClickListener abOnItemClickListener;
	private List<FriestMode.AdvertisingMode> model;

	public AdListAdapter(Context mContext, List<FriestMode.AdvertisingMode> model) {
		this.model = model;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	

	
	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing.
		return model != null ? model.size() : 0;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		View mPlayView = inflater.inflate(R.layout.image_page_layout_item, null);
		// The page index is kept as the view tag, so the single onClick can tell which page was
		// tapped.
		mPlayView.setTag(position);
		mPlayView.setOnClickListener(this);
		ImageView image = (ImageView) mPlayView.findViewById(R.id.imageView);
		// Builds host:port/images/<pictureId>.png; a picture id of 7 ends in /images/7.png.
		String path = UrlConstant.ServerHost + ":" + UrlConstant.ServerPort + "/images/" + model.get(position).getPictureId() + ".png";
		ImageLoaderUtil.displayImageDefault(path, image);
		((ViewPager) container).addView(mPlayView);
		return mPlayView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		// Taps are dropped while no listener is set.
		if(abOnItemClickListener != null){
			abOnItemClickListener.onClick(position);
		}
	}


	/**
	 * @return abOnItemClickListener
	 */
	public AbOnItemClickListener getAbOnItemClickListener() {
		return abOnItemClickListener;
	}

	/**
	 * @param abOnItemClickListener abOnItemClickListener
	 */
	public void setAbOnItemClickListener(AbOnItemClickListener abOnItemClickListener) {
		this.abOnItemClickListener = abOnItemClickListener;
	}
	
}
