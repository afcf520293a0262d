// Stand-in for the ShareSDK sign-in/share service (WeChat friends platform), written for this
// project: there is no WeChat client on this device.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable shareError() {
		return new WechatClientNotExistException();
	}
}
