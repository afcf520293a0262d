// Stand-in for the ShareSDK sign-in/share service, written for this project.
package cn.sharesdk.wechat.utils;

/**
 * Reported by the WeChat platforms when no WeChat client is installed.
 */
public class WechatClientNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

	public WechatClientNotExistException() {
		super("WeChat client not installed");
	}
}
