/*
 * Runs a product search for a keyword and shows the results in a pull-to-refresh list, reusing the
 * search layout with the hot-keyword area hidden. init reads the "keyWord" extra, puts it in the
 * search box and starts the first query; the search button starts a new query with the box's text.
 * querySearchHotKey clears dataItemList and sends the request. parseDataItemData fills the list
 * and sets hasMoreData, which the finish callback then uses to turn scroll loading on or off.
 * setListAdapter binds the list once and afterwards only refreshes it, switching the empty view on
 * when there are no rows.
 */
package com.obverix.raised.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.adapter.DataItemAdapter;
import com.obverix.raised.bean.baseinfo.DataItem;
import com.obverix.raised.bean.baseinfo.result.DataItemResult;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.farm_product_search)
public class FarmProductSearchJumpActivity extends BaseActivity {
    @ViewById(R.id.etSearch)
    EditText etSearchText;
    @ViewById(R.id.search_data_list)
    PullToRefreshListView productListView;
    @ViewById(R.id.empty_view)
    LinearLayout emptyView;
    @ViewById(R.id.ll_hot_key)
    LinearLayout hotKeyView;
    @ViewById(R.id.ll_hot_key_text)
    LinearLayout hotKeyTextView;
    /**
     * Shared by the adapter, the cache call and the parser; every new query empties it first.
     */
    private List<DataItem> dataItemList = new ArrayList<>();
    /**
     * Starts at 1 and goes up by one for each response with a non-zero result code.
     */
    private int pageIndex = 1;
    private DataItemAdapter adapter;
    /**
     * Decides in the finish callback whether loading on scroll stays enabled; it is true only
     * after a full batch.
     */
    private boolean hasMoreData = false;
    @AfterViews
    void init() {
        actionBarTitle.setText("搜索");
        // The layout is shared with the hot-keyword screen, so its keyword area and heading are
        // hidden here.
        hotKeyView.setVisibility(View.GONE);
        hotKeyTextView.setVisibility(View.GONE);
        // Requires the launching intent to carry a "keyWord" extra, as the hot-keyword screen
        // sets; without extras, getExtras() returns null and this line throws.
        String hotKey = getIntent().getExtras().get("keyWord").toString();
        Log.v("", "hotKey=" + hotKey);
        etSearchText.setText(hotKey);
        querySearchHotKey(hotKey);
    }

    @Click({R.id.btnSearch})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btnSearch:
                if("".equals(etSearchText.getText().toString())) {
                    showToast("请输入搜索的内容");
                } else {
                    // Re-querying clears the old results before the new response arrives.
                    querySearchHotKey(etSearchText.getText().toString());
                }
                break;
        }
    }

    private void querySearchHotKey(String hotKey) {
        // Emptying here is why parseDataItemData can be called with isRefresh false and still show
        // only the new search's items.
        dataItemList.clear();
        RequestParams params = new RequestParams();
        params.put("k", hotKey);
        HttpClient.get(this, "http://webapi.farmhub.example/?ctl=api&act=deal_list&", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                parseDataItemData(content, false);
            }

            @Override
            public void onFinish() {
                // Both refresh states are ended whatever the outcome, so a spinner started by
                // either pull gesture stops.
                productListView.onPullDownRefreshComplete();
                productListView.onPullUpRefreshComplete();
                // Uses the hasMoreData value that the success callback just set; if the request
                // failed, the value from the previous search stays.
                productListView.setScrollLoadEnabled(hasMoreData);
                super.onFinish();
            }
        });
    }

    private void parseDataItemData(String content, boolean isRefresh) {
        DataItemResult result = JsonUtil.jsonObjToJava(content, DataItemResult.class);
        if(result != null) {
            // A result code of 0 counts as no data: the list is left as is (already emptied by the
            // query) and more loading is turned off.
            if(result.getResult() == 0) {
                if(isRefresh) {
                    dataItemList.clear();
                }
                hasMoreData = false;
            } else {
                pageIndex++;
                if(isRefresh) {
                    dataItemList.clear();
                }
                List<DataItem> list = result.getData();
                if(list != null) {
                    dataItemList.addAll(list);
                }
                // Caches the whole accumulated list under the deal-list address through
                // BaseActivity.addCache, not just this batch.
                this.addCache("http://webapi.farmhub.example/?ctl=api&act=deal_list&", dataItemList);
                // A batch of fewer than 20 items, or none at all, ends paging; for example 20
                // items keeps scroll loading on, while 12 turns it off.
                if(list == null || list.size() < 20) {
                    hasMoreData = false;
                } else {
                    hasMoreData = true;
                }
            }
        }
        // Runs even when result is null, so the empty view still reflects the current, possibly
        // cleared, list.
        setListAdapter();
    }


    private void setListAdapter() {
        // The adapter is created once over dataItemList; later calls only notify it rather than
        // rebuilding it.
        if(adapter == null) {
            adapter = new DataItemAdapter(this, dataItemList, 0);
            productListView.getRefreshableView().setAdapter(adapter);
            productListView.getRefreshableView().setClickable(true);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The empty view is shown or hidden by the adapter's row count after each update.
        if(adapter.getCount() == 0) {
            getEmptyView().setVisibility(View.VISIBLE);
        } else {
            getEmptyView().setVisibility(View.GONE);
        }
    }

    private LinearLayout getEmptyView() {
        // Sets the "no data" text each time it is called, so the text is in place whenever the
        // view is made visible.
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
        textView.setText("暂无数据");
        return emptyView;
    }
}
