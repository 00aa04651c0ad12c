/*
 * Shows nearby stores as custom markers on an AMap map and lets the user filter them through two
 * nested dialogs. onStart and every filter change call loadDataFromServer, whose listener parses
 * the reply and hands it to Marker; Marker clears the map, re-adds the own-position marker and
 * adds one marker per store. Marker taps go to onMarkerClick, which toggles a sliding info window
 * built by getInfoWindow; the shared fields CurrentMarker and CurrentinfoWindow record the last
 * window built. The filter dialogs post messages to the Handler, which either refreshes the list
 * or opens a picker whose result comes back through onActivityResult.
 */
package com.welnevio.yangchetang.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.activity.SelectServeProjectActivity;
import com.welnevio.yangchetang.activity.StoreServiceActivity;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.FriestMode;
import com.welnevio.yangchetang.model.SelectProjectModel;
import com.welnevio.yangchetang.model.StoresListModel;
import com.welnevio.yangchetang.util.ScreenUtil;
import com.welnevio.yangchetang.view.FilterBigDialog;
import com.welnevio.yangchetang.view.FilterSmallDialog;
import com.welnevio.yangchetang.view.LoadingDialog;
import com.welnevio.yangchetang.view.MarkView;
import com.welnevio.yangchetang.global.UrlConstant;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

/**
 * One object serves as the map's marker, info-window and location callbacks and as the click
 * listener for the location and filter buttons, so all of them share the fields below.
 */
public class StoresMapFragment extends Fragment
		implements AMap.OnMarkerClickListener, 
		AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter,
        LocationSource, AMapLocationListener,
        View.OnClickListener{
	
	/**
	 * Every camera move in this class uses this zoom level, whether it centres on a store or on
	 * the user.
	 */
	private static final int Zoom = 13;							// 地图缩放等级
	protected AMap aMap;										// 地图控制器
	private TextureMapView map;									// 地图
	private ImageView MyLocation;								// 我的位置
	/**
	 * Set to the store id each time getInfoWindow builds a window; the click handlers compare a
	 * tapped store against it to decide between toggling and switching windows.
	 */
	private String CurrentMarker;								// 弹出marker的ID
	private View CurrentinfoWindow;								// 当前打开的窗口
	/**
	 * Once set to true, later location fixes still update AppContext but are no longer passed to
	 * the map listener.
	 */
	private boolean isMyLocation = false;						// 是否我的位置
	private LoadingDialog loading;								// 等待
	MarkerOptions markerOptions;
	FriestMode.StoresModel  markerStores;						// 单个商家
	LatLng latlng;
	/**
	 * Reassigned for every store in Marker, so after a load it holds the view built for the last
	 * store in the list; showShadow is always called on that view.
	 */
	MarkView markView;
    private FilterBigDialog bigDialog;							// 筛选条件框
    private FilterSmallDialog smallDialog;						// 筛选条件框
	/**
	 * Loaded from a raw JSON resource in initFilterDate and then extended with the "100" entries
	 * that the Handler treats as "more" and "back".
	 */
	private SelectProjectModel filterModel = null;
	private String currentSmallFilter;							// 当前小项filter
	private String currentBigFilter;								// 当前父项filter
	/**
	 * Index of the parent entry whose children the small dialog is showing; case 53 reads the
	 * child list through it.
	 */
	private int currBig = 0;									// 当前filter位置是在第几个Big
	private LinearLayout linFilter;								// 筛选条件按钮
    /**
     * Sent unchanged as the "keys" request parameter on each load.
     */
    private String keys;
    private int currentSequence = 1;
    public void setKeys(String keys) {
		this.keys = keys;
	}
	public void setCurrentSmallFilter(String currentSmallFilter) {
		this.currentSmallFilter = currentSmallFilter;
	}
	public void setCurrentBigFilter(String currentBigFilter) {
		this.currentBigFilter = currentBigFilter;
	}
	
	/**
	 * Receives the picks from both filter dialogs; msg.arg1 is the index of the chosen entry in
	 * the list that dialog was given.
	 */
	private	 Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 53:// 筛选条件之小项
				SelectProjectModel.SelectProjectSmallModel smallmodel = filterModel.getJson()
						.get(currBig).getSmall().get(msg.arg1);
				// Id "100" is the "back" child added by initFilterDate, so choosing it reopens the
				// parent dialog instead of filtering.
				if(smallmodel.getId().equals("100")){
					bigDialog.show();
				}else{
					currentSmallFilter = smallmodel.getId();
					currentBigFilter = null;
					onRefresh();
				}
				break;
			// An ordinary parent opens its child list; only a child choice triggers a reload.
			case 37:// 筛选条件之大项
				SelectProjectModel.SelectProjectBigModel model = filterModel.getJson()
						.get(msg.arg1);
				// Id "100" is the "more" parent added by initFilterDate; choosing it opens the
				// full picker, whose result is applied in onActivityResult.
				if(model.getId().equals("100")){
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							SelectServeProjectActivity.class);
					startActivityForResult(intent, MainStoresFragment.request_map_filter);
					getActivity().overridePendingTransition(
							R.anim.activity_global_open_enter,
							R.anim.activity_global_open_exit);
				}else{
					// Remember which parent is open so that case 53 can resolve its arg1 against
					// the same child list.
					currBig = msg.arg1;
					smallDialog.setModel(model.getSmall());
					smallDialog.show();
				}
				break;
			default:
				break;
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The dialogs must exist before initFilterDate runs, because that method hands the model
		// to bigDialog.
		View view = inflater.inflate(R.layout.fragment_stores_map,
				null);
		loading = new LoadingDialog(getActivity());
		map = (TextureMapView) view.findViewById(R.id.map);
		MyLocation =(ImageView) view.findViewById(R.id.img_my_location);
		linFilter = (LinearLayout) view.findViewById(R.id.lin_filter);
		bigDialog = new FilterBigDialog(getActivity());
		bigDialog.setHandler(handler);
		smallDialog = new FilterSmallDialog(getActivity());
		smallDialog.setHandler(handler);
		// The map view must receive onCreate before getMap is called; the lifecycle methods below
		// forward the later lifecycle events to it.
		map.onCreate(savedInstanceState);
		aMap = map.getMap();
		
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 禁用旋转手势
        aMap.getUiSettings().setZoomControlsEnabled(false);// 缩放部件是否显示
        aMap.getUiSettings().setTiltGesturesEnabled(false); 
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        
        
        // Uses whatever coordinates AppContext holds right now, so the first view centres on the
        // last known position.
        addMyLocationMarker();
        moveMyLocation();
		
		aMap.setLocationSource(this);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setMyLocationEnabled(false);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		
		MyLocation.setOnClickListener(this);
		linFilter.setOnClickListener(this);
		initFilterDate();
	
		return view;
	}
    public void onStart() {
		super.onStart();
		// Reloads every time the fragment starts, showing the loading dialog because operate is 0.
		loadDataFromServer(0);
	}
    /**
     * Parses the filter tree from the raw resource, then adds a "more" parent at the end and a
     * "back" child to each parent that has a child list.
     */
    private void initFilterDate() {
		try {
			// 读取筛选条件数据
			InputStream is = getResources().openRawResource(R.raw.sel_pro_date);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String content = new String(buffer, "UTF-8");
			filterModel = new Gson().fromJson(content,SelectProjectModel.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The "more" entry is appended after parsing, so it always comes last in the parent
		// dialog.
		final SelectProjectModel.SelectProjectBigModel moredate = 
				new SelectProjectModel.SelectProjectBigModel("100",getString(R.string.stores_map_more));
		filterModel.getJson().add(moredate);
		bigDialog.setModel(filterModel);
		final SelectProjectModel.SelectProjectSmallModel smalldate =
				new SelectProjectModel.SelectProjectSmallModel("100",getString(R.string.stores_map_back),getString(R.string.stores_map_back));
		// The condition needs at least two parents, the added one included; with three parsed
		// parents the size is 4, 4 - 1 > 0 holds, and each parent with a non-null child list gets
		// the shared "back" entry.
		if (filterModel != null && filterModel.getJson().size() - 1 > 0) {
			for (int i = 0; i < filterModel.getJson().size(); i++) {
				if (filterModel.getJson().get(i).getSmall() != null) {
					filterModel.getJson().get(i).getSmall().add(smalldate);
				}
			}
			return;
		}
    }
    private void setupMyLocationStyle() {
    	MyLocationStyle myLocationStyle = new MyLocationStyle();   
    	BitmapDescriptor bitmapF = BitmapDescriptorFactory.fromResource(R.drawable.ic_contents_coordinate);   
		myLocationStyle.myLocationIcon(bitmapF); 																					
    	myLocationStyle.strokeColor(Color.TRANSPARENT);
    	myLocationStyle.radiusFillColor(Color.TRANSPARENT);
    	myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
    }
    /**
     * 商家Marker
     * @param date
     */
    private void Marker(StoresListModel date){
    	// A null or empty result leaves the current markers in place; the empty case is handled in
    	// onFinish instead.
    	if(date != null && date.getJson().size() > 0){
	    	// clear also removes the own-position marker, so it is added again right away.
	    	aMap.clear();
	    	addMyLocationMarker();
			for(int i = 0; i<date.getJson().size(); i++){
				markerStores = date.getJson().get(i);
				latlng = new LatLng(markerStores.getLatitude(), markerStores.getLongitude());
				// Centres on the first store in the list; onFinish moves to the same point again
				// after this method returns.
				if(i == 0){
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,Zoom));
				}
				// marker自定义view
				markView = new MarkView(getActivity(),markerStores);
				markerOptions = new MarkerOptions().period(100)
					.anchor(0.5f, 1f)
				    .position(latlng)
				    .icon(BitmapDescriptorFactory.fromView(markView))
					.draggable(false)
					.title(markerStores.getId());
				// The info window offset is given in dp and converted to pixels, so it keeps the
				// same physical size on every screen density.
				markerOptions.setInfoWindowOffset(ScreenUtil.dp2px(getActivity(), 105), ScreenUtil.dp2px(getActivity(), 59));
				Marker marker = aMap.addMarker(markerOptions);
				// Attaching the store model here is what lets the click and info-window code get
				// the store back from the marker; the own-position marker never gets one.
				marker.setObject(markerStores);
			}
    	}
    }
    /**
     * 添加我的位置标注
     */
    private void addMyLocationMarker(){
    	// Position comes from AppContext, which onLocationChanged updates on each successful fix.
    	double lan = AppContext.getInstance().getLatitude();
    	double lng = AppContext.getInstance().getLongitude();
    	LatLng location = new LatLng(lan, lng);
    	MarkerOptions markerOptions = new MarkerOptions().period(100)
			.anchor(0.5f, 1f)
		    .position(location)
		    .icon(BitmapDescriptorFactory
	                .fromResource(R.drawable.ic_contents_coordinate))
			.draggable(false);
			aMap.addMarker(markerOptions);
    }
    /**
     * 加载数据
     * @param operate
     */
    private void loadDataFromServer (final int operate) {
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		AbRequestParams params = new AbRequestParams();
		// With pageSize 400 a single request loads up to 400 stores for the map.
		params.put("limit", "0");
		params.put("pageSize","400");
		params.put("longitude",AppContext.getInstance().getLongitude() + "");
		params.put("latitude",AppContext.getInstance().getLatitude() + "");
		// currentSmallFilter is null until a child filter or a picker result sets it.
		params.put("smallTypeIds", currentSmallFilter);
		params.put("keys", keys);
		params.put("type","1");
		mAbHttpUtil.post(UrlConstant.URL_SELECTSHOPS, params, new AbStringHttpResponseListener() {
			StoresListModel currmode;
			@Override
			public void onStart() {
				// Only operate 0 shows or dismisses the loading dialog; each call shown here
				// passes 0.
				if(operate == 0){
					loading.show();
					loading.setLoadingMessage(getString(R.string.loading_please_wait));
				}
			}
		
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if(operate == 0 ){
					loading.dismiss();
				}
				// Wrapped because the reply can arrive after the fragment has detached, when
				// getActivity returns null and getString throws; the empty catch drops the toast
				// in that case.
				try{
					Toast.makeText(getActivity(), getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
				} catch (Exception e){
					
				}
			}
		
			@Override
			public void onSuccess(int statusCode, String content) {
				if(operate == 0 ){
					loading.dismiss();
				}
				// Only stores the parsed result; the map is updated in onFinish. After a failure
				// currmode stays null and onFinish changes nothing.
				currmode = new Gson().fromJson(content,StoresListModel.class);
			}
			
			@Override
			public void onFinish() {
				// A reply whose status is false leaves the map as it was.
				if(currmode != null && currmode.isStatus()){
					if(currmode.getJson() != null && currmode.getJson().size() > 0 ){
						// An exception while building markers is only printed, so the camera move
						// below still runs.
						try {
							Marker(currmode);
						} catch (Exception e) {
							e.printStackTrace();
						}
						double lat = currmode.getJson().get(0).getLatitude();
				    	double longt = currmode.getJson().get(0).getLongitude();
				    	LatLng locat = new LatLng(lat, longt);
				    	aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locat,Zoom));
					}else{
						// An empty store list clears the old markers, puts back the own-position
						// marker and recentres on the user before showing the no-data toast.
						aMap.clear();
				    	addMyLocationMarker();
				    	double lat = AppContext.getInstance().getLatitude();
				    	double longt = AppContext.getInstance().getLongitude();
				    	LatLng locat = new LatLng(lat, longt);
				    	aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locat,Zoom));
				    	try{
							Toast.makeText(getActivity(), getString(R.string.stores_map_no_date), Toast.LENGTH_LONG).show();
				    	}catch (Exception e){
				    		
				    	}
					}
				}
			}
			
		});
	}
    
	/**
     * 刷新
     */
	public void onRefresh() {
		// Public so that the Handler and onActivityResult can reload with the current filter and
		// keys.
		loadDataFromServer(0);
	}
	/**
	 * support-v4 r7 returns the picker's result (36) to this fragment, not to the host: apply SELID here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is read as a picker choice: its SELID becomes the child filter and the
		// list reloads.
		if (resultCode == Activity.RESULT_OK) {
			setCurrentSmallFilter(data.getStringExtra("SELID"));
			setCurrentBigFilter(null);
			onRefresh();
		}
	}
	@Override
    public void onResume() {
    	super.onResume();
		// Page analytics are started and ended in onResume and onPause.
		MobclickAgent.onPageStart("page_shop_map");
        map.onResume();
    }
    @Override
    public void onPause() {
    	super.onPause();
		MobclickAgent.onPageEnd("page_shop_map");
        map.onPause();
        // Stops location updates whenever the fragment is paused; activate creates a new client
        // the next time it is called.
        deactivate();
    }
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
		}
    @Override
    public void onDestroy() {
    	super.onDestroy();
        map.onDestroy();
        // The client is usually already null here, because deactivate in onPause sets it to null.
        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }
    }
	@Override
	public View getInfoContents(final Marker marker) {
		final FriestMode.StoresModel stores = 
				(FriestMode.StoresModel) marker.getObject();
		View infoWindow = getActivity().getLayoutInflater().inflate(
				R.layout.info_window, null);
		TextView name = (TextView) infoWindow.findViewById(R.id.name);
		TextView lable = (TextView) infoWindow.findViewById(R.id.lable);
		LinearLayout layout = (LinearLayout) infoWindow.findViewById(R.id.layout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        final FriestMode.StoresModel stores = 
		        		(FriestMode.StoresModel) marker.getObject();
		        Intent intent = new Intent();
		         /* 传值到下一个acitivity */
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail",stores);
				intent.setClass(getActivity(), StoreServiceActivity.class);
				intent.putExtras(bundle);
				StoresMapFragment.this.startActivity(intent);
				getActivity().overridePendingTransition(
				R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
			}
		});
		ImageView image = (ImageView) infoWindow.findViewById(R.id.left);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        final FriestMode.StoresModel stores = 
		        		(FriestMode.StoresModel) marker.getObject();
		        // Same toggle rules as onMarkerClick, run when the left image inside the window is
		        // tapped.
		        if(stores.getId().equals(CurrentMarker) ){
		        	if(marker.isInfoWindowShown()){
		        		// With a duration of 0 the slide-out is immediate; the listener hides the
		        		// window when the animation ends.
		        		ObjectAnimator animator = ObjectAnimator.ofFloat(CurrentinfoWindow,"translationX",0, -500f);
		    			animator.setDuration(0);
		    			animator.start();
		    			animator.addListener(new Animator.AnimatorListener() {
		    				@Override
		    				public void onAnimationStart(Animator animation) {
		    				}
		    				@Override
		    				public void onAnimationRepeat(Animator animation) {
		    				}
		    				@Override
		    				public void onAnimationEnd(Animator animation) {
		    					marker.hideInfoWindow();
		    				}
		    				@Override
		    				public void onAnimationCancel(Animator animation) {
		    				}
		    			});
		        	}else{
		        		// markView is the view built for the last store, which is not always the
		        		// one that was tapped.
		        		markView.showShadow();
		        		marker.showInfoWindow();
		        	}
		        }else{
		        	// Switching stores first slides the old window out of view, then shows the
		        	// window for the new marker.
		        	if(CurrentinfoWindow !=null){
		        		ObjectAnimator animator = ObjectAnimator.ofFloat(CurrentinfoWindow,"translationX",0, -500f);
		    			animator.setDuration(0);
		    			animator.start();
		        	}
		    		marker.showInfoWindow();
		        }
			}
		});
		name.setText(stores.getName());
		// Comma-separated labels are joined with two spaces after each one, so "wash,wax" is shown
		// as "wash  wax  ".
		StringBuffer sb = new StringBuffer();
		if(stores.getBname() != null){
			String[] lables = stores.getBname().split("\\,");
			for(int i=0;i<lables.length;i++){
				sb.append(lables[i]).append("  ");
			}
		}
		lable.setText(sb.toString());
		// Starts 500 px to the left and moves to 0 in zero time, so the window appears in place
		// immediately.
		ObjectAnimator animator = ObjectAnimator.ofFloat(infoWindow,"translationX", -500f, 0);
		animator.setDuration(0);
        animator.start(); 				
        // Recording the view and the store id here is what lets the next tap decide between hiding
        // this window and switching to another one.
        CurrentinfoWindow = infoWindow;
        CurrentMarker = stores.getId();
		return infoWindow;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		final FriestMode.StoresModel stores = 
				(FriestMode.StoresModel) marker.getObject();
		View infoWindow = getActivity().getLayoutInflater().inflate(
				R.layout.info_window, null);
		TextView name = (TextView) infoWindow.findViewById(R.id.name);
		TextView lable = (TextView) infoWindow.findViewById(R.id.lable);
		LinearLayout layout = (LinearLayout) infoWindow.findViewById(R.id.layout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        final FriestMode.StoresModel stores = 
		        		(FriestMode.StoresModel) marker.getObject();
		        Intent intent = new Intent();
		         /* 传值到下一个acitivity */
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail",stores);
				intent.setClass(getActivity(), StoreServiceActivity.class);
				intent.putExtras(bundle);
				StoresMapFragment.this.startActivity(intent);
				getActivity().overridePendingTransition(
				R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
			}
		});
		ImageView image = (ImageView) infoWindow.findViewById(R.id.left);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        final FriestMode.StoresModel stores = 
		        		(FriestMode.StoresModel) marker.getObject();
		        if(stores.getId().equals(CurrentMarker) ){
		        	if(marker.isInfoWindowShown()){
		        		ObjectAnimator animator = ObjectAnimator.ofFloat(CurrentinfoWindow,"translationX",0, -500f);
		    			animator.setDuration(0);
		    			animator.start();
		    			animator.addListener(new Animator.AnimatorListener() {
		    				@Override
		    				public void onAnimationStart(Animator animation) {
		    				}
		    				@Override
		    				public void onAnimationRepeat(Animator animation) {
		    				}
		    				@Override
		    				public void onAnimationEnd(Animator animation) {
		    					marker.hideInfoWindow();
		    				}
		    				@Override
		    				public void onAnimationCancel(Animator animation) {
		    				}
		    			});
		        	}else{
		        		markView.showShadow();
		        		marker.showInfoWindow();
		        	}
		        }else{
		        	if(CurrentinfoWindow !=null){
		        		ObjectAnimator animator = ObjectAnimator.ofFloat(CurrentinfoWindow,"translationX",0, -500f);
		    			animator.setDuration(0);
		    			animator.start();
		        	}
		    		marker.showInfoWindow();
		        }
			}
		});
		name.setText(stores.getName());
		StringBuffer sb = new StringBuffer();
		if(stores.getBname() != null){
			String[] lables = stores.getBname().split("\\,");
			for(int i=0;i<lables.length;i++){
				sb.append(lables[i]).append("  ");
			}
		}
		lable.setText(sb.toString());
		ObjectAnimator animator = ObjectAnimator.ofFloat(infoWindow,"translationX", -500f, 0);
		animator.setDuration(0);
        animator.start(); 				
        CurrentinfoWindow = infoWindow;
        CurrentMarker = stores.getId();
		return infoWindow;
	}

	/**
	 * Taps on the window are handled by the listeners set on its inner views, so nothing happens
	 * here.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		
        final FriestMode.StoresModel stores = 
        		(FriestMode.StoresModel) marker.getObject();
        // The own-position marker carries no store: its tap does nothing.
        if(stores == null){
        	return true;
        }
        // Example: tapping store A shows its window and getInfoWindow sets CurrentMarker to A;
        // tapping A again hides the window; a third tap shows it again with the shadow; tapping B
        // slides A's window away and shows B's.
        if(stores.getId().equals(CurrentMarker) ){
        	if(marker.isInfoWindowShown()){
	    		ObjectAnimator animator = ObjectAnimator.ofFloat(CurrentinfoWindow,"translationX",0, -500f);
				animator.setDuration(0);
				animator.start();
    			animator.addListener(new Animator.AnimatorListener() {
    				@Override
    				public void onAnimationStart(Animator animation) {
    				}

    				@Override
    				public void onAnimationRepeat(Animator animation) {
    				}

    				@Override
    				public void onAnimationEnd(Animator animation) {
    					marker.hideInfoWindow();
    				}

    				@Override
    				public void onAnimationCancel(Animator animation) {
    				}
    			});
        	}else{
        		markView.showShadow();
        		marker.showInfoWindow();
        	}
        }else{
        	if(CurrentinfoWindow !=null){
        		ObjectAnimator animator = ObjectAnimator.ofFloat(CurrentinfoWindow,"translationX",0, -500f);
    			animator.setDuration(0);
    			animator.start();
        	}
    		marker.showInfoWindow();
        }
        // Returning true consumes the tap, so the map does not apply its default marker behaviour
        // on top of this toggle.
        return true;
	}
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged passes a fix on only while it
	 * is set.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes with a nonzero error code are ignored and leave AppContext unchanged.
		if (mListener != null && amapLocation!=null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				if(!isMyLocation){
					isMyLocation = true;
					mListener.onLocationChanged(amapLocation);
				}
				// Each successful fix updates the shared position that loads, the own-position
				// marker and moveMyLocation read.
				AppContext.getInstance().setLatitude(amapLocation.getLatitude());
				AppContext.getInstance().setLongitude(amapLocation.getLongitude());
				AppContext.getInstance().setCity(amapLocation.getCity());
			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
        // A client already running is kept, so repeated activate calls only replace the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
         
        }
	}
	@Override
	public void deactivate() {
		// Setting the client to null lets a later activate build and start a new one.
		mListener = null;
		if(mlocationClient != null ){
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_my_location:
			moveMyLocation();
			break;
		case R.id.lin_filter:
			// A user id of zero or less opens the login screen instead of the filter dialog.
			if (AppContext.getInstance().getUserId() > 0) {
				bigDialog.show();
			} else {
				startActivity(new Intent(getActivity(),
						LoginActivity.class));
			}
			break;
		default:

			break;
		}
	}
	/**
	 * Recentres on the position AppContext holds, without asking for a new fix.
	 */
	private void moveMyLocation(){
    	double lan = AppContext.getInstance().getLatitude();
    	double lng = AppContext.getInstance().getLongitude();
    	LatLng location = new LatLng(lan, lng);
    	aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location,Zoom));
	}
}
