/*
 * Personal-center screen. When the views are bound, it posts the user id to the user-info endpoint
 * and fills in the avatar and nickname. The click handler routes each entry to its screen, passing
 * a category extra so that BrowsingHistoryActivity_ shows either history or favourites. upfModel
 * is shared between the response handler and the click handler: the profile entry does nothing
 * until a successful response has set it.
 */
package com.obverix.raised.activity.myCenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.activity.BaseActivity;
import com.obverix.raised.activity.FarmGoodsAddrListActivity_;
import com.obverix.raised.activity.myCenter.order.OrderManagerActivity_;
import com.obverix.raised.bean.baseinfo.UserPersonInfo;
import com.obverix.raised.bean.baseinfo.result.UserPersonInfoResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 个人中心
 *
 *
 */
@EActivity(R.layout.my_center_main)
public class MyCenterActivity extends BaseActivity {

    private static final String TAG = "MyCenterActivity";

    @ViewById(R.id.tv_head)
    ImageView userHead;
    @ViewById(R.id.tv_nick)
    TextView tvNick;
    /**
     * Holds this activity so that the anonymous HTTP handler can pass it to the image loader.
     */
    Activity activity;

    /**
     * Stays null until the user-info request succeeds; the profile entry checks it before opening
     * the detail screen.
     */
    private UserPersonInfo upfModel;
    @AfterViews
    void init() {
        actionBarTitle.setText("个人中心");
        activity = this;
        queryUserInfo();

    }

    @Click({R.id.rl_my_info,R.id.linear_support, R.id.linear_collect, R.id.linear_revaddr,
            R.id.linear_setting, R.id.linear_history,R.id.linear_message})
    protected void click(View view) {
        // A fresh bundle is made on every click but passed only for the profile, favourites and
        // history entries; the other entries pass null.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rl_my_info:// 我的信息
                // A tap before the profile has loaded, or after a failed load, is ignored.
                if (upfModel == null) {// 资料尚未取得
                    break;
                }
                bundle.putSerializable("UserPersonInfo", upfModel);
                intentTo(MyCenterForDataActivity_.class, bundle);
                break;
            case R.id.linear_message://我的消息
                intentTo(FarmMyMsgActivity_.class,null);
                break;
            case R.id.linear_support://我的订单
                intentTo(OrderManagerActivity_.class,null);
                break;
            case R.id.linear_collect:// 我的收藏
                // BrowsingHistoryActivity treats any category other than "history" as favourites.
                bundle.putString("category","collect");
                intentTo(BrowsingHistoryActivity_.class,bundle);
                break;
            case R.id.linear_revaddr:// 地址管理
                intentTo(FarmGoodsAddrListActivity_.class,null);
                break;
            case R.id.linear_history:// 浏览历史
                bundle.putString("category","history");
                intentTo(BrowsingHistoryActivity_.class,bundle);
                break;
            case R.id.linear_setting:// 设置
                intentTo(MyCenterForSettingActivity_.class, null);
                break;
        }
    }

    /**
     * Unlike the list screens, this request uses POST and treats only a result of 1 as success.
     * Any other result shows the server message as a toast, and a null parse result is ignored.
     */
    private void queryUserInfo() {
        RequestParams params = new RequestParams();
        String user_id = UserUtil.getPersonId(this);
        params.put("user_id", user_id);
        HttpClient.post(this, "http://webapi.farmapp.example/?ctl=api&act=user_info&", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess( String content) {
                UserPersonInfoResult result = JsonUtil.jsonObjToJava(content,
                        UserPersonInfoResult.class);
                if (result != null) {
                    if (result.getResult() == 1) {
                        upfModel  = result.getData();
                        // Loads the photo into the avatar view, with default_head as the fallback
                        // image.
                        UIUtils.loadListItemImage(activity, upfModel.getPhoto(),
                                userHead, null, R.drawable.default_head);
                        tvNick.setText(upfModel.getReal_name());
                    } else {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
