/*
 * Shows an auto-rolling banner of advert images in an IndicatePager. On init it sizes the pager to
 * the screen width and fills it from the file-cached advert response, with no network call.
 * getAdImage fetches fresh adverts, writes the raw response to the same cache key and rebuilds the
 * pager. Both paths go through setPagerAdapter, which installs a new ImagePagerAdapter each time.
 */
package com.obverix.raised.activity.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.UrlString;
import com.obverix.raised.bean.baseinfo.result.UrlStringResult;
import com.obverix.raised.util.FileCache;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.widget.IndicatePager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_indicate_pager)
public class MainTopBannerView extends BaseView {
	
	
	/**
	 * The request URL doubles as the file-cache key, so init reads what getAdImage last stored.
	 */
	private static final String CACHE_KEY = "http://webapi.shop.example/?ctl=api&act=adver_list&";
	
	@ViewById(R.id.indicate_pager_view)
	protected IndicatePager indicatePager;
	
	private FileCache fileCache;
	private Context mContext;
	
	public MainTopBannerView(Context context) {
		super(context);
	}
	
	public MainTopBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainTopBannerView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@AfterViews
	protected void init(){
		mContext = getContext();
		fileCache = new FileCache(mContext);
		int width = UIUtils.getWidth(getContext());
		// Height is a third of the width, so a screen 1080 pixels wide gives a 1080 by 360 banner.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width/3);
		indicatePager.setLayoutParams(lp);
		
		// Shows cached adverts at once. If parsing yields null, setPagerAdapter leaves the pager
		// untouched.
		String json = fileCache.getCache(CACHE_KEY);
		UrlStringResult urlStringResult = JsonUtil.jsonObjToJava(json, UrlStringResult.class);
		setPagerAdapter(urlStringResult);
	}
	
	public void getAdImage(){
		RequestParams params = new RequestParams();
		HttpClient.get(mContext, "http://webapi.shop.example/?ctl=api&act=adver_list&", params, new HttpClient.HttpClientHandler(mContext){

			@Override
			public void onSuccess(String content) {
				// The response is cached before parsing, so the cache holds whatever the server
				// returned.
				fileCache.addFileCache(CACHE_KEY, content);
				UrlStringResult urlStringResult = JsonUtil.jsonObjToJava(content, UrlStringResult.class);
				setPagerAdapter(urlStringResult);
			}

			@Override
			public void onFailure(Throwable error) {}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the end of the refresh is always reported.
				onRefreshFinish();
			}
			
		});
	}
	
	private void setPagerAdapter(UrlStringResult urlStringResult){
		if(urlStringResult != null){
			List<UrlString> list = urlStringResult.getData();
			// Infinite rolling is on only for two or more images and is turned off for zero or
			// one.
			indicatePager.setInfinitiRoll(list.size() > 1);
			// A new adapter is built on every call, replacing the pager's previous pages.
			ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(list);
			indicatePager.setViewPagerAdapter(pagerAdapter);
			indicatePager.startRoll();
		}
	}

	
	private class ImagePagerAdapter extends PagerAdapter {
		private List<UrlString> list;
		
		public ImagePagerAdapter(List<UrlString> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison matches a page to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Builds a new ImageView for each page, adds it to the container and returns it;
			// destroyItem removes that same view.
			ImageView imageView = new ImageView(getContext());
			final UrlString urlString = list.get(position);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			UIUtils.loadListItemImage(mContext, urlString.getImg_url(), 
					imageView, indicatePager, R.drawable.loading_img);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
