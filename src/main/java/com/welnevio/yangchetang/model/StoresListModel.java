/*
 * Wraps a BaseModel response whose json field holds a store list. The list starts empty, but
 * setJson can replace it with null.
 */
package com.welnevio.yangchetang.model;

import java.util.ArrayList;
import java.util.List;

public class StoresListModel extends BaseModel {
    private List<FriestMode.StoresModel> json = new ArrayList<>();

    public List<FriestMode.StoresModel> getJson() {
        return this.json;
    }

    public void setJson(List<FriestMode.StoresModel> json) {
        this.json = json;
    }
}
