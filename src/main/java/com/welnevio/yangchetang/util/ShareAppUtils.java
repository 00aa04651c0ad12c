/*
 * Shares the app through ShareSDK, either through the one-key share UI or directly to a named
 * platform. Both paths read the static shareUrl and shareText. So setShareUrl and setShareText
 * must run before a share for their values to apply, and a value stays set for every later share.
 * Share also writes the app logo to external storage once and reuses that file as the share image.
 */
package com.welnevio.yangchetang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.global.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareAppUtils {

    private static String shareUrl = "https://www.baidu.com/";
    private static String shareText = "分享";

    /**
     * Used by WechatShare. Every callback is empty, so share results, errors and cancellations are
     * not acted on.
     */
    static PlatformActionListener platformActionListener =  new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {

        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

        }

        @Override
        public void onCancel(Platform platform, int action) {

        }
    };



    public static void setShareUrl(String shareUrl) {
        ShareAppUtils.shareUrl = shareUrl;
    }

    public static void setShareText(String shareText) {
        ShareAppUtils.shareText = shareText;
    }

    /**
     * Initialises the SDK on every call. A null platform leaves the target unset on the
     * OnekeyShare object.
     */
    public static void Share(Context context, String platform) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        oks.setTitle(context.getString(R.string.appname));

        oks.setTitleUrl(shareUrl);

        oks.setText(shareText);

        oks.setSite(context.getString(R.string.appname));

        oks.setSiteUrl(shareUrl);

        oks.setUrl(shareUrl);
        // 确保SDcard下面存在此张图片
        boolean saved = true;
        if (!FileUtil.isExistFile(Constant.IMAGE_SD_PATH + "logo_share.jpg")) {
            BitmapDrawable bitmap = (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_app);
            saved = saveBitmap(bitmap.getBitmap(), "logo_share.jpg");
        }
        if (saved) {
            oks.setImagePath(Constant.IMAGE_SD_PATH + "logo_share.jpg");
        }

        oks.setSilent(true);
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.disableSSOWhenAuthorize();

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {

            }

        });

        oks.show(context);
    }

    /**
     * Sends directly, without the share UI. The logo bitmap goes in as image data rather than as a
     * file path, and platform must be a name that ShareSDK.getPlatform recognises.
     */
    public static void WechatShare(Context context, String platform) {
        ShareSDK.initSDK(context);
        Platform.ShareParams wechat = new Platform.ShareParams();
        wechat.setTitle(context.getString(R.string.appname));

        wechat.setText(shareText);

        //将图片转化成Bitmap  
        BitmapDrawable bitmap = (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_app);
        wechat.setImageData(bitmap.getBitmap());

        wechat.setUrl(shareUrl);

        //分享类型  
        wechat.setShareType(4);

        Platform weixin = ShareSDK.getPlatform(context, platform);
        weixin.setPlatformActionListener(platformActionListener);
        weixin.share(wechat);
    }


    //保存图片到SD卡上  
    private static boolean saveBitmap(Bitmap bm, String photoName) {
        //图片保存目录  
        File file = new File(Constant.IMAGE_SD_PATH);
        // Creates the directory tree on first use. The result of mkdirs is not checked, so a
        // failure only shows up as an exception from the file calls below.
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageFile = new File(file, photoName);
        try {
            imageFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(imageFile);
            // Writes the bitmap as a JPEG at quality 100. Any FileNotFoundException or IOException
            // is printed and makes the method return false.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {

            e.printStackTrace();
            return false;
        }
        return true;
    }

}
