/*
 * Reminder reply: json holds the count of pending orders and the time and id of the latest one.
 */
package com.welnevio.yangchetang.model;

/**
 * 预约提醒 (orederRemind): 待完成订单数和最近一单
 */
public class OrederRemindModel extends BaseModel {
    private OrderRem json;

    public OrderRem getJson() {
        return json;
    }

    public static class OrderRem {
        private int count;
        private String time;
        /**
         * A String here, while CalendarOrderModel.OrderUnit ids are ints.
         */
        private String id;      // 最近一单的订单id

        public int getCount() {
            return count;
        }

        public String getTime() {
            return time;
        }

        public String getId() {
            return id;
        }
    }
}
