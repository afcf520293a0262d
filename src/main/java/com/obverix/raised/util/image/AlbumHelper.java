/*
 * Process-wide singleton that queries the media store for images, newest first, and groups them by
 * folder (bucket) into ImageVolume entries in first-seen order. init must run before the first
 * build because it supplies the content resolver; later init calls keep the first resolver.
 * Results are cached until a refresh is requested, and each call returns a new list over the same
 * shared volume objects.
 */
package com.obverix.raised.util.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obverix.raised.bean.baseinfo.ImageItem;
import com.obverix.raised.bean.baseinfo.ImageVolume;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册助手: 从媒体库读出手机里的图片, 按所在文件夹分卷
 */
public class AlbumHelper {
	private static AlbumHelper instance;

	private ContentResolver contentResolver;
	/** 按文件夹ID分好的相册卷, 保持查询顺序 */
	private Map<String, ImageVolume> bucketMap = new LinkedHashMap<String, ImageVolume>();
	/**
	 * Set after any build attempt, including a null cursor, so a failed query is not retried
	 * unless refresh is passed.
	 */
	private boolean hasBuilt = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (contentResolver == null) {
			// Stores the application context's resolver so the singleton never keeps an activity
			// alive.
			contentResolver = context.getApplicationContext().getContentResolver();
		}
	}

	/**
	 * 取得相册卷列表
	 * 
	 * @param refresh 为true时重新查询媒体库, 否则用上次的结果
	 */
	public synchronized List<ImageVolume> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuilt) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageVolume>(bucketMap.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so a refresh replaces the old volumes instead of appending to them.
		bucketMap.clear();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			hasBuilt = true;
			return;
		}
		try {
			int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int bucketNameIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataIndex);
				// Rows without a file path are skipped and never create an empty volume.
				if (path == null) {
					continue;
				}
				String bucketId = cursor.getString(bucketIdIndex);
				ImageVolume volume = bucketMap.get(bucketId);
				if (volume == null) {
					volume = new ImageVolume();
					volume.imageList = new ArrayList<ImageItem>();
					volume.name = cursor.getString(bucketNameIndex);
					bucketMap.put(bucketId, volume);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(idIndex);
				item.imagePath = path;
				volume.imageList.add(item);
				// Updated per image so count matches the imageList size when the loop ends.
				volume.count = volume.imageList.size();
			}
		} finally {
			cursor.close();
		}
		hasBuilt = true;
	}
}
