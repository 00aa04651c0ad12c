/*
 * Base for server replies: the two shared result fields, getters only.
 */
package com.welnevio.yangchetang.model;

/**
 * 服务器返回的公共字段: status 成功与否, msg 提示信息
 */
public class BaseModel {
    private boolean status;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
