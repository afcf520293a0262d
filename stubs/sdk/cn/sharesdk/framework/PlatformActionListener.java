// Stand-in for the ShareSDK sign-in/share service, written for this project.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of a platform action.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
