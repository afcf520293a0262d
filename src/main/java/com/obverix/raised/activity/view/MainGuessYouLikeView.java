/*
 * Shows a non-scrolling list of hot, recommended deals fetched from the web API, and opens a
 * deal's detail screen when a row is tapped. After the views are injected, init fetches page 1.
 * The success callback stores the parsed list in serviceList, which the adapter reads directly,
 * then creates or refreshes the adapter and hides the whole view when the list is empty. The raw
 * response is written to a file cache keyed by the request URL. Every request, successful or not,
 * ends by calling onRefreshFinish.
 */
package com.obverix.raised.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.activity.PaisedItemDetailActivity_;
import com.obverix.raised.bean.baseinfo.DataItem;
import com.obverix.raised.bean.baseinfo.result.DataItemResult;
import com.obverix.raised.util.FileCache;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.StringUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.widget.NoScrollListView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_main_guess_you_like)
public class MainGuessYouLikeView extends BaseView {
	private static final String TAG = "MainGuessYouLikeView";
	@ViewById(R.id.guess_you_like_view)
	protected NoScrollListView guessYouLikeView;
	@SystemService
	protected LayoutInflater inflater;
	private GuessYouLikeAdapter adapter;
	
	private Context mContext;
	/**
	 * Shared by the request callback and the adapter. Null means nothing has loaded yet, which
	 * getCount turns into zero rows.
	 */
	private List<DataItem> serviceList;
	/**
	 * Overwritten by each getView call with the row being bound, so it only holds the last bound
	 * item.
	 */
	private DataItem dataItem;
	private FileCache fileCache;

	/**
	 * Keeps a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		
		LinearLayout llItemView;
		TextView txtTitle;
		TextView txtOriginalPrice;
		ImageView imageView;
		TextView txtPercent;
		TextView description;
		
	}
	
	private class GuessYouLikeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return serviceList != null ? serviceList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return serviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			
			// A null convertView means there is no row to recycle, so a new one is inflated and
			// its holder stored as its tag. Otherwise the holder stored here earlier is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.service_guess_like_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.llItemView = (LinearLayout) convertView.findViewById(R.id.item_view);
				viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
				viewHolder.imageView = (ImageView)convertView.findViewById(R.id.img);
				viewHolder.txtOriginalPrice = (TextView)convertView.findViewById(R.id.txt_original_price);
				viewHolder.txtPercent = (TextView)convertView.findViewById(R.id.txt_percent);
				viewHolder.description =(TextView)convertView.findViewById(R.id.description);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			dataItem = serviceList.get(position);
			
			viewHolder.txtTitle.setText(dataItem.getName());
			UIUtils.loadListItemImage(mContext, dataItem.getImage(), 
					viewHolder.imageView, guessYouLikeView, R.drawable.loading_img);
			viewHolder.txtOriginalPrice.setText(StringUtil.getCNYStr(dataItem.getLimit_price()));
			// intValue drops any fraction, so a percent of 45.8 shows as 45%.
			viewHolder.txtPercent.setText(dataItem.getPercent().intValue()+"%");
			viewHolder.description.setText(dataItem.getBrief());
			
			viewHolder.llItemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Reads the item again by the captured position rather than from the dataItem
					// field, which later getView calls overwrite.
					DataItem dataItem = serviceList.get(position);
					bundle.putString("id", dataItem.getId());
					bundle.putString("name", dataItem.getName());
					
					Intent intent = new Intent(mContext, PaisedItemDetailActivity_.class);
					intent.putExtras(bundle);
					// Starting the detail screen this way requires the view's context to be an
					// Activity.
					Activity activity = (Activity)mContext;
					activity.startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
	
	public MainGuessYouLikeView(Context context) {
		super(context);
	}
	
	public MainGuessYouLikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainGuessYouLikeView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@AfterViews
	protected void init(){
		
		mContext = getContext();
		fileCache = new FileCache(mContext);
		getGuessYouLike();
		
	}
	

	/**
	 * Always asks for page 1 of hot and recommended deals. A later call replaces serviceList with
	 * the fresh result rather than appending to it.
	 */
	public void getGuessYouLike(){
		RequestParams params = new RequestParams();
		params.put("p", "1");
		params.put("is_hot", "true");
		params.put("is_recommend", "true");
		HttpClient.get(mContext, "http://webapi.shop.example/?ctl=api&act=deal_list&", params, new HttpClient.HttpClientHandler(mContext){

			@Override
			public void onSuccess(String content) {
				DataItemResult dataItemResult = JsonUtil.jsonObjToJava(content, DataItemResult.class);
				// If parsing gives null, serviceList keeps its previous value and the adapter is
				// still refreshed below.
				if(dataItemResult != null){
					serviceList = dataItemResult.getData();
					if (null != serviceList) {
						// Caches the raw response only when it held a data list.
						fileCache.addFileCache("http://webapi.shop.example/?ctl=api&act=deal_list&", content);
					}
				}
				setGuessYouLikeAdapter();
			}

			@Override
			public void onFailure(Throwable error) {}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the end of the refresh is reported
				// either way.
				onRefreshFinish();
			}
			
		});
	}
	
	
	
	private void setGuessYouLikeAdapter() {
		// The adapter is created and attached once. Later loads only notify it, since it reads
		// serviceList directly.
		if(adapter == null){
			adapter = new GuessYouLikeAdapter();
			guessYouLikeView.setAdapter(adapter);
			guessYouLikeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
		
		// Hides the whole view, not just the list, when there are no rows, and shows it again once
		// a later load brings items.
		if (adapter.isEmpty()) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

}
