/*
 * Shows nearby stores as markers on an AMap map and lets the user filter them through a two-level
 * dialog. Each reload posts the current sort type, filters and keyword to the store-list service
 * and, on a non-empty answer, redraws every marker. Each store marker carries its store model,
 * which the marker-tap, info-window and info-window-click callbacks read back. Location fixes from
 * the client started in activate are written into AppContext, whose coordinates feed the
 * own-position marker, the camera and the next request. The filter dialogs report picks through
 * the handler as message 37 for a top-level item and 53 for a sub-item.
 */
package com.welnevio.yangchetang.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
 * 地图模式
 */
@SuppressLint("HandlerLeak")
public class StoresMapFragment2 extends Fragment implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter,LocationSource,AMapLocationListener, View.OnClickListener{

	/** 地图视角 **/
	private static final int Zoom = 13;
	/**
	 * Hosts the map and must receive the fragment's lifecycle calls (create, resume, pause, save,
	 * destroy), which the overrides below forward.
	 */
	private TextureMapView map;
	/**
	 * The info window view and store id from the most recent getInfoWindow or getInfoContents
	 * call; onMarkerClick compares against the id and slides this view out.
	 */
	private View CurrentinfoWindow;
	private String CurrentMarker;
	protected AMap aMap;
	/**
	 * Views used to render each store's marker icon, indexed by the store's position in the last
	 * response.
	 */
	MarkView[] markView = new MarkView[200];
	private LoadingDialog loading;
	MarkerOptions markerOptions;
	FriestMode.StoresModel markerStores;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**我的坐标**/
	private ImageView MyLocation;
	/**
	 * Set on the first successful fix so only that fix is passed to the map's location listener;
	 * later fixes still update AppContext.
	 */
	private boolean isMyLocation = false;
	LatLng latlng;
	/**筛选**/
	private LinearLayout linFilter;
	private FilterBigDialog bigDialog;
	private FilterSmallDialog smallDialog;
	private String keys;//模糊搜索
	/**filter**/
	private SelectProjectModel filterModel = null;
	/**
	 * Index into the top-level filter list of the item whose sub-list is open; message 53 resolves
	 * its sub-item index against it, so it must be set by a message 37 first.
	 */
	private int currBig = 0; //当前第几个大的
	/**排序类型**/
	private int currentSequence = 1;
	/**当前筛选项**/
	private String currentSmallFilter;
	private String currentBigFilter;

	/**
	 * Stored only; it takes effect on the next loadDataFromServer call.
	 */
	public void setKeys(String keys) {
		this.keys = keys;
	}
	
	public void setCurrentSmallFilter(String currentSmallFilter) {
		this.currentSmallFilter = currentSmallFilter;
	}

	public void setCurrentBigFilter(String currentBigFilter) {
		this.currentBigFilter = currentBigFilter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The map view needs onCreate with the saved state before getMap is used.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_stores_map, null);
		loading = new LoadingDialog(getActivity());
		map =(TextureMapView) view.findViewById(R.id.map);
		MyLocation = (ImageView) view.findViewById(R.id.img_my_location);
		linFilter = (LinearLayout) view.findViewById(R.id.lin_filter);
		bigDialog = new FilterBigDialog(getActivity());
		bigDialog.setHandler(handler);
		smallDialog = new FilterSmallDialog(getActivity());
		smallDialog.setHandler(handler);
		map.onCreate(savedInstanceState);
		
		aMap = map.getMap();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setRotateGesturesEnabled(false);//禁止地图旋转手势
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);//禁止地图倾斜手势
		aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
		aMap.getUiSettings().setScaleControlsEnabled(true);//显示默认的比例尺控件
		
		// Places the own-position marker at the coordinates last stored in AppContext, then
		// centres the camera there at the fixed zoom.
		addMyLocationMarker();// 加载我的位置图标
		moveMyLocation();// 移动到我的位置
		//定位
		aMap.setLocationSource(this);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		//设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setMyLocationEnabled(false);
		
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		
		MyLocation.setOnClickListener(this);
		linFilter.setOnClickListener(this);
		
		// Must run after both dialogs exist, since it hands the filter model to the top-level
		// dialog.
		initFilterDate();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads the stores each time the fragment becomes visible, with the loading dialog
		// shown.
		loadDataFromServer(0);
	}
	
	/** 伪造筛选数据**/
	private void initFilterDate(){
		try {
			InputStream is = getResources().openRawResource(R.raw.sel_pro_date); 
        	// Reads the whole raw JSON resource into memory, sized by available(), and parses it
        	// into the filter model.
        	byte[] buffer = new byte[is.available()];   
        	is.read(buffer);   
        	is.close();
        	String content = new String(buffer, "UTF-8");
        	filterModel = new Gson().fromJson(content, SelectProjectModel.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Appends a "more" entry with id "100"; the handler treats that id as the request to open
		// the full service-project picker.
		SelectProjectModel.SelectProjectBigModel moredate = new SelectProjectModel.SelectProjectBigModel("100",getString(R.string.stores_map_more));
		filterModel.getJson().add(moredate);
		
		bigDialog.setModel(filterModel);
		
		// One shared "back" entry, also id "100", appended to every non-null sub-list; picking it
		// in the sub-dialog reopens the top-level dialog.
		SelectProjectModel.SelectProjectSmallModel smalldate = new SelectProjectModel.SelectProjectSmallModel("100",getString(R.string.stores_map_back),getString(R.string.stores_map_back));
		// The size()-1 > 0 test requires at least two entries, so with the appended "more" entry
		// the resource must have supplied at least one.
		if(filterModel != null && filterModel.getJson().size()-1 > 0){
			for (int i = 0; i < filterModel.getJson().size(); i++) {
				if(filterModel.getJson().get(i).getSmall() != null)
				filterModel.getJson().get(i).getSmall().add(smalldate);
			}
		}
	}
	
	private void setupMyLocationStyle() {
		// Custom location icon with a fully transparent accuracy circle and border, rotated 180
		// degrees.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		BitmapDescriptor bitmapF = BitmapDescriptorFactory.fromResource(R.drawable.ic_contents_coordinate);
		myLocationStyle.myLocationIcon(bitmapF);
		myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置定位蓝点精度圆圈的填充颜色
		myLocationStyle.strokeWidth(0.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);// 设置小蓝点旋转角度
	}
	
	/** 标记门店**/
	private void Marker(StoresListModel date){
	   // An empty or null list leaves the existing markers untouched; the empty case is handled by
	   // the caller.
	   if(date!=null && date.getJson().size() >0){
	    // clear removes every marker, including the own-position one, which is therefore added
	    // back at once.
	    aMap.clear();
	    addMyLocationMarker();
	    for (int i = 0; i < date.getJson().size(); i++) {
	     markerStores = date.getJson().get(i);
	     latlng = new LatLng(markerStores.getLatitude(), markerStores.getLongitude());
	     // The camera jumps to the first store in the response, not to the user.
	     if(i==0)aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, Zoom));
	     // The marker array holds 200 views, the pageSize the request asks for.
	     markView[i] = new MarkView(getActivity(),markerStores);
	     // The store id goes into the title and the store model is attached below, so click
	     // handlers can recover the store from the marker.
	     markerOptions = new MarkerOptions().period(100).anchor(0.5f, 1f).position(latlng).icon(BitmapDescriptorFactory.fromView(markView[i])).draggable(false).title(markerStores.getId());
	     // Shifts the info window 106 dp and 59 dp from the marker's anchor, converted to pixels
	     // for the current screen density.
	     markerOptions.setInfoWindowOffset(ScreenUtil.dp2px(getActivity(), 106), ScreenUtil.dp2px(getActivity(), 59));
	     Marker marker = aMap.addMarker(markerOptions);
	     marker.setObject(markerStores);
	    }
	   }
	}
	
	/** 添加我的位置标*/
	private void addMyLocationMarker() {
		double lan = AppContext.getInstance().getLatitude();
		double lng = AppContext.getInstance().getLongitude();
		LatLng location = new LatLng(lan,lng);
		// This marker gets no attached object; onMarkerClick relies on that to ignore taps on it.
		MarkerOptions markerOptions = new MarkerOptions().period(100)
				.anchor(0.5f, 1f).position(location)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_contents_coordinate))
				.draggable(false);
		aMap.addMarker(markerOptions);
	}
	
	/**加载门店数据*/
	private void loadDataFromServer(final int operate) {
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		AbRequestParams params = new AbRequestParams();
		// Requests a single page of up to 200 stores sorted relative to the stored position.
		params.put("limit", "0");
		params.put("pageSize", "200");
		params.put("longitude", AppContext.getInstance().getLongitude() +"");
		params.put("latitude", AppContext.getInstance().getLatitude() +"");
		params.put("type", currentSequence +"");
		params.put("serviceType", currentBigFilter);//服务类型
		params.put("smallTypeIds", currentSmallFilter);//小类型
		params.put("keys", keys);//模糊搜索
		mAbHttpUtil.post(UrlConstant.URL_SELECTSHOPS, params,
				new AbStringHttpResponseListener() {

					// Each request gets its own listener, so the parsed response is held per
					// request between onSuccess and onFinish.
					StoresListModel currmode;

					@Override
					public void onStart() {
						// Only operate 0 shows and hides the loading dialog; both callers here
						// pass 0.
						if(operate == 0){
							loading.show();
							loading.setLoadingMessage(StoresMapFragment2.this.getString(R.string.loading_please_wait));
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if(operate == 0){
							loading.dismiss();
						}
						
						// The Toast is wrapped so a response arriving after the fragment has
						// detached, when getActivity or getString may fail, is swallowed.
						try {
							Toast.makeText(getActivity(), getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
						} catch (Exception e) {
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if(operate == 0){
							loading.dismiss();
						}
						currmode = new Gson().fromJson(content,	StoresListModel.class);
					}

					@Override
					public void onFinish() {
						// After a failure currmode stays null and the map is left as it was; a
						// false status is also ignored.
						if (currmode != null&& currmode.isStatus()) {
							if (currmode.getJson() != null
									&& currmode.getJson().size() > 0) {
								try {
									Marker(currmode);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A successful but empty result clears old store markers, keeps
								// the own-position marker and tells the user nothing was found.
								aMap.clear();
								addMyLocationMarker();// 加载我的位置图标
								try {
									Toast.makeText(getActivity(),getString(R.string.stores_map_no_date), Toast.LENGTH_LONG).show();
								} catch (Exception e) {
								}
							}
						}
					}

				});
	}

	/**刷新数据**/
	public void onRefresh() {
		loadDataFromServer(0);
	}

	/***************************************生命周期**************************************/
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("page_shop_map");
		map.onResume();		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("page_shop_map");
		map.onPause();
		deactivate();//移除定位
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
		if(mlocationClient != null)
		mlocationClient.onDestroy(); //销毁定位客户端。
	}
	
	/***************************************信息窗与点击事件**************************************/
	@Override
	public View getInfoContents(Marker marker) {
		// Builds the same sliding view as getInfoWindow: store name plus its comma-separated label
		// string re-joined with two spaces, animated in from 500 px to the left over 500 ms.
		FriestMode.StoresModel stores = (FriestMode.StoresModel) marker.getObject();
		View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
		TextView name = (TextView) infoWindow.findViewById(R.id.name);
		TextView lable = (TextView) infoWindow.findViewById(R.id.lable);
		name.setText(stores.getName());
		StringBuffer sb = new StringBuffer();
		if(stores.getBname() != null){
			String[] lables = stores.getBname().split("\\,");
			for (int i = 0; i < lables.length; i++) {
				sb.append(lables[i]).append("  ");
			}
		}
		lable.setText(sb.toString());
		ObjectAnimator animator = ObjectAnimator.ofFloat(infoWindow, "translationX", -500, 0);
		animator.setDuration(500);
		animator.start();
		CurrentinfoWindow = infoWindow;
		CurrentMarker = stores.getId();
		return infoWindow;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		FriestMode.StoresModel stores = (FriestMode.StoresModel) marker.getObject();
		// For labels "A,B" the text becomes "A  B  "; a null label string leaves the text empty.
		View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
		TextView name = (TextView) infoWindow.findViewById(R.id.name);
		TextView lable = (TextView) infoWindow.findViewById(R.id.lable);
		name.setText(stores.getName());
		StringBuffer sb = new StringBuffer();
		if(stores.getBname() != null){
			String[] lables = stores.getBname().split("\\,");
			for (int i = 0; i < lables.length; i++) {
				sb.append(lables[i]).append("  ");
			}
		}
		lable.setText(sb.toString());
		
		ObjectAnimator animator = ObjectAnimator.ofFloat(infoWindow, "translationX", -500, 0);
		animator.setDuration(500);
		animator.start();
		CurrentinfoWindow = infoWindow;
		// Records this window and store id so the next marker tap can tell whether the same store
		// was tapped again.
		CurrentMarker = stores.getId();
		return infoWindow;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Opens the store's service page with the store model passed as the serializable extra
		// "detail".
		FriestMode.StoresModel stores = (FriestMode.StoresModel) marker.getObject();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("detail", stores);
		intent.setClass(getActivity(), StoreServiceActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		FriestMode.StoresModel stores = (FriestMode.StoresModel) marker.getObject();
		// The own-position marker carries no store: its tap does nothing.
		if (stores == null) {
			return true;
		}
		// Tapping the store whose window was last built toggles it: if shown, slide it out and
		// hide it only when the animation ends; otherwise show it again.
		if (stores.getId().equals(CurrentMarker)) {
			if (marker.isInfoWindowShown()) {
				
				ObjectAnimator animator = ObjectAnimator.ofFloat(CurrentinfoWindow, "translationX", 0, -500);
				animator.setDuration(500);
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
				
			} else {
				markView[0].showShadow();
				marker.showInfoWindow();
			}
		} else {
			// Tapping another store slides the previous window out and shows the new one, whose
			// getInfoWindow call replaces CurrentinfoWindow and CurrentMarker.
			if (CurrentinfoWindow != null) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(CurrentinfoWindow, "translationX", 0, -500);
				animator.setDuration(500);
				animator.start();
			}
			marker.showInfoWindow();
		}
		// Returning true marks the tap as handled, so the map does not apply its own marker-click
		// behaviour.
		return true;
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				if(!isMyLocation){
					isMyLocation = true;
					mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				}
				// Every successful fix refreshes the shared position and city used by later
				// requests and marker placement.
				AppContext.getInstance().setLatitude(amapLocation.getLatitude());
				AppContext.getInstance().setLongitude(amapLocation.getLongitude());
				AppContext.getInstance().setCity(amapLocation.getCity());
			}
		}
	}
	
	//开始定位
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The client is created and started only if none exists, so repeated activate calls reuse
		// the running one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	//停止定位
	@Override
	public void deactivate() {
		// Stops and destroys the client and clears the reference, so the next activate builds a
		// fresh one; called from onPause as well.
		mListener = null;
		if (mlocationClient != null) {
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
			// A positive user id counts as logged in; otherwise the filter dialog is replaced by
			// the login screen.
			if(AppContext.getInstance().getUserId() > 0){
				bigDialog.show();
			}else{
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	/** 移动到我的位置 */
	private void moveMyLocation() {
		// Uses the stored AppContext coordinates, not a fresh fix.
		double lan = AppContext.getInstance().getLatitude();
		double lng = AppContext.getInstance().getLongitude();
		LatLng location = new LatLng(lan,lng);
		// 移动到我的位置
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, Zoom));
	}
	
	/**
	 * Receives the filter dialogs' selections; arg1 is the index of the picked item in the list
	 * the dialog was showing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 37://选择大项
					SelectProjectModel.SelectProjectBigModel model = filterModel.getJson().get(msg.arg1);
					// The appended "more" entry opens the service-project picker for a result
					// under MainStoresFragment's request code instead of a sub-list.
					if (model.getId().equals("100")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), SelectServeProjectActivity.class);
						startActivityForResult(intent, MainStoresFragment.request_map_filter);
						getActivity().overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
					} else {
						currBig = msg.arg1;
						smallDialog.setModel(model.getSmall());
						smallDialog.show();
					}
				break;
			case 53://选择小项
					// Looks up the sub-item in the sub-list of the top-level item remembered in
					// currBig.
					SelectProjectModel.SelectProjectSmallModel smallmodel = filterModel.getJson().get(currBig).getSmall().get(msg.arg1);
					if(smallmodel.getId().equals("100")){
						bigDialog.show();//返回大项筛选
					}else{
						// Choosing a concrete sub-item sets it as the only filter, dropping any
						// top-level filter, and reloads the stores.
						currentSmallFilter = smallmodel.getId();
						currentBigFilter = null;//点击小项的时候大项为null
						onRefresh();
					}
				break;
			default:
				break;
			}
		}
	};
	
}
