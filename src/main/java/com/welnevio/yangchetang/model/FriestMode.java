/*
 * Parsed home-page reply. json holds banners, a comma-separated string of hot category ids, one
 * store and two phone numbers. StoresModel is an inner, not static, class, so each instance keeps
 * a hidden reference to its enclosing FriestMode, and building one by hand needs outer.new
 * StoresModel(). Only FriestMode and StoresModel implement Serializable.
 */
package com.welnevio.yangchetang.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据 (homePage): 广告, 热门服务, 推荐店家, 客服电话
 */
public class FriestMode extends BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private FriestDetailMode json;

    public FriestDetailMode getJson() {
        return json;
    }

    public static class FriestDetailMode {
        private List<AdvertisingMode> bannerList;
        /**
         * Split on commas to get the ids, e.g. "3,7,12" gives three ids.
         */
        private String hotServiceString;    // 热门服务小项id, 逗号分隔
        private StoresModel shop;
        private String phone;
        private String phone1;

        public List<AdvertisingMode> getBannerList() {
            return bannerList;
        }

        public String getHotServiceString() {
            return hotServiceString;
        }

        public StoresModel getShop() {
            return shop;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhone1() {
            return phone1;
        }
    }

    public static class AdvertisingMode {
        /**
         * Both banner fields are plain strings kept as sent.
         */
        private String pictureId;
        private String h5Address;

        public String getPictureId() {
            return pictureId;
        }

        public String getH5Address() {
            return h5Address;
        }
    }

    /**
     * 店家
     */
    public class StoresModel implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String name;
        private String picture;     // 图片地址, 逗号分隔
        private String phone;
        /**
         * km, address, bname, serviceStr and score have no setters and stay as parsed; id, name,
         * picture, phone, follow state and coordinates can be changed.
         */
        private double km;
        private String address;
        private String bname;       // 标签, 逗号分隔
        private String serviceStr;  // 提供的服务, 逗号分隔
        private float score;
        /**
         * The unparsed default 0 matches neither code.
         */
        private int isFollow;       // 1 已关注, 2 未关注
        private double longitude;
        private double latitude;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public double getKm() {
            return km;
        }

        public String getAddress() {
            return address;
        }

        public String getBname() {
            return bname;
        }

        public String getServiceStr() {
            return serviceStr;
        }

        public float getScore() {
            return score;
        }

        public int getIsFollow() {
            return isFollow;
        }

        /**
         * Takes the same codes, 1 followed and 2 not, so toggling means swapping 1 and 2, not 0
         * and 1.
         */
        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }
}
