/*
 * Version-check reply: when status is true, json carries the download address, update notes and a
 * version number.
 */
package com.welnevio.yangchetang.model;

/**
 * 版本更新 (selectVersion): status 为 true 时有新版本
 */
public class VersionUpdateModel extends BaseModel {
    private Version json;

    public Version getJson() {
        return json;
    }

    public static class Version {
        private String url;     // 新版本 APK 地址
        private String exp;     // 更新说明
        /**
         * An int, unlike the versionName string that CommunityUtil.getVersion returns.
         */
        private int vno;

        public String getUrl() {
            return url;
        }

        public String getExp() {
            return exp;
        }

        public int getVno() {
            return vno;
        }
    }
}
