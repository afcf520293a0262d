// Stand-in for the ShareSDK sign-in/share service, written for this project: no account is ever
// authorized and nothing is sent anywhere.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Entry point of the share service: hands out the platforms by name.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/**
	 * Returns a new platform for the NAME constant of one of the platform classes, or null for an
	 * unknown name.
	 */
	public static Platform getPlatform(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		if (QZone.NAME.equals(name)) {
			return new QZone();
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		return null;
	}
}
