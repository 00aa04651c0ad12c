/*
 * Asks the server whether a newer app version exists and, if so, offers it in a confirmation
 * dialog and starts a download service. checkVersionUpdate posts the installed versionCode and
 * lets onSuccess parse the reply into a VersionUpdateModel. onFinish then decides the outcome and
 * reports it to the caller's handler through numeric what codes. The dialog's own handler acts on
 * the confirm button: it deletes any earlier APK for that version and starts DownloadService
 * unless isServiceRun finds it already running.
 */
package com.welnevio.yangchetang.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbFileUtil;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.fragment.ConfirmDialogFragment;
import com.welnevio.yangchetang.model.VersionUpdateModel;
import com.welnevio.yangchetang.service.DownloadService;
import com.welnevio.yangchetang.global.UrlConstant;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class UpdataAppUtil {

    /**
     * mHandler may be null. It is invoked by calling handleMessage directly, so it runs
     * synchronously on the thread delivering the HTTP callbacks rather than being queued.
     */
    @SuppressWarnings("deprecation")
    public static void checkVersionUpdate(final FragmentActivity activity, final Handler mHandler) {

        final AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(activity);
        // Created once per check. The nested confirm handler dismisses this same instance before
        // starting the download.
        final ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        // Receives the parsed model from onFinish with what 17 and shows the confirmation dialog,
        // using the server's explanation text as the body.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                final VersionUpdateModel model = (VersionUpdateModel) msg.obj;
                switch (msg.what) {
                    //提示是否更新新版本
                    case 17:
                        Bundle bundle = new Bundle();
                        bundle.putString("dialog_context", model.getJson().getExp());
                        bundle.putString("dialog_title", activity.getString(R.string.update_tip));
                        bundle.putString("dialog_cancle", activity.getString(R.string.update_cancel));
                        bundle.putString("dialog_confirm", activity.getString(R.string.update_new));

                        // Only a message whose what equals R.id.btn_confirmation is acted on; any
                        // other value does nothing here.
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case R.id.btn_confirmation:
                                        confirmDialogFragment.dismissAllowingStateLoss();
                                        if (model == null) {
                                            if (AbFileUtil.isCanUseSD()) {
                                                Toast.makeText(activity, activity.getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
                                            }
                                            return;
                                        }
                                        //创建新文件
                                        File apkFile = new File(DownloadService.getApkpath() + model.getJson().getVno() + ".apk");
                                        // The target path is the APK directory plus the server's
                                        // version number, so a vno of 12 gives "12.apk". An
                                        // existing file is removed so the download writes a new
                                        // one.
                                        if (apkFile.exists()) {
                                            //删除之前的文件
                                            apkFile.delete();
                                        }
                                        // Skips the start when DownloadService is already running,
                                        // so a second confirm during a download does not start
                                        // another, and the new URL is not passed on.
                                        boolean isRun = isServiceRun(activity);
                                        if (!isRun) {
                                            Intent intent = new Intent();
                                            intent.setClass(activity, DownloadService.class);
                                            intent.putExtra("URL", model.getJson().getUrl());
                                            intent.putExtra("APK_SDPATH", apkFile.toString());
                                            activity.startService(intent);
                                        }
                                        break;
                                }
                            }

                        };
                        confirmDialogFragment.setmHandler(handler);
                        confirmDialogFragment.setMessage(activity.getString(R.string.found_update));
                        confirmDialogFragment.setFlag("1");
                        confirmDialogFragment.setArguments(bundle);
                        confirmDialogFragment.show(activity.getSupportFragmentManager(), "ConfirmDialogFragment");
                        break;
                }

            }
        };
        // If the package lookup throws, code stays 0 and 0 is what the server receives as vno.
        int code = 0;
        String name = null;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            name = pi.versionName;
            code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AbRequestParams params = new AbRequestParams();
        params.put("vno", code + "");
        params.put("type", "2");

        mAbHttpUtil.post(UrlConstant.URL_LOADVERSION, params, new AbStringHttpResponseListener() {

            // Written by onSuccess and read by onFinish. It holds a model only when a success
            // reply was parsed; otherwise it stays null.
            VersionUpdateModel model;

            @Override
            public void onSuccess(int statusCode, String content) {
                System.out.println(content);
                model = new Gson().fromJson(content, VersionUpdateModel.class);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                if (mHandler != null) {
                    // Message.obtain gives what 0 here, so the caller sees a message with no code
                    // set.
                    mHandler.handleMessage(Message.obtain());
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

                // Sorts the reply into outcomes. Status true with a non-empty URL sends 17 to the
                // local handler and 136 to mHandler. Status true with a null or empty URL reports
                // nothing. Status false sends 85. No model sends 34.
                Message msg = Message.obtain();
                if (model != null && model.isStatus()) { //更新的软件版本
                    if (model.getJson().getUrl() != null && model.getJson().getUrl().length() > 0) {
                        msg.what = 17;
                        msg.obj = model;
                        handler.sendMessage(msg);
                        if (mHandler != null) {
                            Message inMsg = Message.obtain();
                            inMsg.what = 136;
                            mHandler.handleMessage(inMsg);
                        }
                    }
                } else if (model != null && !model.isStatus()) {
                    //提示当前已经是最新版本了
                    if (mHandler != null) {
                        Message outmessge = Message.obtain();
                        outmessge.what = 85;
                        mHandler.handleMessage(outmessge);
                    }
                } else {
                    if (mHandler != null) {
                        // 告诉主界面，处理错误
                        Message outmessge = Message.obtain();
                        outmessge.what = 34;
                        mHandler.handleMessage(outmessge);
                    }
                }
            }
        });
    }

    /**
     * 检查服务是否已开启
     */
    public static boolean isServiceRun(Context context) {
        // Scans at most 50 running services, comparing each class name with DownloadService's
        // fully qualified name; the first match ends the loop.
        boolean isRun = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(50);
        Iterator<ActivityManager.RunningServiceInfo> iterator = serviceList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();
            System.out.println(runningServiceInfo.service.getClassName());
            if (runningServiceInfo.service.getClassName().equals(
                    DownloadService.class.getName())) {
                isRun = true;
                break;
            }
        }
        return isRun;
    }

}
