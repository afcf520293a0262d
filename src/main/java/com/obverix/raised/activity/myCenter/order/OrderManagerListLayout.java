/*
 * Shows one page of orders filtered by a single order state, loading more pages as the user
 * scrolls and reloading on pull-down. The constructor stores the shared state list and this page's
 * index, and init wires pull-to-refresh after the views are bound and starts the first load.
 * loadMyOrderList posts the user id, the state id at index and pageIndex. A non-empty response
 * goes to praseMyOrderList, which parses it with Gson, updates orderLists, pageIndex and
 * hasMoreData, and ends in updateList. That method creates the list adapter once and only notifies
 * it after that. The request's onFinish reads hasMoreData after the parse to turn scroll loading
 * on or off.
 */
package com.obverix.raised.activity.myCenter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.OrderDetail;
import com.obverix.raised.bean.baseinfo.result.OrderDetailResult;
import com.obverix.raised.bean.baseinfo.result.OrderState;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.widget.AwaitProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_order_manager_all_layout)
public class OrderManagerListLayout extends FrameLayout {
    private BaseAdapter baseAdapter;
    /**
     * Position in orderStates whose state id is sent as the status filter.
     */
    private int index;
    /**
     * Page number sent with the next request; it is reset to 1 on every refresh and goes up by one
     * after each accepted non-empty page.
     */
    private int pageIndex;
    /**
     * Set by praseMyOrderList from the size of the last accepted page, and read in onFinish to
     * enable or disable scroll loading.
     */
    private boolean hasMoreData = true;
    private AwaitProgressBar mBar;
            private List<OrderDetail> orderLists = new ArrayList<>();
            /**
             * The ListView inside pull_list_all, assigned in init; it holds the adapter and is
             * passed to the image loader for each row.
             */
            ListView listAll;
            @ViewById
            PullToRefreshListView pull_list_all;
    @SystemService
    LayoutInflater inflater;

    private List<OrderState> orderStates;
    public OrderManagerListLayout(Context context, List<OrderState> orderStates, int index) {
        super(context);
        this.orderStates = orderStates;
        this.index = index;
    }
    @AfterViews
    void init() {
        mBar = new AwaitProgressBar(getContext());
        mBar.setProgressText("正在删除");
        mBar.setTitle("请稍后");

        listAll = pull_list_all.getRefreshableView();

        pull_list_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadMyOrderList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continues from the current pageIndex, which already points past the last page
                // that was accepted.
                loadMyOrderList(false);
            }
        });
        loadMyOrderList(true);
    }

    /**
     * Scans the states and parses each id as an int, so every id must be numeric ("-1" parses
     * fine); for example, status 3 returns "待收货", and a status with no match returns "未知".
     */
    private String getStateName(int status) {
        for(OrderState state : orderStates){
            if(Integer.parseInt(state.getState_id())==status){
                return state.getState_name();
            }
        }
        return "未知";
    }
    private void loadMyOrderList(final boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
        }

        RequestParams reqParams = new RequestParams();
        reqParams.put("user_id", UserUtil.getPersonId(getContext()));
        // The state id at this page's index, for example "0" for page 1.
        reqParams.put("status", orderStates.get(index).getState_id());
        reqParams.put("p", "" + pageIndex);

        // onSuccess hands over only a non-empty body; onFinish then ends both refresh indicators
        // whatever the outcome.
        HttpClient.post(getContext(), "http://webapi.example/?" +
                        "ctl=api" +
                        "&act=my_support&", reqParams,
                new HttpClient.HttpClientHandler(getContext()) {

                    @Override
                    public void onSuccess(String content) {
                        if (!TextUtils.isEmpty(content)) {
                            praseMyOrderList(content, isRefresh);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        pull_list_all.onPullDownRefreshComplete();
                        pull_list_all.onPullUpRefreshComplete();
                        // Uses hasMoreData as left by the latest parse, so a full page keeps
                        // scroll loading on and a short page turns it off.
                        pull_list_all.setScrollLoadEnabled(hasMoreData);
                    }
                });
    }

    private void praseMyOrderList(String content, boolean isRefresh) {
        Gson gson = new Gson();
        OrderDetailResult orderResult = gson.fromJson(content, OrderDetailResult.class);
        // A result of 0 shows the server's message and leaves the list and pageIndex as they were.
        if (orderResult.getResult() == 0) {
            Toast.makeText(getContext(), orderResult.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            List<OrderDetail> datas = orderResult.getData();
            // An empty page clears the list only on refresh, so stale orders go away; on scroll
            // loading the rows already shown stay, and pageIndex and hasMoreData do not change.
            if (null == datas || 0 == datas.size()) {
                if (isRefresh) {
                    orderLists.clear();
                }
            } else {
                // Only a result of 1 accepts the page; any other non-zero result with data changes
                // nothing.
                if (orderResult.getResult() == 1) {
                    pageIndex++;
                    if (isRefresh) {
                        orderLists.clear();
                    }
                    // A page of at least 20 rows means more may follow: 20 rows gives true, 7 rows
                    // gives false.
                    int pageSize = 20;
                    if (null != datas && datas.size() >= pageSize) {
                        hasMoreData = true;
                    } else {
                        hasMoreData = false;
                    }
                    orderLists.addAll(datas);
                }
            }
        }
        // Runs on every path, including error results, so the adapter always exists after the
        // first response.
        updateList();
    }
    private void updateList() {
        // The adapter is created on the first parse and reads orderLists directly, so later
        // changes only need a notify.
        if (baseAdapter == null) {
            baseAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return orderLists.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Inflates and caches the row's views in a ViewHolder only when no recycled
                    // row is given; recycled rows reuse the holder from their tag.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.layout_order_manager_item, null);
                        ViewHolder holder = new ViewHolder();
                        holder.llItemView = (LinearLayout) convertView.findViewById(R.id.ll_item_view);
                        holder.ibItemIcon =  (ImageButton) convertView.findViewById(R.id.item_icon);
                        holder.tvItemTitle = (TextView) convertView.findViewById(R.id.item_title);
                        holder.tvItemMoney = (TextView) convertView.findViewById(R.id.item_money);
                        holder.tvItemNo = (TextView) convertView.findViewById(R.id.item_no);
                        holder.ivItemFlag = (ImageView) convertView.findViewById(R.id.item_flag);
                        convertView.setTag(holder);
                    }
                    ViewHolder holder = (ViewHolder) convertView.getTag();
                    final OrderDetail bean = orderLists.get(position);
                    if (null != bean) {
                        if(!TextUtils.isEmpty(bean.getAddress())){
                            // Loads the image only when the order has an address string, passing
                            // R.drawable.icon to the loader along with the list view.
                            UIUtils.loadListItemImage(getContext(), bean.getAddress(), holder.ivItemFlag, listAll,
                                    R.drawable.icon);
                        }
                        holder.tvItemTitle.setText(bean.getDeal_name());
                        holder.tvItemNo.setText(bean.getDeal_id());
                        // The price is shown with a leading "￥" sign.
                        holder.tvItemMoney.setText("￥"+bean.getDeal_price());
                        holder.llItemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        baseAdapter.notifyDataSetChanged();
                    }
                    return convertView;
                }
            };
            listAll.setAdapter(baseAdapter);
        } else {
            baseAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Caches a row's child views in its tag so getView doesn't look them up again for recycled
     * rows.
     */
    public class ViewHolder{
        public LinearLayout llItemView;
        public ImageButton ibItemIcon;
        public TextView tvItemTitle;
        public TextView tvItemMoney;
        public TextView tvItemNo;
        public ImageView ivItemFlag;
    }
}
