/*
 * Parsed reply listing the service items one store offers under one small category; json starts as
 * an empty list. Each item is Serializable so it can go into a Bundle or Intent extra.
 * coupon_money is the only field with a setter, so it is the one value that can change after
 * parsing.
 */
package com.welnevio.yangchetang.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店内某一小项的服务项目 (selectServiceInfo)
 */
public class DetailProjectModel extends BaseModel {
    private List<DetailProjectDeltailModel> json = new ArrayList<>();

    public List<DetailProjectDeltailModel> getJson() {
        return json;
    }

    public static class DetailProjectDeltailModel implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Ids are strings here, unlike CouponModelItem.id, which is an int.
         */
        private String id;          // 服务项目id
        private String sid;         // 店家id
        private String tid;         // 小项id
        private String name;
        private String content;
        /**
         * allPrice and price are both text, so comparing or adding them needs parsing first.
         */
        private String allPrice;
        private String price;       // 工时费
        private String coupon_money;
        private int count_coup;     // 该小项可用的优惠券张数
        private int exec;

        public String getId() {
            return id;
        }

        public String getSid() {
            return sid;
        }

        public String getTid() {
            return tid;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getAllPrice() {
            return allPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        /**
         * Replaces the parsed coupon amount; every other field stays as parsed.
         */
        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public int getCount_coup() {
            return count_coup;
        }

        public int getExec() {
            return exec;
        }
    }
}
