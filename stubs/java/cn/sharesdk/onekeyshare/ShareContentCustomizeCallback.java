// Stand-in for OnekeyShare's ShareContentCustomizeCallback (a sharing service): lets the app
// change the params just before they are shared.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
