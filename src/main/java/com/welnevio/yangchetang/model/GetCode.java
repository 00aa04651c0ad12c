/*
 * Verification-code reply; adds a sessionId string to the shared status and msg.
 */
package com.welnevio.yangchetang.model;

/**
 * 获取验证码 (getCode): 登录时带回 sessionId
 */
public class GetCode extends BaseModel {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
