// Stand-in for the JPush push service, written for this project: only the names of the extras the
// receivers read.
package cn.jpush.android.api;

public class JPushInterface {

	/** Extra holding the custom JSON sent with a message or notification. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** Extra holding the id of a shown notification. */
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
}
