/*
 * Login reply: json carries the user's numeric id and two counters.
 */
package com.welnevio.yangchetang.model;

/**
 * 登录结果 (login)
 */
public class User extends BaseModel {
    private UserItem json;

    public UserItem getJson() {
        return json;
    }

    public static class UserItem {
        /**
         * An int, matching the int that AppContext.getUserId reads from preferences, where 0 means
         * no user.
         */
        private int id;
        private int count_follow;   // 关注的店家数
        private int count_coup;     // 未使用的优惠券数

        public int getId() {
            return id;
        }

        public int getCount_follow() {
            return count_follow;
        }

        public int getCount_coup() {
            return count_coup;
        }
    }
}
