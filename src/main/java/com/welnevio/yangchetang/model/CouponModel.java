/*
 * Parsed reply listing the user's coupons with face value, minimum spend and a validity window.
 */
package com.welnevio.yangchetang.model;

import java.util.List;

/**
 * 用户的优惠券 (selectCoupon)
 */
public class CouponModel extends BaseModel {
    private List<CouponModelItem> json;

    public List<CouponModelItem> getJson() {
        return json;
    }

    public static class CouponModelItem {
        private int id;
        /**
         * A String, so the general-coupon check needs "0".equals(tid), not ==.
         */
        private String tid;         // 适用的小项id, 通用券为 "0"
        private String name;
        private int price;
        private int fullPrice;      // 满多少元可用
        /**
         * Begin and end dates stay as the server's strings; comparing with the current time needs
         * parsing first.
         */
        private String beginTime;
        private String endTime;

        public int getId() {
            return id;
        }

        public String getTid() {
            return tid;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getFullPrice() {
            return fullPrice;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
