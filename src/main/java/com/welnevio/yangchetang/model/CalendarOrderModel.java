/*
 * Parsed reply listing one day's entries, mixing booked orders and entries the user added, which
 * type and isDelete tell apart. json starts as an empty list, so getJson returns null only if
 * parsing sets the field to null.
 */
package com.welnevio.yangchetang.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 某一天的预约订单和养车日志 (selectOnePlan)
 */
public class CalendarOrderModel extends BaseModel {
    private List<OrderUnit> json = new ArrayList<>();

    public List<OrderUnit> getJson() {
        return json;
    }

    /**
     * Serializable, so an entry can go into an Intent extra or Bundle; the fixed serialVersionUID
     * keeps the stored form readable after compatible field changes.
     */
    public static class OrderUnit implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private int type;       // 1 预约订单, 2 自己添加的日志
        private int isDelete;   // 0 自己添加, 1 未完成的预约, 2 已完成的预约
        private String mtime;   // yyyy-MM-dd HH:mm:ss
        private String name;    // 服务名称
        private String sname;   // 店家名称
        /**
         * money is text as sent, so sums need parsing first.
         */
        private String money;
        private String content;
        private String mid;     // 小项id

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public String getMtime() {
            return mtime;
        }

        public String getName() {
            return name;
        }

        public String getSname() {
            return sname;
        }

        public String getMoney() {
            return money;
        }

        public String getContent() {
            return content;
        }

        public String getMid() {
            return mid;
        }
    }
}
