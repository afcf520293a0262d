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
	 * What to share: the values the callers set.
	 */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;
		private Bitmap imageData;
		private String site;
		private String siteUrl;
		private String url;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
