/*
 * A grid picker for the images of one album. Cells whose path is in pathList show a check mark,
 * taps toggle selections up to allCount, and the action-bar confirm returns the edited pathList
 * under IMAGE_PATH as an OK result. pathList is both the incoming selection and the list that taps
 * change, so it must be non-null. Each ImageItem's isSelected flag is kept in step with that list
 * by getView and the click handler.
 */
package com.obverix.raised.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.obverix.raised.R;
import com.obverix.raised.bean.baseinfo.ImageItem;
import com.obverix.raised.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_image_choice)
public class ImageChoiceActivity extends BaseActivity {
	@ViewById(R.id.image_grid) GridView gridView;
	public static final String IMAGE_PATH = "image_path";
	@Extra ArrayList<ImageItem> imageList;
	@Extra ArrayList<String> pathList;
	/**
	 * The cap on the total number of selected paths; with the default 0, no image can be added.
	 */
	@Extra int allCount = 0;
	
	@AfterViews
	void init(){
		actionBarTitle.setText("选择图片");
		abRightText.setText("确定");
		abRightText.setVisibility(View.VISIBLE);
		abRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra(IMAGE_PATH, pathList);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		gridView.setAdapter(new ImageAdapter());
	}
	
	/**
	 * A linear scan that returns true if any selected path equals the argument.
	 */
	private boolean isSelect(String path){
		boolean isSelect = false;
		for(String allPath : pathList){
			if(allPath.equals(path)){
				isSelect = true;
			}
		}
		return isSelect;
	}

	private class ImageAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return imageList != null ? imageList.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			final ViewHolder holder;
			if(converView == null){
				converView = getLayoutInflater().inflate(R.layout.image_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) converView.findViewById(R.id.image);
				holder.select = (ImageView) converView.findViewById(R.id.select);
				converView.setTag(holder);
			}else{
				holder = (ViewHolder) converView.getTag();
			}
			
			final ImageItem imageItem = imageList.get(position);
			String path = imageItem.imagePath;
			// This line only ever sets the flag to true; deselection happens in the click handler,
			// which also removes the path, so the flag and list agree.
			if(isSelect(path)){
				imageItem.isSelected = true;
			}
			// The thumbnail is preferred, with the full image path as the fallback.
			String imageUrl = imageItem.thumbnailPath != null ? imageItem.thumbnailPath : imageItem.imagePath;
			ImageUtil.displayImage(ImageUtil.getFileUri(imageUrl), holder.imageView);
			// A recycled cell may still show the previous item's check mark, so the mark is hidden
			// first and shown again only for selected items.
			holder.select.setVisibility(View.GONE);
			if(imageItem.isSelected){
				holder.select.setVisibility(View.VISIBLE);
			}
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = imageItem.imagePath;
					if(imageItem.isSelected){
						imageItem.isSelected = false;
						pathList.remove(path);
						holder.select.setVisibility(View.GONE);
					}else if(pathList.size() >= allCount){
						showToast("最多选择" + allCount + "张图片");
					}else{
						imageItem.isSelected = true;
						pathList.add(path);
						holder.select.setVisibility(View.VISIBLE);
					}
				}
			});
			return converView;
		}
		
	}
		
	private static class ViewHolder{
		ImageView imageView;
		ImageView select;
	}
}
