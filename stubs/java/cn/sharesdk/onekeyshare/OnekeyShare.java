// Stand-in for ShareSDK's OnekeyShare (a sharing service, no network, no share editor): show()
// builds the ShareParams from the fields set, lets the ShareContentCustomizeCallback change them,
// shares them through ShareSDK.getPlatform(context, platform) and toasts the result.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private ShareContentCustomizeCallback callback;

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	/** The stand-in has no editing page: it always shares at once. */
	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** The stand-in has no sign-in step. */
	public void disableSSOWhenAuthorize() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		Platform target = ShareSDK.getPlatform(context, platform);
		if (callback != null) {
			callback.onShare(target, params);
		}
		target.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			// the stand-in platform always completes
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		target.share(params);
	}
}
