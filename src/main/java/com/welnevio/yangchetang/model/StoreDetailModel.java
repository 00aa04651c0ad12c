/*
 * Parsed store-detail reply: json holds one StoreDetail with pictures, description, location text,
 * qualification and size fields. It also holds the staff list that StoreDetailPersonnelAdapter
 * shows one row per Person.
 */
package com.welnevio.yangchetang.model;

import java.util.List;

/**
 * 店家详情 (selectShopInfo): 简介, 资质, 人员
 */
public class StoreDetailModel extends BaseModel {
    private StoreDetail json;

    public StoreDetail getJson() {
        return json;
    }

    public static class StoreDetail {
        private String picture;     // 图片地址, 逗号分隔
        private String content;
        private String province;
        private String city;
        private String address;
        private String qualification;
        private String scale;
        /**
         * A separate int from person; nothing here ties it to person.size().
         */
        private int per_count;
        private String station;
        /**
         * Passed to StoreDetailPersonnelAdapter as is; the adapter shows no rows when it is null.
         */
        private List<Person> person;

        public String getPicture() {
            return picture;
        }

        public String getContent() {
            return content;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getQualification() {
            return qualification;
        }

        public String getScale() {
            return scale;
        }

        public int getPer_count() {
            return per_count;
        }

        public String getStation() {
            return station;
        }

        public List<Person> getPerson() {
            return person;
        }
    }

    /**
     * 店内人员
     */
    public static class Person {
        private String name;
        private String position;
        /**
         * The adapter hands this value to ImageLoaderUtil.displayImageDefault together with the
         * row's ImageView.
         */
        private String picture;

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getPicture() {
            return picture;
        }
    }
}
