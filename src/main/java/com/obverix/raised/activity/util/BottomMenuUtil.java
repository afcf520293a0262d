/*
 * Builds a bottom pop-up share menu and sends the chosen share through ShareUtil. Callers set the
 * share fields, and optionally a GroupTalk, then call getBottomMenu. The fields are read only when
 * an item is tapped, so values set after the menu is built but before the tap still take effect.
 * Every tap, cancel included, closes the pop-up.
 */
package com.obverix.raised.activity.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.GroupTalk;
import com.obverix.raised.util.http.ShareUtil;
import com.obverix.raised.widget.PopupWindows;

public class BottomMenuUtil {
	private Context mContext;
	private Window mWindow;
	private String shareContent;
	private String shareTitle;
	private String shareImageUrl;
	private String shareUrl;
	private GroupTalk groupTalk;
	private boolean showReport = false;
	
	
	
	public BottomMenuUtil(Context context, Window window){
		this.mContext = context;
		this.mWindow = window;
	}
	
	/**
	 * @return the showReport
	 */
	public boolean isShowReport() {
		return showReport;
	}

	/**
	 * @param showReport the showReport to set
	 */
	public void setShowReport(boolean showReport) {
		this.showReport = showReport;
	}

	public void setShareContent(String shareContent){
		this.shareContent = shareContent;
	}
	
	public void setShareTitle(String shareTitle){
		this.shareTitle = shareTitle;
	}
	
	public void setShareImageUrl(String shareImageUrl){
		this.shareImageUrl = shareImageUrl;
	}
	
	public void setShareUrl(String shareUrl){
		this.shareUrl = shareUrl;
	}
	
	public void setGroupTalk(GroupTalk groupTalk){
		this.groupTalk = groupTalk;
	}
	

	
	/**
	 * Inflates a fresh layout and pop-up on every call. One shared listener is wired to the four
	 * share entries and to cancel; the report entry gets no listener here.
	 */
	public PopupWindows getBottomMenu(){
		LinearLayout menuLayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.topic_details_action_more, null);
		TextView sinaWeibo = (TextView)menuLayout.findViewById(R.id.sina_weibo);
		TextView weixinFriends = (TextView)menuLayout.findViewById(R.id.weixin_friends);
		TextView weixinFriend = (TextView)menuLayout.findViewById(R.id.weixin_friend);
		TextView qqZone = (TextView)menuLayout.findViewById(R.id.qq_zone);
		TextView report = (TextView)menuLayout.findViewById(R.id.report);
		if(!showReport){
			report.setVisibility(View.INVISIBLE);
		}
		report.setVisibility(View.GONE);
		TextView cancel = (TextView)menuLayout.findViewById(R.id.cancel);
		PopupWindows pw = new PopupWindows(mContext, mWindow, menuLayout, true);
		
		BottomMenuClickListener clickListener = new BottomMenuClickListener(pw);
		sinaWeibo.setOnClickListener(clickListener);
		weixinFriends.setOnClickListener(clickListener);
		weixinFriend.setOnClickListener(clickListener);
		qqZone.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		
		return pw;
	}
	
	/**
	 * Keeps the pop-up it belongs to, so every tap can close it after the share call.
	 */
	private class BottomMenuClickListener implements View.OnClickListener{
		private PopupWindows popup;
		
		public BottomMenuClickListener(PopupWindows popup){
			this.popup = popup;
		}
		@Override
		public void onClick(View v) {
			// A new ShareUtil per tap picks up the outer fields as they are at click time. The
			// GroupTalk is passed on only when one was set.
			ShareUtil shareUtil = new ShareUtil(mContext);
			if(groupTalk!=null){
				shareUtil.setGroupTalk(groupTalk);
			}
			// Maps the tapped view id to a share channel. Sina takes no title; the other three
			// take title, content, image and link.
			switch(v.getId()){
			case R.id.sina_weibo:
				shareUtil.shareSina(shareContent, shareImageUrl,shareUrl);
				break;
			case R.id.weixin_friends:
				shareUtil.shareWeiXinFriend(shareTitle, shareContent, shareImageUrl,shareUrl);
				break;
			case R.id.weixin_friend:
				shareUtil.shareWeiXin(shareTitle, shareContent, shareImageUrl,shareUrl);
				break;
			case R.id.qq_zone:
				shareUtil.shareQQ(shareTitle, shareContent, shareImageUrl,shareUrl);
				break;
			case R.id.report:
				break;
			case R.id.cancel:
				break;
			}
			
			// Runs after every branch, so cancel, report and every share all close the menu.
			popup.dismiss();
		}
		
	}
	
	
	
}
