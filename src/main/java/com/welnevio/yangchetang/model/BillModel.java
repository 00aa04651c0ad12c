/*
 * Parsed spending-history reply: json is a list of months, each with its own total string and its
 * records. MyBillModel has the same record fields plus month and total, matching one MonthItem
 * together with its Month.
 */
package com.welnevio.yangchetang.model;

import java.util.List;

/**
 * 养车流水 (selectCarFlowing): 按月分组, 每月合计
 */
public class BillModel extends BaseModel {
    private List<Month> json;

    public List<Month> getJson() {
        return json;
    }

    public static class Month {
        private String month;       // yyyy-MM
        /**
         * The month total arrives as text apart from the items' money strings; nothing here checks
         * that they add up.
         */
        private String sumMoney;
        private List<MonthItem> service;

        public String getMonth() {
            return month;
        }

        public String getSumMoney() {
            return sumMoney;
        }

        public List<MonthItem> getService() {
            return service;
        }
    }

    public static class MonthItem {
        private int isDelete;
        /**
         * id is an int while mid is a string, so the two cannot be compared directly.
         */
        private int id;
        private String name;
        private String mtime;
        private String money;
        private String mid;
        private String sname;

        public int getIsDelete() {
            return isDelete;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMtime() {
            return mtime;
        }

        public String getMoney() {
            return money;
        }

        public String getMid() {
            return mid;
        }

        public String getSname() {
            return sname;
        }
    }
}
