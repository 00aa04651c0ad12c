/*
 * Application subclass that holds process-wide state: the preference wrapper, the cached user
 * info, the last latitude and longitude, and two city values. onCreate publishes the instance to a
 * static field, creates the preference store and initializes the image loader with default
 * settings, so getInstance and getPreUtils return null before it runs. Location and city values
 * live only in memory and start empty in a new process, while the user id is read from preferences
 * on every call.
 */
package com.welnevio.yangchetang.global;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welnevio.yangchetang.model.UserInfoModel;
import com.welnevio.yangchetang.util.PreferenceUtil;

/**
 * 应用全局：首选项、登录用户、当前位置与城市
 */
public class AppContext extends Application {

    private static AppContext instance;

    private PreferenceUtil preUtils;
    private UserInfoModel.UserInfoDateilModel userInfo;
    /**
     * Both coordinates stay 0 until a caller sets them.
     */
    private double latitude;
    private double longitude;
    private String city;          // 定位城市
    private String city_selected; // 门店页选择的城市，未选时为定位城市

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run by the later steps of onCreate can already reach getInstance.
        instance = this;
        preUtils = new PreferenceUtil(this, Constant.PrefConst.PREFERENCE_FILENAME);
        // ImageLoader must be initialized once before any display call; doing it here covers every
        // screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public PreferenceUtil getPreUtils() {
        return preUtils;
    }

    // 登录用户 id，未登录为 0
    public int getUserId() {
        // Reads the stored value on each call, so an id written to preferences elsewhere is seen
        // at once; 0 when none is stored.
        return preUtils.getInt(Constant.PrefConst.USER_ID, 0);
    }

    public void setUserInfo(UserInfoModel.UserInfoDateilModel userInfo) {
        this.userInfo = userInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_selected() {
        // Falls back to the located city until one is chosen; passing null to setCity_selected
        // brings the fallback back.
        return city_selected != null ? city_selected : city;
    }

    public void setCity_selected(String city_selected) {
        this.city_selected = city_selected;
    }
}
