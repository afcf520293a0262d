/*
 * Shows either the user's viewing history or their favourites in one paged pull-to-refresh list,
 * chosen by the category extra. init picks the title and endpoint, wires the refresh listener,
 * binds the adapter to the still-empty list and starts a pull-down refresh. Each response is
 * parsed into dataItemList, which the adapter shares, and the cache for the matching endpoint is
 * overwritten. Scroll loading is enabled only after a page of at least 20 items.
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
import com.obverix.raised.adapter.BrowsingHistoryListAdapter;
import com.obverix.raised.bean.baseinfo.BrowsingHistoryModel;
import com.obverix.raised.bean.baseinfo.result.BrowsingHistoryModelResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的浏览历史，收藏
 *
 *
 */
@EActivity(R.layout.farm_browsing_history_list)
public class BrowsingHistoryActivity extends BaseActivity {

    private static final String TAG = "BrowsingHistoryActivity";
    @ViewById(R.id.history_list)
    PullToRefreshListView myHistoryListView;
    @ViewById(R.id.empty_view)
    LinearLayout emptyView;
    private BrowsingHistoryListAdapter adapter;
    private int pageIndex = 1;
    private boolean hasMoreData = false;
    /**
     * "history" selects the history endpoint; any other value, including a missing one, selects
     * favourites.
     */
    String category;
    /**
     * Set once in init and used by every request, so history and favourites never mix within one
     * screen.
     */
    private String reqUrl;
    private List<BrowsingHistoryModel> dataItemList = new ArrayList<BrowsingHistoryModel>();

    @SuppressWarnings("deprecation")
    @AfterViews
    void init() {
        // The launching intent must carry an extras bundle, since getExtras() is dereferenced
        // without a null check.
        category = getIntent().getExtras().getString("category");
        if("history".equals(category)){
            actionBarTitle.setText("浏览历史");
            reqUrl = "http://webapi.farmapp.example/?ctl=api&act=my_view_history&";
        }else{
            actionBarTitle.setText("我的收藏");
            reqUrl = "http://webapi.farmapp.example/?ctl=api&act=my_focus&";
        }
        myHistoryListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page is reset before a pull-down so that page 1 is fetched and the list
                // replaced.
                pageIndex = 1;

                getMyDataItem(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getMyDataItem(false);
            }

        });

        // The adapter is bound before the first request, so the empty view is shown until data
        // arrives.
        setListAdapter();
        refresh();
    }

    /**
     * Sends the page as p and the stored person id as user_id to whichever endpoint init chose.
     */
    private void getMyDataItem(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("p", "" + pageIndex);
        params.put("user_id", UserUtil.getPersonId(this));
        HttpClient.get(BrowsingHistoryActivity.this, reqUrl, params, new HttpClient.HttpClientHandler(
                BrowsingHistoryActivity.this) {
            @Override
            public void onSuccess( final String content) {
                parseListData(content,isRefresh);
            }

            @Override
            public void onFinish() {
                // Both indicators are closed whichever gesture started the request, then scroll
                // loading follows hasMoreData.
                myHistoryListView.onPullDownRefreshComplete();
                myHistoryListView.onPullUpRefreshComplete();
                myHistoryListView.setScrollLoadEnabled(hasMoreData);
                super.onFinish();
            }
        });
    }

    /**
     * A null result changes nothing but the view. A result of 0 clears the list only on a refresh
     * and ends paging. Any other result advances the page, replaces or extends the list and
     * rewrites the cache.
     */
    private void parseListData(final String content,final boolean isRefresh){
        BrowsingHistoryModelResult result = JsonUtil.jsonObjToJava(content,
                BrowsingHistoryModelResult.class);
        if (result != null) {
            if (result.getResult() == 0) {
                if (isRefresh)
                    dataItemList.clear();
                hasMoreData = false;
            } else {
                // For example, a first page of 20 rows leaves pageIndex at 2 with more data
                // expected. A second page of 8 rows makes 28 rows in total and stops scroll
                // loading.
                pageIndex++;
                if (isRefresh)
                    dataItemList.clear();
                List<BrowsingHistoryModel> list = result.getData();
                if (list != null)
                    dataItemList.addAll(list);
                // add 缓存, 覆盖
                if("history".equals(category)) {
                    // The cache key follows the category, so history and favourites are stored
                    // apart, each holding the full accumulated list.
                    addCache("http://webapi.farmapp.example/?ctl=api&act=my_view_history&", dataItemList);
                }else{
                    addCache("http://webapi.farmapp.example/?ctl=api&act=my_focus&", dataItemList);
                }
                // 20 is used as the full-page size: fewer rows, or none, means no further page.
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
     * The first call binds a new adapter to dataItemList, and later calls only notify it. The
     * empty view then follows the row count.
     */
    private void setListAdapter() {
        if (adapter == null) {
            adapter = new BrowsingHistoryListAdapter(BrowsingHistoryActivity.this, dataItemList);
            myHistoryListView.getRefreshableView().setAdapter(adapter);
            myHistoryListView.getRefreshableView().setClickable(true);
        } else
            adapter.notifyDataSetChanged();

        if (adapter.getCount() == 0) {
            getEmptyView().setVisibility(View.VISIBLE);
        } else {
            getEmptyView().setVisibility(View.GONE);
        }
    }

    public void refresh() {
        myHistoryListView.doPullRefreshing(true, 500);
    }


    /**
     * Always shows the same no-data text, with no click action.
     */
    private LinearLayout getEmptyView() {
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
        textView.setText("暂无数据");
        return emptyView;
    }

    /**
     * The body is empty and does not call super, so results from activities started here are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
