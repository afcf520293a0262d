/*
 * Lists the current user's messages from the message-list endpoint in a paged pull-to-refresh
 * list, and offers a button that opens the address-add screen. init wires the refresh listener,
 * binds the adapter to the empty list and starts a pull-down refresh. Each response is parsed into
 * dataItemList, which the adapter shares; the endpoint's cache is overwritten with the accumulated
 * list, and scroll loading is enabled only after a page of at least 20 messages. pageIndex and
 * hasMoreData are shared between the listener and the HTTP handler.
 */
package com.obverix.raised.activity.myCenter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.activity.BaseActivity;
import com.obverix.raised.activity.FarmRevAddrAddActivity_;
import com.obverix.raised.adapter.MyMessageListAdapter;
import com.obverix.raised.bean.baseinfo.MyMessageModel;
import com.obverix.raised.bean.baseinfo.result.MyMessageModelResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的消息
 *
 */
@EActivity(R.layout.farm_my_msg)
public class FarmMyMsgActivity extends BaseActivity {

    private static final String TAG = "FarmMyMsgActivity";
    @ViewById(R.id.message_list)
    PullToRefreshListView myMessageListView;
    @ViewById(R.id.empty_view)
    LinearLayout emptyView;
    private MyMessageListAdapter adapter;
    /**
     * The next page to request, starting at 1. It is reset on pull-down and advanced only after a
     * non-zero result.
     */
    private int pageIndex = 1;
    /**
     * This is true only when the latest page had 20 or more messages; onFinish turns it into the
     * scroll-load setting.
     */
    private boolean hasMoreData = false;
    /**
     * The adapter keeps this very list, so it is only cleared and appended in place.
     */
    private List<MyMessageModel> dataItemList = new ArrayList<MyMessageModel>();

    @SuppressWarnings("deprecation")
    @AfterViews
    void init() {
        actionBarTitle.setText("我的消息");

        myMessageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page is reset before the request so that a pull-down always reloads from
                // page 1 and replaces the list.
                pageIndex = 1;

                getMyDataItem(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getMyDataItem(false);
            }

        });

        // The adapter is bound first, so the empty view is visible until the first response fills
        // the list.
        setListAdapter();
        refresh();
    }

    /**
     * Sends the page as p and the stored person id as user_id; isRefresh decides in the parser
     * between replacing and appending.
     */
    private void getMyDataItem(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("p", "" + pageIndex);
        params.put("user_id", UserUtil.getPersonId(this));
        HttpClient.get(FarmMyMsgActivity.this, "http://webapi.farmapp.example/?ctl=api&act=my_message_list&", params, new HttpClient.HttpClientHandler(
                FarmMyMsgActivity.this) {
            @Override
            public void onSuccess( final String content) {
                parseMessageListData(content,isRefresh);
            }

            @Override
            public void onFinish() {
                // Both indicators are ended whichever gesture started the request, then scroll
                // loading follows hasMoreData.
                myMessageListView.onPullDownRefreshComplete();
                myMessageListView.onPullUpRefreshComplete();
                myMessageListView.setScrollLoadEnabled(hasMoreData);
                super.onFinish();
            }
        });
    }

    /**
     * A null result only updates the view. A result of 0 clears the list when refreshing and stops
     * paging without touching the page or the cache.
     */
    private void parseMessageListData(final String content,final boolean isRefresh){
        MyMessageModelResult result = JsonUtil.jsonObjToJava(content,
                MyMessageModelResult.class);
        if (result != null) {
            if (result.getResult() == 0) {
                if (isRefresh)
                    dataItemList.clear();
                hasMoreData = false;
            } else {
                // For example, two full pages of 20 leave pageIndex at 3 with 40 messages shown. A
                // third page of 3 rows ends paging at 43.
                pageIndex++;
                if (isRefresh)
                    dataItemList.clear();
                List<MyMessageModel> list = result.getData();
                if (list != null)
                    dataItemList.addAll(list);
                // add 缓存, 覆盖
                addCache("http://webapi.farmapp.example/?ctl=api&act=my_message_list&", dataItemList);

                // A page of 20 or more is taken to mean that another page may follow.
                if (list != null && list.size() >= 20) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
            }
        }
        setListAdapter();
    }
    /**
     * The first call creates and binds the adapter, and later calls only notify it. Either way the
     * empty view is shown exactly when there are no rows.
     */
    private void setListAdapter() {
        if (adapter == null) {
            adapter = new MyMessageListAdapter(FarmMyMsgActivity.this, dataItemList);
            myMessageListView.getRefreshableView().setAdapter(adapter);
            myMessageListView.getRefreshableView().setClickable(true);
        } else
            adapter.notifyDataSetChanged();

        if (adapter.getCount() == 0) {
            getEmptyView().setVisibility(View.VISIBLE);
        } else {
            getEmptyView().setVisibility(View.GONE);
        }
    }

    public void refresh() {
        myMessageListView.doPullRefreshing(true, 500);
    }


    /**
     * Always shows the same no-data text, with no click action.
     */
    private LinearLayout getEmptyView() {
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
        textView.setText("暂无数据");
        return emptyView;
    }

    @Click(R.id.btnRevAddrAdd)
    protected void click(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btnRevAddrAdd:
                intent.setClass(FarmMyMsgActivity.this,
                        FarmRevAddrAddActivity_.class);
                // Starts the address-add screen with request code 200; its result is discarded by
                // the empty onActivityResult below.
                startActivityForResult(intent, 200);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
