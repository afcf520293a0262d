// Stand-in for the ShareSDK sign-in/share service (WeChat moments platform), written for this
// project: there is no WeChat client on this device.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable shareError() {
		return new WechatClientNotExistException();
	}
}
