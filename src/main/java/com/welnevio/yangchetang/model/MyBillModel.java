/*
 * Row object for a list of bill records grouped by month. Each row carries its record's fields
 * plus its month label and that month's total, and last marks the month's final row. Unlike the
 * reply models it extends nothing and has a setter for every field.
 */
package com.welnevio.yangchetang.model;

/**
 * 账单列表的一行: 一条记录和它所在月份的合计
 */
public class MyBillModel {
    private String month;
    /**
     * Repeated on each row of the same month, e.g. three records from one month each hold that
     * month's total.
     */
    private String totalMoney;
    private int isDelete;
    private int id;
    private String name;
    private String mtime;
    private String money;
    private String mid;
    private String sname;
    private boolean last;   // 该月的最后一条

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public boolean isLast() {
        return last;
    }

    /**
     * false by default, so the final row of each month has to be marked explicitly, and only that
     * row should be true.
     */
    public void setLast(boolean last) {
        this.last = last;
    }
}
