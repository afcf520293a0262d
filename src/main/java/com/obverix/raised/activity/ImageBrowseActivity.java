/*
 * A full-screen pager of photos passed in as ImageFile extras, starting at the index in select and
 * showing an "n/total" counter. init sets up the transparent overlay action bar, the image loader
 * and the adapter, and a page listener keeps the counter current. The adapter inflates one
 * zoomable PhotoView page per image and turns each stored URI into a loadable URL. It hands that
 * URL to the loader, which shows a spinner or a failure hint. Tapping a photo toggles the action
 * bar.
 */
package com.obverix.raised.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.ImageFile;
import com.obverix.raised.util.StringUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity(R.layout.activity_image_browse)
public class ImageBrowseActivity extends BaseActivity{
	@ViewById(R.id.image_viewpager) CustomViewPager viewPager;
	@ViewById(R.id.num) TextView num;
	@Extra ArrayList<ImageFile> imageList;
	@Extra int select;
	
	private int current;
	private int total;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate installs the content; the
		// overlay lets photos draw under the action bar that init makes transparent.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
	}
	
	@AfterViews
	void init(){
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		actionBar.setTitle("图片浏览");
		imageLoader = UIUtils.getImageLoader(this);
		imageOptions = UIUtils.getImageOptions(R.color.black);
		inflater = getLayoutInflater();
		// imageList must be non-null here because size() is called directly; the adapter's null
		// check only guards getCount.
		total = imageList.size();
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(new PathImagePagerAdapter(imageList));
		current = select;
		viewPager.setCurrentItem(select);
		// The counter is one-based and the int addition runs before concatenation: with select 0
		// and 5 images it shows "1/5".
		num.setText(current + 1 + "/" + total);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// current is kept only to rebuild the counter label for the selected page.
				current = position;
				num.setText(current + 1 + "/" + total);
			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override public void onPageScrollStateChanged(int state) {
			}
			
		});
	}
	
	/**
	 * Each page's inflated root layout is the page key object, which is why isViewFromObject
	 * compares by identity and destroyItem removes the object directly.
	 */
	private class PathImagePagerAdapter extends PagerAdapter {
		
		private List<ImageFile> imageList;
		
		public PathImagePagerAdapter(List<ImageFile> imageList) {
			super();
			this.imageList = imageList;
		}
		
		@Override
		public int getCount() {
			return imageList != null ? imageList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout rLayout = (RelativeLayout) inflater.inflate(R.layout.image_browse_itme, null);
			PhotoView photoView = (PhotoView) rLayout.findViewById(R.id.image_view);
			photoView.setBackgroundResource(R.color.black);
			final ProgressBar progressBar = (ProgressBar) rLayout.findViewById(R.id.progress_bar);
			final TextView hint = (TextView) rLayout.findViewById(R.id.hint);
			ImageFile recordFile = imageList.get(position);
			String url = recordFile.getUri();
			if(!recordFile.isNetFile() && !StringUtil.startWithHttp(url)){
				url = "file://" + url;
			}else if(recordFile.isNetFile() && !StringUtil.startWithHttp(url)){
				url = "http://www.farm.example" + url;
			}
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						if(actionBar.isShowing()){
							actionBar.hide();
						}else{
							actionBar.show();
						}
				}
			});
			
			// The URL is stored as the view's tag so that onLoadingComplete can find the target
			// view with findViewWithTag.
			photoView.setTag(url);
			imageLoader.displayImage(url, photoView, imageOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					progressBar.setVisibility(View.GONE);
					hint.setText("图片加载失败");
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					// findViewWithTag also matches the view itself; once the bitmap is set, the
					// tag is cleared to "" so the same URL no longer matches this view.
					PhotoView imageView = (PhotoView) view.findViewWithTag(imageUri);
                    if (imageView != null && loadedImage != null) {
                    	imageView.setImageBitmap(loadedImage);
                    	imageView.setTag("");
                    }
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			// The page must be added to the container before it is returned, as PagerAdapter
			// expects from instantiateItem.
			container.addView(rLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return rLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
	
}
