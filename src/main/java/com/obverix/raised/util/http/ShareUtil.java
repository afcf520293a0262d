/*
 * Publishes a title, text, image and link to QZone, Sina Weibo, WeChat chats or WeChat Moments
 * through ShareSDK, and reports the outcome as a toast. Each share method builds a ShareParams,
 * prefixes relative image paths with a fixed site address, attaches a fresh ActionListener and
 * calls share. The listener's callbacks only post message codes to the shared Handler, which shows
 * the toast on the thread whose Looper was current when this object was built, so it must be
 * created on a thread with a Looper, usually the UI thread.
 */
package com.obverix.raised.util.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.obverix.raised.bean.baseinfo.GroupTalk;
import com.obverix.raised.util.StringUtil;
import com.obverix.raised.util.UIUtils;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ShareUtil {
	

	
	private Context context;
	private GroupTalk groupTalk;
	
	public ShareUtil(Context context) {
		this.context = context;
		ShareSDK.initSDK(context);
	}
	
	public void setGroupTalk(GroupTalk groupTalk) {
		this.groupTalk = groupTalk;
	}
	
	/**
	 * Codes: 1 comes from onComplete, 2 from onError, 3 when the WeChat client is missing and 0
	 * from onCancel; 4 is posted straight after every share call and shows nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ShareSDK.initSDK(context);
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "分享出错", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
				break;
			case 4:
			}
		}
	};
	
	public void shareQQ(String title,String content,String imageUrl,String titleUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setText(content);
		if (imageUrl != null) {
			if(!StringUtil.startWithHttp(imageUrl)){
				// An image path without an http prefix is taken as relative to the site and made
				// absolute, so the platform receives a full URL.
				imageUrl = "http://www.agri-share.example"+imageUrl;
			}
			sp.setImageUrl(imageUrl);
		}
		sp.setSite("示例农业平台");
		sp.setSiteUrl(titleUrl);

		Platform QQ = ShareSDK.getPlatform(QZone.NAME);
		QQ.setPlatformActionListener(new ActionListener());
		QQ.share(sp);
		handler.sendEmptyMessage(4);
	}
	
	public void shareSina(String content,String imageUrl,String titleUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Keeps text plus link within 140 characters: 150 characters of text and a 30-character
		// link give 180, so the text is cut to 110 and the link appended, totalling 140.
		if(content.length()+(titleUrl==null?0:titleUrl.length())>140){
			content = content.substring(0, 140-(titleUrl==null?0:titleUrl.length()));
		}	
		content = content + (titleUrl==null?"":titleUrl);
		sp.setText(content);
		if(imageUrl != null){
			if(!StringUtil.startWithHttp(imageUrl)){
				imageUrl = "http://www.agri-share.example"+imageUrl;
			}
			sp.setImageUrl(imageUrl);
		}
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.setPlatformActionListener(new ActionListener());
		sina.share(sp);
		handler.sendEmptyMessage(4);
	}

	public void shareWeiXin(String title,String content,String imageUrl,String titleUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4);

		if(imageUrl != null){
			if(!StringUtil.startWithHttp(imageUrl)){
				imageUrl = "http://www.agri-share.example"+imageUrl;
			}
			// loadImageSync blocks the calling thread until the bitmap is loaded, and the bitmap
			// itself, not a URL, is handed to WeChat.
			Bitmap bitmap = UIUtils.getImageLoader(context).loadImageSync(imageUrl);
			sp.setImageData(bitmap);
		}
		sp.setTitle(title);
		sp.setText(content);
		sp.setUrl(titleUrl);
		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		weixin.setPlatformActionListener(new ActionListener());
		weixin.share(sp);
		handler.sendEmptyMessage(4);
	}

	public void shareWeiXinFriend(String title,String content,String imageUrl,String titleUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4);
		sp.setTitle(title);
		sp.setText(content);
		if(imageUrl != null){
			if(!StringUtil.startWithHttp(imageUrl)){
				imageUrl = "http://www.agri-share.example"+imageUrl;
			}
			Bitmap bitmap = UIUtils.getImageLoader(context).loadImageSync(imageUrl);
			sp.setImageData(bitmap);
		}
		sp.setUrl(titleUrl);
		Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
		weixin.setPlatformActionListener(new ActionListener());
		weixin.share(sp);
		handler.sendEmptyMessage(4);
	}

	/**
	 * A new instance is attached on each share call; each callback only posts a code, leaving the
	 * toast to the handler's thread.
	 */
	private class ActionListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// A missing WeChat app gets its own message, and every other failure maps to the
			// generic error code.
			if(throwable instanceof WechatClientNotExistException){
				handler.sendEmptyMessage(3);
			}else{
				handler.sendEmptyMessage(2);
			}

		}
	}
}
