/*
 * Builds Universal Image Loader display options and starts image loads into views. The four option
 * builders share one pattern. The given drawable id is the placeholder while loading, for an empty
 * URI and on failure. EXIF orientation is honoured, and bitmaps decode as RGB_565, which uses two
 * bytes per pixel instead of four. Each display method builds a fresh options object from one of
 * those builders, with a fixed placeholder and corner radius. It then hands the URL, view and any
 * listeners to the shared ImageLoader singleton, which must already be configured before any
 * display method runs.
 */
package com.welnevio.yangchetang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.welnevio.yangchetang.R;

public class ImageLoaderUtil {

    /**
     * The corner radius comes from roundPixels through RoundedBitmapDisplayer. The flags are
     * crossed relative to their order: isFileCache switches the memory cache and isCache switches
     * the disk cache.
     */
    public static DisplayImageOptions getImageOptionRounded(int backId, boolean isCache, boolean isFileCache, int roundPixels) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        DisplayImageOptions options = builder.showImageOnLoading(backId)
                .showImageForEmptyUri(backId)
                .showImageOnFail(backId).cacheInMemory(isFileCache) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(isCache) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(roundPixels)) // 是否设置为圆角，弧度为多少
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    /**
     * Always caches both in memory and on disk and shows the bitmap unchanged. It also clears the
     * view before loading, so a reused view does not keep showing its previous image while the new
     * one arrives.
     */
    public static DisplayImageOptions getImageOptionDefault(int backId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        DisplayImageOptions options = builder.showImageOnLoading(backId)
                .showImageForEmptyUri(backId)
                .showImageOnFail(backId).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    /**
     * Builds options for subsampled decoding. It turns off the disk cache, uses the EXACTLY scale
     * type, and passes a BitmapFactory.Options carrying the requested inSampleSize as the decoding
     * options. displayImagePhtoPick calls it with 6.
     */
    public static DisplayImageOptions getImageOptionWithInSampleSize(int backId, int inSampleSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = inSampleSize;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        DisplayImageOptions options = builder.showImageOnLoading(backId)
                .showImageForEmptyUri(backId).showImageOnFail(backId).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.EXACTLY).decodingOptions(opt).bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    /**
     * Uses the same placeholder and the same split caching flags as getImageOptionRounded
     * (isFileCache for memory, isCache for disk). No displayer is set, so the library's default
     * display is used.
     */
    public static DisplayImageOptions getImageOption(int backId, boolean isCache, boolean isFileCache) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        DisplayImageOptions options = builder.showImageOnLoading(backId)
                .showImageForEmptyUri(backId)
                .showImageOnFail(backId).cacheInMemory(isFileCache) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(isCache).considerExifParams(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }


    /**
     * The mark and head variants differ only in placeholder: these two use fixed drawables, while
     * displayHead takes the placeholder id from the caller. All three use radius 100 with both
     * caches on.
     */
    public static void displayMarkDefault(String url, ImageView imgHead) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionRounded(R.drawable.default_avatar_round, true, true, 100);
        ImageLoader.getInstance().displayImage(url, imgHead, imgOption);
    }


    public static void displayHeadDefault(String url, ImageView imgHead) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionRounded(R.drawable.mine_bg, true, true, 100);
        ImageLoader.getInstance().displayImage(url, imgHead, imgOption);
    }

    public static void displayHead(String url, ImageView imgHead, int def) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionRounded(def, true, true, 100);
        ImageLoader.getInstance().displayImage(url, imgHead, imgOption);
    }

    /**
     * Funnels into displayImage with the loading icon as the placeholder, so it gets the unrounded
     * options from getImageOptionDefault.
     */
    public static void displayImageDefault(String url, ImageView imgHead) {
        displayImage(url, imgHead, R.drawable.icon_loading);
    }

    /**
     * Takes an ImageViewAware rather than an ImageView, so the caller decides how the target view
     * is wrapped. Options come from getImageOptionDefault with the loading icon.
     */
    public static void displayImageThumd(String url, ImageViewAware imgHead) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionDefault(R.drawable.icon_loading);
        ImageLoader.getInstance().displayImage(url, imgHead, imgOption);
    }

    /**
     * Radius 5 gives slightly rounded corners, compared with 100 in the "2" variants. Both
     * listeners are passed through, so loading events and download progress reach the caller.
     */
    public static void displayCornerImageProgress(String url, ImageView imgHead, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_loading, true, true, 5);
        ImageLoader.getInstance().displayImage(url, imgHead, imgOption, listener, progressListener);
    }

    public static void displayCornerImageProgress2(String url, ImageView imgHead, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_loading, true, true, 100);
        ImageLoader.getInstance().displayImage(url, imgHead, imgOption, listener, progressListener);
    }

    /**
     * Same options as the listener overload above, but with no callbacks passed to the loader.
     */
    public static void displayCornerImageProgress(String url, ImageView imgHead) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_loading, true, true, 5);
        ImageLoader.getInstance().displayImage(url, imgHead, imgOption);
    }

    public static void displayCornerImageProgress2(String url, ImageView imgHead) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_loading, true, true, 100);
        ImageLoader.getInstance().displayImage(url, imgHead, imgOption);
    }

    /**
     * The common unrounded path: memory and disk caching, view reset before loading, and def as
     * the placeholder.
     */
    public static void displayImage(String url, ImageView img, int def) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionDefault(def);
        ImageLoader.getInstance().displayImage(url, img, imgOption);
    }

    public static void displayImageListener(String url, ImageView imgHead, ImageLoadingListener listener) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionDefault(R.drawable.icon_loading);
        ImageLoader.getInstance().displayImage(url, imgHead, imgOption, listener);
    }

    /**
     * Uses the memory-only subsampled options with sample size 6 and reports loading events to the
     * listener.
     */
    public static void displayImagePhtoPick(String url, ImageView imgHead, ImageLoadingListener listener) {
        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionWithInSampleSize(R.drawable.icon_loading, 6);
        ImageLoader.getInstance().displayImage(url, imgHead, imgOption, listener);
    }

}
