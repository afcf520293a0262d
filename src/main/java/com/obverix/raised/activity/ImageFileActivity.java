/*
 * Lists the image albums found on external storage as a grid. Picking one opens
 * ImageChoiceActivity for that album's images, with the current selection and limit.
 * getImagesBucket queries the albums on a background thread, then setGridAdapter shows them on the
 * UI thread. When the chooser returns OK, its path list is passed straight back to this activity's
 * caller under IMAGE_PATH and the activity finishes.
 */
package com.obverix.raised.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.ImageVolume;
import com.obverix.raised.util.CommonUtil;
import com.obverix.raised.util.ImageUtil;
import com.obverix.raised.util.image.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_image_grid)
public class ImageFileActivity extends BaseActivity {
	/**
	 * Filled on the background thread, then read on the UI thread by setGridAdapter, the click
	 * listener and the adapter.
	 */
	private List<ImageVolume> imageFiles;
	@ViewById(R.id.hint) TextView hint;
	@ViewById(R.id.image_file_grid) GridView mGridView;
	public static final String IMAGE_PATH = "image_path";
	@Extra ArrayList<String> imagePathList;
	@Extra int allCount = 0;
	
	private static final int REQUEST_IMAGE = 1;
	
	@AfterViews
	void init(){
		actionBarTitle.setText("选择文件夹");
		// Without external storage no query runs, so the grid never gets an adapter.
		if(!CommonUtil.haveSDCard()){
			hint.setVisibility(View.VISIBLE);
			hint.setText("没有sd卡?");
		}else{
			getImagesBucket();
		}
	}
	
	@Background
	void getImagesBucket(){
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(this);
		imageFiles= helper.getImagesBucketList(false);
		// Called from the background method; the UiThread annotation posts it to the main thread.
		setGridAdapter();
	}
	
	@UiThread
	void setGridAdapter(){
		// The adapter and listener are still set when nothing was found; getCount then returns 0
		// and the grid stays empty under the hint.
		if(imageFiles == null || imageFiles.size() == 0){
			hint.setVisibility(View.VISIBLE);
			hint.setText("没有找到图片文件");
		}
		mGridView.setAdapter(new ImageFileAdapter());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// REQUEST_IMAGE lets onActivityResult tell the chooser's result apart from other
				// requests.
				ImageChoiceActivity_.intent(ImageFileActivity.this)
					.allCount(allCount)
					.pathList(imagePathList)
					.imageList(imageFiles.get(position).imageList).startForResult(REQUEST_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The right action-bar text is hidden on every result, whatever the request code.
		abRightText.setVisibility(View.GONE);
		// Cancelled results and other request codes leave this screen open so that another album
		// can be picked.
		if(requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null){
			imagePathList = data.getStringArrayListExtra(ImageChoiceActivity.IMAGE_PATH);
			Intent intent = new Intent();
			intent.putStringArrayListExtra(IMAGE_PATH, imagePathList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private class ImageFileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imageFiles != null ? imageFiles.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return imageFiles.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder holder;
			if(converView == null){
				converView = getLayoutInflater().inflate(R.layout.image_file_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) converView.findViewById(R.id.image);
				holder.name = (TextView) converView.findViewById(R.id.files_name);
				holder.count = (TextView) converView.findViewById(R.id.files_count);
				converView.setTag(holder);
			}else{
				holder = (ViewHolder) converView.getTag();
			}
			
			ImageVolume item = imageFiles.get(position);
			holder.name.setText(item.name);			
			holder.count.setText(item.count + "");
			// An album's cover is its first image, with the thumbnail preferred. An album with no
			// images clears the recycled cell's picture instead of showing a stale one.
			if(item.imageList != null && item.imageList.size() > 0){
				String thumbPath = item.imageList.get(0).thumbnailPath;
				String imagePath = item.imageList.get(0).imagePath;
				holder.imageView.setTag(imagePath);
				String path = thumbPath != null ? thumbPath : imagePath;
				ImageUtil.displayImage(ImageUtil.getFileUri(path), holder.imageView);
			}else{
				holder.imageView.setImageBitmap(null);
			}
			return converView;
		}
	}
	
	private static class ViewHolder{
		ImageView imageView;
		TextView name;
		TextView count;
	}
}
