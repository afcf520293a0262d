// Stand-in for the ShareSDK sign-in/share service, written for this project: a platform that never
// holds an authorized account, so every share ends in onError.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

/**
 * A share target. isValid() is always false and share() reports the error to the listener on the
 * caller's thread.
 */
public abstract class Platform {

	private static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** No account is ever authorized here. */
	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, shareError());
		}
	}

	/** The error a share reports; the WeChat platforms replace it. */
	protected Throwable shareError() {
		return new IllegalStateException("not authorized");
	}

	/**
	 * What to share. Nothing is sent anywhere, so the values are not kept.
	 */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setImageData(Bitmap imageData) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}

		public void setUrl(String url) {
		}

		public void setShareType(int shareType) {
		}
	}
}
