/*
 * Drives the publish-requirement screen through Robolectric and checks what the app sends in
 * server.calls. It covers the publish button on the main screen, the form's validation toasts, the
 * category and province dialogs, a camera capture, and the album picker's folder and image
 * screens. Media replaces the media store provider: image queries return whatever rows a test puts
 * in Media.images, and call() answers with a file uri for the given path. Each test sets the
 * external storage state and registers Media before launching the publish screen. Activity results
 * are handed back by hand with receiveResult.
 */
package com.obverix.raised.requirement;

import static com.obverix.raised.requirement.RequirementTest.needList;
import static com.obverix.raised.requirement.RequirementTest.rows;
import static com.obverix.raised.requirement.RequirementTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.obverix.raised.AppTest;
import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.FarmPublicRequiredActivity_;
import com.obverix.raised.activity.ImageFileActivity_;
import com.obverix.raised.activity.LoginActivity_;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a requirement from the requirements tab, with a picture from the camera or the album picker. */
public class PublishRequirementTest extends AppTest {

	/** The device's media store: the image rows a test puts in; a scanned file keeps its file uri. */
	public static class Media extends ContentProvider {
		/**
		 * Static and shared by every query; it stays null until a test fills it, as the album test
		 * does before registering the provider.
		 */
		static MatrixCursor images;

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			return images;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Inserts, deletes and updates change nothing, so the only rows are those a test adds to
		 * images.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Runs the view's click handling directly, without touch events; an id that is not in the
	 * activity's layout gives a NullPointerException.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Opens the add-picture menu and picks one of its items. */
	private static void addPicture(Activity publish, int item) {
		// The menu is a PopupWindow outside the activity's view tree, so its item is found through
		// the latest popup the application shadow recorded.
		click(publish, R.id.imgbtn_addpic);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
				.performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Clears the recorded toasts first, so the returned text comes from this press alone.
	 */
	private static String publishSays(Activity publish) {
		ShadowToast.reset();
		click(publish, R.id.btn_public);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The grid of added pictures; its adapter count is the number of pictures on the form.
	 */
	private static AdapterView<?> grid(Activity publish) {
		return (AdapterView<?>) publish.findViewById(R.id.girdview_img_showlist);
	}

	@Test
	public void publishChecksTheFormUploadsAPhotoAndTheListShowsTheRequirement() throws Exception {
		// Set before anything launches, so the screens see a mounted card and reach Media for
		// media-store queries.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		AppMainActivity_ main = launch(new Intent(context(), AppMainActivity_.class));
		// The publish button stays hidden until needList switches to the requirements tab and the
		// looper has run.
		assertEquals(View.GONE, main.findViewById(R.id.ab_publish).getVisibility());
		ListView list = needList(main);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ab_publish).getVisibility());
		// Waits for the first page, so the list already holds rows before the publish screen
		// opens.
		until(() -> list.getAdapter().getCount() > 0);
		click(main, R.id.ab_publish);
		Intent start = shadowOf(main).getNextStartedActivity();
		Activity publish = launch(start);
		// Before logIn, pressing publish starts the login screen instead of checking the form.
		click(publish, R.id.btn_public);
		assertEquals(LoginActivity_.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

		logIn();
		String title = RequirementTest.fresh();
		// Four characters taken from the fresh title, too few for the title check; the check at
		// the end makes sure no save was sent with them.
		String tooShort = title.substring(title.length() - 4);
		type(publish, R.id.et_title, tooShort);
		// Each press shows the toast of the first check the form fails, so the fields are filled
		// in the order the checks run: title, content, keyword, category, province.
		assertEquals("标题的长度必须大于5个字", publishSays(publish));
		type(publish, R.id.et_title, title);
		// Nine characters fail the content check; the next value adds one more, making ten, which
		// passes. The keyword works the same way: one character fails, two pass.
		type(publish, R.id.et_content, "想找一个果园采摘草");
		assertEquals("内容的长度必须大于10个字", publishSays(publish));
		type(publish, R.id.et_content, "想找一个果园采摘草莓");
		type(publish, R.id.et_keyword, "果");
		assertEquals("关键字的长度必须大于2个字", publishSays(publish));
		type(publish, R.id.et_keyword, "果园");
		assertEquals("请选择需求类别", publishSays(publish));
		click(publish, R.id.ll_require_category);
		// Category item 1 is later saved as type_id 2, one more than its index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("乡村旅游", text(publish, R.id.tv_require_category));
		assertEquals("请选择省市", publishSays(publish));
		click(publish, R.id.ll_provice_area);
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_city)).setValue(3);
		ShadowDialog.getLatestDialog().findViewById(R.id.city_dialog_positive).performClick();
		assertEquals("北京", text(publish, R.id.tv_provice));

		addPicture(publish, R.id.dialog_camera);
		Intent camera = shadowOf(publish).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a JPEG itself at the output uri the camera intent names, then returns
		// RESULT_OK with no data.
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		// The picture shows in the grid at once; the upload finishes later and is announced by a
		// toast.
		assertEquals(1, grid(publish).getAdapter().getCount());
		waitForToast("图片上传成功");
		List<Map<String, String>> uploads = server.calls("upload");
		// The last upload call is the one made here, and it is made for the logged-in user 1.
		assertEquals("1", uploads.get(uploads.size() - 1).get("user_id"));

		click(publish, R.id.btn_public);
		waitForToast("发布需求成功");
		assertTrue(publish.isFinishing());
		List<Map<String, String>> saves = server.calls("save_personal_need");
		Map<String, String> saved = saves.get(saves.size() - 1);
		// img_url must be the file name the upload reported, which ties the save to the upload.
		assertEquals(Arrays.asList(title, "想找一个果园采摘草莓", "果园", "2", "北京", "海淀", uploads.get(uploads.size() - 1).get("image_file")),
				Arrays.asList(saved.get("title"), saved.get("content"), saved.get("keywords"), saved.get("type_id"),
						saved.get("province"), saved.get("city"), saved.get("img_url")));
		// Every other recorded save has a different title, so neither the rejected presses nor a
		// second publish sent this requirement.
		for (Map<String, String> save : saves) {
			assertTrue(save == saved || !save.get("title").equals(title) && !save.get("title").equals(tooShort));
		}

		// The main screen gets the publish screen's result with the same request intent; its list
		// then reloads and shows the new title.
		shadowOf(main).receiveResult(start, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		until(() -> rows(list).contains(title));
	}

	@Test
	public void publishingBeforeThePhotoIsUploadedStillSendsTheRequirement() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		logIn();
		Activity publish = launch(new Intent(context(), FarmPublicRequiredActivity_.class));
		String title = RequirementTest.fresh();
		type(publish, R.id.et_title, title);
		type(publish, R.id.et_content, "想找一个果园采摘草莓");
		type(publish, R.id.et_keyword, "果园");
		click(publish, R.id.ll_require_category);
		// Item 0 and the picker's default position are enough here, since only the title is
		// checked afterwards.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(publish, R.id.ll_provice_area);
		ShadowDialog.getLatestDialog().findViewById(R.id.city_dialog_positive).performClick();
		addPicture(publish, R.id.dialog_camera);
		Intent camera = shadowOf(publish).getNextStartedActivity();
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		// Pressed straight after the camera result, without waiting for the upload toast, so the
		// save starts while the upload may still be running.
		click(publish, R.id.btn_public);
		waitFor(publish::isFinishing);
		assertTrue(server.calls("save_personal_need").stream().anyMatch(p -> title.equals(p.get("title"))));
	}

	@Test
	public void albumPickerListsFoldersChoosesUpToTheLimitAndReturnsThePaths() throws Exception {
		// With the card removed, the folder screen shows only its no-card hint.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity noCard = launch(new Intent(context(), ImageFileActivity_.class));
		assertEquals("没有sd卡?", text(noCard, R.id.hint));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MediaStore image columns: id, file path, folder id and folder name. One picture goes in
		// folder 7, and five, numbered 2 to 6, go in folder 8.
		Media.images = new MatrixCursor(new String[] { "_id", "_data", "bucket_id", "bucket_display_name" });
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		Media.images.addRow(new Object[] { 1, jpeg(new File(dcim, "orchard/1.jpg")), "7", "果园" });
		for (int i = 2; i < 7; i++) {
			Media.images.addRow(new Object[] { i, jpeg(new File(dcim, "fields/" + i + ".jpg")), "8", "田野" });
		}
		// Registered after the rows exist; every query returns this same cursor.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		logIn();
		Activity publish = launch(new Intent(context(), FarmPublicRequiredActivity_.class));
		addPicture(publish, R.id.dialog_pic);
		Intent pickFolder = shadowOf(publish).getNextStartedActivity();
		Activity folders = launch(pickFolder);
		AdapterView<?> grid = (AdapterView<?>) folders.findViewById(R.id.image_file_grid);
		waitFor(() -> grid.getAdapter() != null);
		// Each folder cell gives its name, then its picture count, in cursor order: 1 in the first
		// folder and 5 in the second.
		assertTrue(rows(grid), rows(grid).startsWith("果园\n1\n田野\n5\n"));

		// Position 1 is the second folder, the one with five pictures.
		grid.performItemClick(null, 1, 1);
		Intent pickImages = shadowOf(folders).getNextStartedActivity();
		Activity images = launch(pickImages);
		AdapterView<?> imageGrid = (AdapterView<?>) images.findViewById(R.id.image_grid);
		// Taps the first five pictures. The fifth goes over the limit of four and only raises a
		// toast, so the pictures of files 2 to 5 stay chosen.
		for (int i = 0; i < 5; i++) {
			imageGrid.getAdapter().getView(i, null, imageGrid).findViewById(R.id.image).performClick();
		}
		assertEquals("最多选择4张图片", ShadowToast.getTextOfLatestToast());
		// The action bar's right text ends the choice, and the result carries the chosen paths
		// under image_path in the order they were picked.
		click(images, R.id.ab_right_text);
		ArrayList<String> chosen = new ArrayList<String>();
		for (int i = 2; i < 6; i++) {
			chosen.add(new File(dcim, "fields/" + i + ".jpg").getPath());
		}
		assertEquals(chosen, shadowOf(images).getResultIntent().getStringArrayListExtra("image_path"));

		// The image screen's result goes to the folder screen, which then finishes; the folder
		// screen's result then goes on to the publish screen.
		shadowOf(folders).receiveResult(pickImages, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
		assertTrue(folders.isFinishing());
		// Counted before the pictures reach the publish screen: adding four pictures at once makes
		// just one more upload call.
		int uploads = server.calls("upload").size();
		shadowOf(publish).receiveResult(pickFolder, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
		assertEquals(4, grid(publish).getAdapter().getCount());
		waitForToast("图片上传成功");
		assertEquals(uploads + 1, server.calls("upload").size());
	}
}
