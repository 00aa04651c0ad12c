/*
 * Shows a paged, pull-to-refresh list of shops fetched by HTTP POST, with two drop-down popups
 * (sort order and a two-level category filter) and a button that opens a separate picker activity
 * for the category. initView binds the views, and initData wires the list and builds both popups.
 * onStart, onRefresh, popup choices and the picker result all reset the page index and call
 * loadDataFromServer, while onLoadMore advances the index. The fields currentSequence,
 * currentSmallFilter, keys and isFollow hold the query the request reads, and model gathers rows
 * across pages for the adapter to render.
 */
package com.welnevio.yangchetang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.afinal4listview.XListView;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.activity.SelectServeProjectActivity;
import com.welnevio.yangchetang.adapter.StoresFilterBigAdapter;
import com.welnevio.yangchetang.adapter.StoresFilterSmallAdapter;
import com.welnevio.yangchetang.adapter.StoresListAdapter;
import com.welnevio.yangchetang.adapter.StoresSequenceAdapter;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.SelectProjectModel;
import com.welnevio.yangchetang.model.StoresListModel;
import com.welnevio.yangchetang.util.DateUtil;
import com.welnevio.yangchetang.view.LoadingDialog;
import com.welnevio.yangchetang.global.UrlConstant;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

public class StoresListFragment extends BasicFragment implements XListView.IXListViewListener,View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	/**
	 * Search keys set from outside; only a refresh request reads them, and they are set to null
	 * when that request fails or finishes.
	 */
	private String keys;
	/**
	 * Copy of keys taken when a refresh starts, so load-more pages still send the same keys after
	 * keys itself has been nulled.
	 */
	private String pageKeys;
	private RelativeLayout tip;
	private XListView xlistView;
	private RadioGroup rg_filter;
	private AbHttpUtil mAbHttpUtil = null;  
	private RadioButton rbtn_sequence,rbtn_filter,rbtn_all;
	
	/**
	 * Page index sent as "limit". Index 0 makes a successful response replace the rows instead of
	 * appending. A failed load-more steps it back: if page 2 fails, Currpage returns to 1, and the
	 * next load-more asks for 2 again.
	 */
	private int Currpage = 0;
	private StoresListModel model;	
	private StoresListAdapter adapter;
	/**
	 * Position of the last non-zero row clicked in the big category list; the small-list click
	 * uses it to find the chosen item's name.
	 */
	int tempAt=0;
	
	private PopupWindow SeqPop;
	private StoresSequenceAdapter sequenceAdapter;
	/**
	 * String ids of the sort choices; a row's position doubles as the "type" value sent to the
	 * server.
	 */
	private int[] sequence = new int[] { R.string.filter_1,R.string.filter_2,R.string.filter_3,R.string.filter_4};
	private ListView sequenceListview ;
	
	private PopupWindow FilterPop;
	private SelectProjectModel filterModel = null;
	private StoresFilterBigAdapter filterBigAdapter;
	private StoresFilterSmallAdapter filterSmallAdapter;
	private ListView filterBigListview ,filterSimallListview;
	private LoadingDialog loading;
	
	/**
	 * Index of the chosen sort row, sent as "type"; it is 0 until the user picks another row.
	 */
	private int currentSequence =0;
	private String currentBigFilter,currentSmallFilter;
	
	/**
	 * When true, requests go to the followed-shops URL and also carry the user id as "uid".
	 */
	private boolean isFollow = false;
	
	
	public StoresListFragment(){
		super();
	}
	
	public void setKeys(String keys){
		this.keys=keys;
	}
	
	public void setCurrentBigFilter(String currentBigFilter){
		this.currentBigFilter = currentBigFilter;
	}
	
	public void setCurrentSmallFilter(String currentSmallFilter){
		this.currentSmallFilter = currentSmallFilter;
	}
	
	public void setFollow(boolean isFollow){
		this.isFollow=isFollow;
	}
	

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		
		loading = new LoadingDialog(getActivity());
		tip = (RelativeLayout) rootView.findViewById(R.id.tip);
		xlistView=(XListView) rootView.findViewById(R.id.listview);
		rg_filter = (RadioGroup) rootView.findViewById(R.id.rg_filter);
		rbtn_sequence = (RadioButton) rootView.findViewById(R.id.rbtn_sequence);
		rbtn_filter = (RadioButton) rootView.findViewById(R.id.rbtn_filter);
		rbtn_all = (RadioButton) rootView.findViewById(R.id.rbtn_all);
		
	}

	@Override
	protected void initData(Bundle savedInstance) {
		
		// Copies the current city into the selected city, so every request sends that city.
		AppContext.getInstance().setCity_selected(AppContext.getInstance().getCity());
		
		model=new StoresListModel();
		// The adapter starts without a model; rows appear once a successful response calls
		// setModel.
		adapter=new StoresListAdapter(getActivity(), null);
		
		xlistView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		xlistView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		xlistView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		xlistView.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page of 20 rows.
		xlistView.setPullLoadEnable(false);
		xlistView.setXListViewListener(this);
		xlistView.setCloseInterpolator(new AccelerateInterpolator());
		
		rbtn_sequence.setOnClickListener(this);
		rbtn_filter.setOnClickListener(this);
		rbtn_all.setOnClickListener(this);
		rg_filter.setOnCheckedChangeListener(this);
		
		// Both popups are built once here; onClick only shows or hides them.
		initSequpopwindow();
		initFilterwindow();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loads the first page each time the fragment starts; Currpage goes back to 0 so the rows
		// are replaced, not appended again after a load-more.
		Currpage = 0;
		loadDataFromServer(0);
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_stores_list;
	}

	
	/**
	 * 加载服务器数据
	 * @param operate 0:刷新 2:分页加载
	 */
	private void loadDataFromServer(final int operate) {
		AbRequestParams params = new AbRequestParams();
		// Sends Currpage itself; the page size is fixed at 20, the same threshold onFinish uses to
		// decide whether more pages may exist.
		params.put("limit", Currpage+"");
		params.put("pageSize", "20");
		params.put("city", AppContext.getInstance().getCity_selected());
		params.put("longitude",AppContext.getInstance().getLongitude()+"");
		params.put("latitude", AppContext.getInstance().getLatitude()+"");
		params.put("type",currentSequence+"");
		params.put("smallTypeIds",currentSmallFilter);
		// Only a refresh (operate 0) takes a new snapshot of keys; a load-more (operate 2) reuses
		// pageKeys from the refresh that loaded the first page.
		if (operate == 0) pageKeys = keys;
		params.put("keys",pageKeys);
		String url="";
		if (isFollow) {
			url=UrlConstant.URL_SHOP_FOLLOWED;
			params.put("uid", AppContext.getInstance().getUserId()+"");
		}else {
			url=UrlConstant.URL_SELECTSHOPS;
		}
		mAbHttpUtil.post(url,params, new AbStringHttpResponseListener() {
					// Filled by onSuccess and read in onFinish; it stays null when onSuccess did
					// not run.
					StoresListModel currmode;
					@Override
					public void onStart() {
						if (operate == 0) {
							// 显示进度框
							loading.show();
							loading.setLoadingMessage(getString(R.string.loading_please_wait));
						}
					}
					
					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
						// A failed refresh also closes its dialog and drops the keys, just as
						// onFinish does.
						if (operate == 0) {
							loading.dismiss();
							keys=null;
						}
						onload();
						if (Currpage > 0) {
							Currpage--;
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Only parses here; every list and view update waits for onFinish.
						currmode = new Gson().fromJson(content, StoresListModel.class);
					}

					@Override
					public void onFinish() {
						// Only refresh requests (operate 0) own the loading dialog and clear keys,
						// so the search keys apply to one refresh and then drop out of later
						// refreshes; load-more asks with the keys of the first page (pageKeys).
						if (operate == 0) {
							loading.dismiss();
							keys=null;
						}
						onload();
						if (currmode != null&& currmode.isStatus()) {
							
							// On the first page the old rows are cleared before the new ones are
							// appended, so a refresh replaces the list and stamps a new refresh
							// time.
							if (Currpage == 0 && model.getJson()!=null) {
								model.getJson().clear();
								xlistView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
							}
							// A full page suggests more rows may follow. With 20 rows, load-more
							// is enabled and the rows are appended. With 7 rows, they are
							// appended, load-more is disabled, and the "all loaded" toast shows
							// only if Currpage is above 0.
							if (currmode.getJson() != null&& currmode.getJson().size() >= 20) {
								xlistView.setPullLoadEnable(true);
								model.getJson().addAll(currmode.getJson());
								adapter.setModel(model);
								adapter.notifyDataSetChanged();
							} else{
								if (currmode.getJson() != null) {
									model.getJson().addAll(currmode.getJson());
									adapter.setModel(model);
									adapter.notifyDataSetChanged();
								}
								xlistView.setPullLoadEnable(false);
								if (Currpage != 0)showToast(getString(R.string.loadding_all));
							}
						} else{
							// On a false status or an unparsed response the shown rows are kept;
							// load-more is turned off only if some rows already exist.
							if (model.getJson()!=null&&model.getJson().size() > 0)xlistView.setPullLoadEnable(false);
							adapter.notifyDataSetChanged();
						}
						// The tip view marks an empty result; it depends on the gathered rows, not
						// on this response alone.
						if (model.getJson()!=null&&model.getJson().size() > 0) {
							tip.setVisibility(View.GONE);
						} else{
							tip.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * 停止刷新
	 */
	protected void onload() {
		// Stops both the header and footer animations, whichever of them started the request.
		xlistView.stopLoadMore();
		xlistView.stopRefresh();
	}
	
	/**
	 * XListView 刷新
	 */
	@Override
	public void onRefresh() {
		// Hides the tip and turns off load-more until the response decides again whether a full
		// page came back.
		Currpage=0;
		tip.setVisibility(View.GONE);
		xlistView.setPullLoadEnable(false);
		loadDataFromServer(0);
	}

	/**
	 * support-v4 r7 returns the picker's result (37) to this fragment, not to the host: apply SELID here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. On OK the picker's "SELID" becomes the small
		// filter, the big filter is cleared and page 0 is reloaded.
		if (resultCode == Activity.RESULT_OK) {
			setCurrentSmallFilter(data.getStringExtra("SELID"));
			setCurrentBigFilter(null);
			onRefresh();
		}
	}

	/**
	 * XListView 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The index is raised before the request; onFailure lowers it again.
		Currpage++;
		loadDataFromServer(2);
	}
	
	
	/*************************************************评价筛选******************************************************/
	private void initSequpopwindow(){
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_sequence_view, null);
		// Area around the list; tapping it closes the popup and turns the arrow back down.
		View view = popView.findViewById(R.id.view);
		sequenceListview = (ListView) popView.findViewById(R.id.listview);
		sequenceAdapter = new StoresSequenceAdapter(getActivity(),sequence);
		sequenceListview.setAdapter(sequenceAdapter);
		
		// A full-screen, focusable popup, so it takes input focus while shown and its surrounding
		// area can catch the tap that closes it.
		SeqPop = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		SeqPop.setFocusable(true);
		SeqPop.setAnimationStyle(R.style.popupwindowAnimation);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SeqPop.dismiss();
				rbtn_sequence.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_down),null);
			}
		});
		
		sequenceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is given position+1, the same offset the filter adapters use below;
				// picking row 2 sets type 2 and adapter position 3.
				currentSequence=position;
				sequenceAdapter.setCurrPosition(currentSequence+1);
				SeqPop.dismiss();
				rbtn_sequence.setText(sequence[position]);
				rbtn_sequence.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_down),null);
				// Reloads page 0 with the new type.
				onRefresh();
			}
		});
	}
	
	
	/************************************************分类筛选*********************************************************/
	private int Big_position=-1;
	private int Small_position=-1;
	private void initFilterwindow(){
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_filter_view, null);
		View view = popView.findViewById(R.id.view);
		filterBigListview = (ListView) popView.findViewById(R.id.listview1);
		filterSimallListview = (ListView) popView.findViewById(R.id.listview2);
		
		filterBigAdapter = new StoresFilterBigAdapter(getActivity());
		filterSmallAdapter = new StoresFilterSmallAdapter(getActivity());
		
		filterBigListview.setAdapter(filterBigAdapter);
		filterSimallListview.setAdapter(filterSmallAdapter);
		filterBigAdapter.notifyDataSetChanged();
		
		FilterPop = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		FilterPop.setFocusable(true);
		FilterPop.setAnimationStyle(R.style.popupwindowAnimation);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterPop.dismiss();
				rbtn_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_down),null);
			}
		});
		
		try {
			// Reads the category tree from a raw JSON resource in one go, with available() sizing
			// the buffer. If an IOException is thrown, filterModel stays null.
			InputStream is = getResources().openRawResource(R.raw.sel_pro_date);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String content = new String(buffer, "UTF-8");
			filterModel = new Gson().fromJson(content, SelectProjectModel.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// An "any" entry is placed at index 0, so big position 0 means no category and real
		// categories start at 1.
		SelectProjectModel.SelectProjectBigModel noFil= new SelectProjectModel.SelectProjectBigModel("1000", getString(R.string.any));
		filterModel.getJson().add(0,noFil);
		filterBigAdapter.setModel(filterModel);
		// The small list first shows the children of the entry at index 0.
		filterSmallAdapter.setModel(filterModel.getJson().get(0).getSmall());
		filterSmallAdapter.notifyDataSetChanged();
		
		filterBigListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Choosing "any" clears the small list and its highlight, closes the popup, resets
				// both filters and reloads at once.
				if (position == 0) {
					filterBigAdapter.setCurrPosition(position+1);
					filterBigAdapter.notifyDataSetChanged();
					
					filterSmallAdapter.setModel(null);
					filterSmallAdapter.setCurrPosition(-1);
					filterSmallAdapter.notifyDataSetChanged();
					
					FilterPop.dismiss();
					rbtn_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_down),null);
					
					currentSmallFilter=null;
					currentBigFilter=null;
					rbtn_filter.setText("不限");
					currentSmallFilter="";
					onRefresh();
				} else{
					// Other rows only swap in that category's small list; no request runs until a
					// small item is chosen.
					tempAt = position;
					filterBigAdapter.setCurrPosition(position+1);
					filterBigAdapter.notifyDataSetChanged();
					// Both sides carry the +1 offset. A choice confirmed under big row 3 stores
					// Big_position 4; clicking row 3 again gives 4 == 4, so Small_position+1 is
					// highlighted again.
					if (Big_position==position+1) {
						filterSmallAdapter.setCurrPosition(Small_position+1);
					}else {
						filterSmallAdapter.setCurrPosition(-1);
					}
					filterSmallAdapter.setModel(filterModel.getJson().get(position).getSmall());
					filterSmallAdapter.notifyDataSetChanged();
				}
			}
		});
		
		filterSimallListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen item's id is sent as "smallTypeIds" by the refresh below.
				currentSmallFilter = ((SelectProjectModel.SelectProjectSmallModel) filterSmallAdapter.getItem(position)).getId();
				filterSmallAdapter.setCurrPosition(position + 1);
				Small_position=position;
				
				Big_position=filterBigAdapter.getCurrPosition();
				
				// The name is found through tempAt, the big row whose children are on screen now.
				rbtn_filter.setText(filterModel.getJson().get(tempAt).getSmall().get(position).getName());
				FilterPop.dismiss();
				rbtn_filter.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.drawable.ic_filters_triangle_down), null);
				
				// Only the small filter is sent, so the big filter is cleared before reloading.
				currentBigFilter=null;
				onRefresh();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Each dropdown button toggles its popup. Clicking while it shows closes it with the arrow
		// down; otherwise it opens below the radio group with the arrow up.
		switch (v.getId()) {
		case R.id.rbtn_sequence:
			
			if (SeqPop!=null&&SeqPop.isShowing()) {
				SeqPop.dismiss();
				rbtn_sequence.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_down),null);
			}else {
				if (SeqPop == null) {
					initSequpopwindow();
				}
				SeqPop.showAsDropDown(rg_filter, 0, 0);
				rbtn_sequence.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_up),null);
			}
			
			break;
		case R.id.rbtn_filter:
			
			if (FilterPop!=null&&FilterPop.isShowing()) {
				FilterPop.dismiss();
				rbtn_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_down),null);
			}else {
				if (FilterPop == null) {
					initSequpopwindow();
				}
				FilterPop.showAsDropDown(rg_filter, 0, 0);
				rbtn_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_up),null);
			}
			
			break;
		case R.id.rbtn_all:
			
			// Passes the current small filter as "ids"; the choice comes back through
			// onActivityResult.
			Intent intent = new Intent();
			intent.setClass(getActivity(), SelectServeProjectActivity.class);
			intent.putExtra("ids", currentSmallFilter);
			startActivityForResult(intent, MainStoresFragment.request_list_filter);
			getActivity().overridePendingTransition(R.anim.activity_global_open_enter,R.anim.activity_global_open_exit);
			
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking one tab closes the other tab's popup, and checking "all" closes both, so the
		// dropdowns never stay open together.
		switch (checkedId) {
		case R.id.rbtn_sequence:
			if (FilterPop!=null&&FilterPop.isShowing()) {
				FilterPop.dismiss();
				rbtn_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_down),null);
			}
			break;

		case R.id.rbtn_filter:
			if (SeqPop!=null&&SeqPop.isShowing()) {
				SeqPop.dismiss();
				rbtn_sequence.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_down),null);
			}
			break;
		case R.id.rbtn_all:
			if (SeqPop!=null&&SeqPop.isShowing()) {
				SeqPop.dismiss();
				rbtn_sequence.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_down),null);
			}
			if (FilterPop!=null&&FilterPop.isShowing()) {
				FilterPop.dismiss();
				rbtn_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_filters_triangle_down),null);
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onPageStart("page_shop_list");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPageEnd("page_shop_list");
	}
	

	/**
	 * 打印按键日志，始终返回 true
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event){
		// Static, so it reads and changes no fragment state; it runs only if some caller invokes
		// it directly.
		System.out.println("keycode="+keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("GameFragmet事件","OK");
		}
			return true;
	}

}
