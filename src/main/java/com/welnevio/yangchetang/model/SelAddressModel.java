/*
 * City list reply; json splits on commas, e.g. "A,B" gives two cities.
 */
package com.welnevio.yangchetang.model;

/**
 * 支持服务的城市 (selectCity): json 为逗号分隔的城市名
 */
public class SelAddressModel extends BaseModel {
    private String json;

    public String getJson() {
        return json;
    }
}
