// Stand-in for ShareSDK's QQ platform (a sharing service): its name for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
