/*
 * Parsed reply for one order's detail, with a single object in json rather than a list. No field
 * has a setter, so values stay as parsing left them, and fields the reply lacks keep Java
 * defaults, 0 or null.
 */
package com.welnevio.yangchetang.model;

/**
 * 订单详情 (selectOrderInfo): 服务, 价格, 优惠券和店家
 */
public class BillDetailModel extends BaseModel {
    private BillDetailModelItem json;

    public BillDetailModelItem getJson() {
        return json;
    }

    public static class BillDetailModelItem {
        private String servicename;
        private String content;
        /**
         * Prices are kept as text as sent, so arithmetic on allPrice, price or makePrice needs
         * parsing first; couponprice is already an int.
         */
        private String allPrice;
        private String price;       // 工时费
        /**
         * km is a double taken as sent; nothing here converts or rounds it.
         */
        private double km;
        private String mtime;
        private int isDelete;       // 1 未完成, 2 已完成
        private String makePrice;   // 实付
        /**
         * Int while the other money fields are strings, so mixing them needs a conversion.
         */
        private int couponprice;    // 优惠券抵用
        private int count_coup;
        private String picture;
        private String shopname;
        private String address;
        private String bname;
        private float score;
        private double longitude;
        private double latitude;
        /**
         * tid and sid are strings here, while ids in other models, such as BillModel.MonthItem.id,
         * are ints.
         */
        private String tid;
        private String sid;
        private String phone;

        public String getServicename() {
            return servicename;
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

        public double getKm() {
            return km;
        }

        public String getMtime() {
            return mtime;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public String getMakePrice() {
            return makePrice;
        }

        public int getCouponprice() {
            return couponprice;
        }

        public int getCount_coup() {
            return count_coup;
        }

        public String getPicture() {
            return picture;
        }

        public String getShopname() {
            return shopname;
        }

        public String getAddress() {
            return address;
        }

        public String getBname() {
            return bname;
        }

        public float getScore() {
            return score;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getTid() {
            return tid;
        }

        public String getSid() {
            return sid;
        }

        public String getPhone() {
            return phone;
        }
    }
}
