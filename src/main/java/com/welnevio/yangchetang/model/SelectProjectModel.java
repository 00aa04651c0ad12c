/*
 * Parsed reply for the service category tree: json holds big categories, each with lists of small
 * categories. The same class also serves a store-specific reply that adds isFollow and fills
 * serviceType. Both levels have constructors for building entries in code, and a small category
 * carries a select flag that can change after parsing.
 */
package com.welnevio.yangchetang.model;

import java.util.List;

/**
 * 服务分类: 大项 (维修/保养/美容/改装) 下的小项
 */
public class SelectProjectModel extends BaseModel {
    private int isFollow;   // selectSmallType: 1 已关注, 2 未关注
    private List<SelectProjectBigModel> json;

    public int getIsFollow() {
        return isFollow;
    }

    public List<SelectProjectBigModel> getJson() {
        return json;
    }

    public static class SelectProjectBigModel {
        private String id;
        private String name;
        private List<SelectProjectSmallModel> small;
        private List<SelectProjectSmallModel> serviceType;  // selectSmallType 中店家的小项

        /**
         * The no-argument constructor leaves every field null; the two-argument one sets id and
         * name, and small and serviceType stay null.
         */
        public SelectProjectBigModel() {
        }

        public SelectProjectBigModel(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<SelectProjectSmallModel> getSmall() {
            return small;
        }

        public List<SelectProjectSmallModel> getServiceType() {
            return serviceType;
        }
    }

    public static class SelectProjectSmallModel {
        private String id;
        private String name;
        private String tip;
        private int type;       // 1 附近有店家提供, 0 没有
        /**
         * The only field with a setter; false unless set.
         */
        private boolean select;

        public SelectProjectSmallModel() {
        }

        /**
         * Builds a small category in code; type stays 0 and select false.
         */
        public SelectProjectSmallModel(String id, String name, String tip) {
            this.id = id;
            this.name = name;
            this.tip = tip;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTip() {
            return tip;
        }

        public int getType() {
            return type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
