/*
 * Holds only the nested type of the cached user info that AppContext.setUserInfo stores; the outer
 * class has no fields.
 */
package com.welnevio.yangchetang.model;

/**
 * 用户信息
 */
public class UserInfoModel {

    /**
     * 登录后缓存的用户信息 (userinfo_cache)
     */
    public static class UserInfoDateilModel {
        private String id;
        private String mobile;

        public void setId(String id) {
            this.id = id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
