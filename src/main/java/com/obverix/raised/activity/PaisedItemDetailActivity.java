/*
 * Shows one project's details, fetched by the "id" extra of the launching intent, as a header
 * above a pull-to-refresh list of its deal items, and offers a bottom popup for sharing it. init
 * builds the header views and wires the refresh listener, then calls refresh, whose pull-down
 * fires getMyDataItem. The response is parsed into the shared paiseItemDetail field, bound to the
 * header views, handed to the list adapter and passed to addCache. The description link and the
 * share popup both read paiseItemDetail and do nothing beyond returning or closing while it is
 * still null.
 */
package com.obverix.raised.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.adapter.ComboListAdapter;
import com.obverix.raised.bean.baseinfo.ImageItemModel;
import com.obverix.raised.bean.baseinfo.PaiseItemDetail;
import com.obverix.raised.bean.baseinfo.result.PaiseItemDetailResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.StringUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.util.http.ShareUtil;
import com.obverix.raised.widget.CircularImage;
import com.obverix.raised.widget.PopupWindows;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.farm_paised_item_detail)
public class PaisedItemDetailActivity extends BaseActivity {
    private static final String TAG = "PaisedItemDetailActivity";
    @ViewById(R.id.combo_data_list)
    PullToRefreshListView myComboListView;
    @ViewById(R.id.empty_view)
    LinearLayout emptyView;
    @ViewById(R.id.paised_item_detail_view)
    LinearLayout paisedItemDetailView;
    /**
     * Built lazily by setListAdapter; a successful parse resets it to null, so each new response
     * gets a fresh adapter over its own deal item list.
     */
    private ComboListAdapter adapter;
    /**
     * The last detail that parsed successfully; an empty or unparseable later response leaves it
     * unchanged, so the header keeps the earlier data.
     */
    PaiseItemDetail paiseItemDetail;
    /**
     * The header fields below are looked up in getHeadView and stay null until init calls it.
     */
    TextView itemTitle;
    TextView itemDescription;
    TextView itemSupportPrice;
    TextView itemTargetPrice;
    TextView itemPercent;
    TextView itemResidualDay;
    TextView itemCommentCount;
    ProgressBar itemProgress;
    TextView itemPublisherName;
    ImageButton imageCover;
    TextView itemLookDesc;
    TextView itemState;
    CircularImage defaultHeaderIcon;
    private LinearLayout headView;

    @AfterViews
    void init() {
        actionBarTitle.setText("项目详情");
        abRightBtn.setVisibility(View.VISIBLE);
        abRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMorePopup();
            }
        });
        // Must run before refresh, because parsing writes into these header views; it also adds
        // the header before setListAdapter sets the adapter, the order older ListView versions
        // require.
        getHeadView();
        myComboListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Both pull directions reload the same single detail, since the response
                        // carries the whole item list at once.
                        getMyDataItem(true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getMyDataItem(false);
                    }
                });
        // Starts an animated pull-down after 500 ms, which calls onPullDownToRefresh and so
        // performs the first load.
        refresh();
    }

    /**
     * Sends a GET with the project id from the intent extras and the current user's id; parsing is
     * delegated to parsePaiseItemDetailData.
     */
    private void getMyDataItem(boolean isRefresh) {
        Bundle bundle = getIntent().getExtras();
        RequestParams params = new RequestParams();
        params.put("id", bundle.getString("id"));
        params.put("user_id", UserUtil.getPersonId(this));
        HttpClient.get(this, "http://api.crowdfund.example/?ctl=api&act=deal_detail&", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                parsePaiseItemDetailData(content);
            }

            @Override
            public void onFinish() {
                // Both indicators are ended because either pull direction may have started this
                // request; scroll loading is then switched off so reaching the list's end does not
                // trigger another pull-up.
                myComboListView.onPullDownRefreshComplete();
                myComboListView.onPullUpRefreshComplete();
                myComboListView.setScrollLoadEnabled(false);
                super.onFinish();
            }
        });
    }

    /**
     * Only the first element of the result's data list is used; for example a response whose data
     * list has size 0 keeps the previous paiseItemDetail, and with none yet the method returns
     * before touching any view.
     */
    private void parsePaiseItemDetailData(String content) {
        PaiseItemDetailResult result = JsonUtil.jsonObjToJava(content, PaiseItemDetailResult.class);
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            paiseItemDetail = result.getData().get(0);
            adapter = null;
        }
        if (paiseItemDetail == null) {
            return;
        }
        itemTitle.setText(paiseItemDetail.getName());
        itemDescription.setText(paiseItemDetail.getBrief());
        itemSupportPrice.setText(paiseItemDetail.getSupport_amount());
        itemTargetPrice.setText(paiseItemDetail.getLimit_price());
        itemPercent.setText(paiseItemDetail.getPercent() + "%");
        itemResidualDay.setText(paiseItemDetail.getDeal_days() + "天");
        itemCommentCount.setText(paiseItemDetail.getComment_count());
        // An empty percent string is shown as 0 progress; a value such as "75" sets the bar to 75.
        itemProgress.setProgress(Integer.parseInt("".equals(paiseItemDetail.getPercent()) ? "0" : paiseItemDetail.getPercent()));
        itemPublisherName.setText(paiseItemDetail.getUser_info().getUser_name());
        UIUtils.loadListItemImage(this, paiseItemDetail.getImage(), imageCover, null, R.drawable.img_default);
        UIUtils.loadListItemImage(this, paiseItemDetail.getUser_info().getPhoto(), defaultHeaderIcon, null, R.drawable.default_head);

        // Rebinding the list after the header keeps the empty view in step with the newly parsed
        // item list.
        setListAdapter();
        addCache("http://api.crowdfund.example/?ctl=api&act=deal_detail&", paiseItemDetail);
    }


    /**
     * Creates and attaches the adapter when none exists, otherwise only notifies it; the empty
     * view follows the adapter's own count, which excludes the header, so a project with no deal
     * items shows the placeholder under its header.
     */
    private void setListAdapter() {
        if (adapter == null) {
            adapter = new ComboListAdapter(this, paiseItemDetail.getDeal_item_list());
            myComboListView.getRefreshableView().setAdapter(adapter);
            myComboListView.getRefreshableView().setClickable(true);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (adapter.getCount() == 0) {
            getEmptyView().setVisibility(View.VISIBLE);
        } else {
            getEmptyView().setVisibility(View.GONE);
        }
    }

    /**
     * Public entry point for reloading; it goes through the refresh listener rather than calling
     * getMyDataItem directly, so the pull indicator is shown.
     */
    public void refresh() {
        myComboListView.doPullRefreshing(true, 500L);
    }

    /**
     * Sets the placeholder text each time it is fetched, then returns the container for the caller
     * to show or hide.
     */
    private LinearLayout getEmptyView() {
        TextView emptyText = ((TextView) emptyView.findViewById(R.id.empty_text));
        emptyText.setText("暂无数据");
        return emptyView;
    }

    private void getHeadView() {
        // Inflated without a parent; it gains one only through addHeaderView below.
        headView = (LinearLayout) getLayoutInflater().inflate(R.layout.farm_paised_item_detail_view, null);
        itemTitle = (TextView) headView.findViewById(R.id.itemTitle);
        itemDescription = (TextView) headView.findViewById(R.id.itemDescription);
        itemSupportPrice = (TextView) headView.findViewById(R.id.itemSupportPrice);
        itemTargetPrice = (TextView) headView.findViewById(R.id.itemTargetPrice);
        itemPercent = (TextView) headView.findViewById(R.id.itemPercent);
        itemResidualDay = (TextView) headView.findViewById(R.id.itemResidualDay);
        itemCommentCount = (TextView) headView.findViewById(R.id.commentCount);
        itemProgress = (ProgressBar) headView.findViewById(R.id.itemProgress);
        itemPublisherName = (TextView) headView.findViewById(R.id.publisherName);
        imageCover = (ImageButton) headView.findViewById(R.id.imageCover);
        itemLookDesc=(TextView) headView.findViewById(R.id.itemLookDesc);
        itemState=(TextView) headView.findViewById(R.id.itemState);
        defaultHeaderIcon=(CircularImage) headView.findViewById(R.id.default_header_icon);
        myComboListView.getRefreshableView().addHeaderView(headView);
        // Passes the project description to WebActivity under the "htmlContent" key.
        itemLookDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paiseItemDetail == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("htmlContent", paiseItemDetail.getDescription().toString());
                intentTo(WebActivity_.class,bundle);
            }
        });
    }

    /**
     * Builds and shows the bottom share popup; a single listener instance serves all six entries
     * and receives the popup so it can close it.
     */
    private void actionMorePopup() {
        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.topic_details_action_more, null);
        TextView sinaWeibo = (TextView) popupView.findViewById(R.id.sina_weibo);
        TextView weixinFriends = (TextView) popupView.findViewById(R.id.weixin_friends);
        TextView weixinFriend = (TextView) popupView.findViewById(R.id.weixin_friend);
        TextView qqZone = (TextView) popupView.findViewById(R.id.qq_zone);
        TextView report = (TextView) popupView.findViewById(R.id.report);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        PopupWindows popup = new PopupWindows(this, getWindow(), popupView, true);
        popup.showPopupBottom();

        ActionMorePopupClickListener clickListener = new ActionMorePopupClickListener(popup);
        sinaWeibo.setOnClickListener(clickListener);
        weixinFriends.setOnClickListener(clickListener);
        weixinFriend.setOnClickListener(clickListener);
        qqZone.setOnClickListener(clickListener);
        report.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

    }

    /**
     * 弹出action的监听回调
     */
    private class ActionMorePopupClickListener implements View.OnClickListener {
        /**
         * Closed at the end of every click handled by the listener.
         */
        private PopupWindows popup;

        public ActionMorePopupClickListener(PopupWindows popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            // Before any detail has loaded there is nothing to share, so the popup just closes.
            if (paiseItemDetail == null) {
                popup.dismiss();
                return;
            }
            ShareUtil shareUtil = new ShareUtil(PaisedItemDetailActivity.this);
            List<ImageItemModel> imageUrlsList = null;
            // The share image is the first image of the first deal item; when either list is
            // missing or empty imageUrl stays "" and null is passed to the share call.
            if (paiseItemDetail.getDeal_item_list() != null && paiseItemDetail.getDeal_item_list().size() > 0) {
                imageUrlsList = paiseItemDetail.getDeal_item_list().get(0).getImages();
            }
            String imageUrl = "";
            if (imageUrlsList != null && imageUrlsList.size() > 0) {
                imageUrl = imageUrlsList.get(0).getImage();
            }
            // Only the four share entries have cases; report and cancel match none and fall
            // through to dismiss.
            switch (v.getId()) {
                case R.id.sina_weibo:
                    shareUtil.shareSina(paiseItemDetail.getName(), StringUtil.isEmpty(imageUrl) ? null : imageUrl, "");
                    break;
                case R.id.weixin_friends:
                    shareUtil.shareWeiXinFriend(paiseItemDetail.getName(), paiseItemDetail.getBrief(),
                            StringUtil.isEmpty(imageUrl) ? null : imageUrl, "");
                    break;
                case R.id.weixin_friend:
                    shareUtil.shareWeiXin(paiseItemDetail.getName(), paiseItemDetail.getBrief(), StringUtil.isEmpty(imageUrl) ? null : imageUrl, "");
                    break;
                case R.id.qq_zone:
                    shareUtil.shareQQ(paiseItemDetail.getName(), paiseItemDetail.getBrief(), StringUtil.isEmpty(imageUrl) ? null : imageUrl, "");
                    break;
            }
            popup.dismiss();
        }
    }
}
