/*
 * Sends one-shot user actions: follow or unfollow, join or leave a community, praise, forward and
 * report, plus a channel report. Every action except channelReport first checks login. When the
 * user is not logged in, it opens the login screen and reports onFail without sending a request.
 * Otherwise it builds its parameters and sends them through HttpClient, and parse reads the JSON
 * Result. The caller's RepeatHttpHandler gets onSuccess only for a positive result, and onFail for
 * anything else, including network failures.
 */
package com.obverix.raised.util.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.bean.baseinfo.result.Result;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient.HttpClientHandler;

public class RepeatHttp {
	
	/**
	 * Selects which praise endpoint and which id parameter praise uses.
	 */
	public enum PraiseType {
		PRAISE_TOPIC, 		//点赞话题
		PRAISE_COMMENT,		//点赞评论
		PRAISE_PERSON,		//点赞人
	}
	
	public enum AddOrQuitCommunity {
		ADD_COMMUNITY,		//添加社区
		QUIT_COMMUNITY,		//退出社区
	}
	
	public enum Attention {
		ADD_ATTENTION,		//添加关注
		CANCEL_ATTENTION,	//取消关注
	}
	
	/**
	 * Request code sent with the login screen so the calling activity can match the result in
	 * onActivityResult.
	 */
	public static final int REQUEST_LOGIN = 1000;
	
	public static void attention(Context context, String focusPid, 
			Attention attention, RepeatHttpHandler repeatHttpHandler) {
		// When not logged in, redirect to login and report failure without sending anything;
		// repeatHttpHandler may be null in every method here.
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			if (repeatHttpHandler != null) {
				repeatHttpHandler.onFail();
			}
			return ;
		}
		RequestParams params = new RequestParams();
		params.put("focusPid", focusPid);
		// HttpClient.get also puts personId from UserUtil, so this key is set again from the same
		// source.
		params.put("personId", UserUtil.getPersonId(context));
		// ADD_ATTENTION picks addFocus; any other value, null included, picks cancelFocus.
		String url = attention == Attention.ADD_ATTENTION
				? "http://api.service.example/AppService/Service/addFocus"
				: "http://api.service.example/AppService/Service/cancelFocus";
		HttpClient.get(context, url, params, new HttpClientHandler(context) {
			@Override
			public void onSuccess(String content) {
				parse(context, content, repeatHttpHandler);
			}
			
			// Notifies the caller first, then lets the base class show the error toast.
			@Override
			public void onFailure(Throwable error) {
				if (repeatHttpHandler != null) {
					repeatHttpHandler.onFail();
				}
				super.onFailure(error);
			}
		});
	}
	
	public static void addOrQuitCommunity(Context context, String communityId, 
			AddOrQuitCommunity addOrQuit, RepeatHttpHandler repeatHttpHandler) {
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			if (repeatHttpHandler != null) {
				repeatHttpHandler.onFail();
			}
			return ;
		}
		RequestParams params = new RequestParams();
		params.put("communityId", communityId);
		// ADD_COMMUNITY joins; any other value, null included, leaves.
		String url = addOrQuit == AddOrQuitCommunity.ADD_COMMUNITY
				? "http://api.service.example/AppService/Service/addCommunity"
				: "http://api.service.example/AppService/Service/quitCommunity";
		HttpClient.get(context, url, params, new HttpClientHandler(context) {
			@Override
			public void onSuccess(String content) {
				parse(context, content, repeatHttpHandler);
			}
			
			@Override
			public void onFailure(Throwable error) {
				if (repeatHttpHandler != null) {
					repeatHttpHandler.onFail();
				}
				super.onFailure(error);
			}
		});
	}
	
	public static void praise(Context context, String id, 
			PraiseType type, RepeatHttpHandler repeatHttpHandler) {
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			if (repeatHttpHandler != null) {
				repeatHttpHandler.onFail();
			}
			return ;
		}
		RequestParams params = new RequestParams();
		String url = "";
		// Each type sets its own id key; for example, PRAISE_COMMENT sends the id as responseId to
		// praiseResponseTalk.
		switch (type) {
			case PRAISE_TOPIC: {
				params.put("talkId", id);
				url = "http://api.service.example/AppService/Service/praiseTalk";
			} break;
			case PRAISE_COMMENT: {
				params.put("responseId", id);
				url = "http://api.service.example/AppService/Service/praiseResponseTalk";
			} break;
			case PRAISE_PERSON: {
				params.put("friendId", id);
				url = "http://api.service.example/AppService/Service/praisePerson";
			} break;
		}
		HttpClient.get(context, url, params, new HttpClientHandler(context) {
			@Override
			public void onSuccess(String content) {
				parse(context, content, repeatHttpHandler);
			}
			
			@Override
			public void onFailure(Throwable error) {
				if (repeatHttpHandler != null) {
					repeatHttpHandler.onFail();
				}
				super.onFailure(error);
			}
		});
	}
	
	public static void forward(Context context, String id, 
			RepeatHttpHandler repeatHttpHandler) {
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			if (repeatHttpHandler != null) {
				repeatHttpHandler.onFail();
			}
			return ;
		}
		RequestParams params = new RequestParams();
		params.put("talkId", id);
		// Same login check and result handling as the other actions, with the talk id sent as
		// talkId.
		HttpClient.get(context, "http://api.service.example/AppService/Service/addForward", params, new HttpClientHandler(context) {
			@Override
			public void onSuccess(String content) {
				parse(context, content, repeatHttpHandler);
			}
			
			@Override
			public void onFailure(Throwable error) {
				if (repeatHttpHandler != null) {
					repeatHttpHandler.onFail();
				}
				super.onFailure(error);
			}
		});
	}
	
	public static void accusation(Context context, String contentId, String remark, String contentType,
			RepeatHttpHandler repeatHttpHandler) {
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			if (repeatHttpHandler != null) {
				repeatHttpHandler.onFail();
			}
			return ;
		}
		RequestParams params = new RequestParams();
		params.put("contentId", contentId);
		params.put("remark", remark);
		params.put("contentType", contentType);
		// Reports go by POST, unlike the other actions, so a missing connection produces no toast
		// from HttpClient.
		HttpClient.post(context, "http://api.service.example/AppService/Service/addAssusation", params, new HttpClientHandler(context) {
			@Override
			public void onSuccess(String content) {
				parse(context, content, repeatHttpHandler);
			}
			
			@Override
			public void onFailure(Throwable error) {
				if (repeatHttpHandler != null) {
					repeatHttpHandler.onFail();
				}
				super.onFailure(error);
			}
		});
	}
	
	/**
	 * A positive result field means success. Zero or negative shows the server message as a toast
	 * and then fails. A null Result from JsonUtil fails without a toast.
	 */
	private static void parse(Context context, String content, RepeatHttpHandler repeatHttpHandler) {
		Result result
				= JsonUtil.jsonObjToJava(content, Result.class);
		if (result != null) {
			if (result.getResult() > 0) {
				if (repeatHttpHandler != null) {
					repeatHttpHandler.onSuccess();
				}
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
				if (repeatHttpHandler != null) {
					repeatHttpHandler.onFail();
				}
			}
		} else if (repeatHttpHandler != null) {
			repeatHttpHandler.onFail();
		}
	}
	
	/**
	 * 跳转到登录页面
	 * @param context
	 */
	public static void intentToLogin(Context context) {
		// context must be an Activity, because it is cast to start the login screen for a result;
		// flag 1 is passed in the extras.
		Intent intent = new Intent(context, LoginActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 1);
		intent.putExtras(bundle);
		((Activity)context).startActivityForResult(intent, REQUEST_LOGIN);
	}
	/**
	 * Returns the installed version name, or null if the package lookup throws.
	 */
	public static String getVersionName(Context context) {
		String versionName= null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * Posts device and version details for channel 1 without a login check; the response is
	 * ignored, and failures only produce the base handler's toast.
	 */
	public static void channelReport(Context context, int type, String account) {
		// The device id here is read from Settings.System under the ANDROID_ID key.
		String ANDROID_ID = Settings.System.getString(context.getContentResolver(),
				Settings.System.ANDROID_ID);
		String version = getVersionName(context);
		RequestParams params = new RequestParams();
		// A null account leaves the key out instead of sending the text null.
		if(account != null) {
			params.add("account",""+account);
		}
		params.add("channelId", "1");
		params.add("channelName", "示例网");
		params.add("type",""+ type);
		params.add("imei", ANDROID_ID);
		params.add("version", version);
		HttpClient.post(context, "http://api.service.example/AppService/Service/appReport", params, new HttpClientHandler(context) {
			@Override
			public void onSuccess(String content) {
			}
		});
	}
	/**
	 * 点赞关注接口回调
	 */
	public interface RepeatHttpHandler {
		
		/**
		 * 成功回调
		 */
		public void onSuccess();
		
		/**
		 * 失败回调
		 */
		public void onFail();
		
	}
}
