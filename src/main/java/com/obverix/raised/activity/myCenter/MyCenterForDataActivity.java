/*
 * Shows the signed-in user's profile from the launching intent and lets each field be edited and
 * saved to the server one at a time. A row click stores which field is being edited in alterFlag
 * (1 sex, 2 nickname, 3 mobile, 4 email, 5 address, 6 signature) and opens either the sex dialog
 * or the inline input panel. The confirm button then copies the typed text into the matching view
 * and posts it. The field's previous text is captured first, so a rejected update can put it back.
 * A new avatar comes from the camera or gallery, arrives in onActivityResult and is posted by
 * upload.
 */
package com.obverix.raised.activity.myCenter;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.activity.BaseActivity;
import com.obverix.raised.bean.baseinfo.UserPersonInfo;
import com.obverix.raised.bean.baseinfo.result.Result;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UIUtils;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.util.image.BitmapUtil;
import com.obverix.raised.widget.AwaitProgressBar;
import com.obverix.raised.widget.PopupWindows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.my_center_for_data)
public class MyCenterForDataActivity extends BaseActivity {

	@ViewById(R.id.my_head)
	ImageView avatar; // 头像
	@ViewById(R.id.tv_nick)
	TextView tvNick; // 昵称
	@ViewById(R.id.tv_sex)
	TextView tvSex; // 性别
	@ViewById(R.id.tv_mobile)
	TextView tvMobile; // 手机
	@ViewById(R.id.tv_email)
	TextView tvEmail; // 邮箱
	@ViewById(R.id.tv_addr)
	TextView tvAddr; // 地址
	@ViewById(R.id.et_introue)
	EditText etIntroue; // 个性签名
	@ViewById(R.id.input_view)
	LinearLayout inputView; // 输入框对话框
	@ViewById(R.id.alterContent)
	EditText alterContent;// 输入框
	@ViewById(R.id.confirm)
	TextView confirm; // 确定按钮

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_PHOTOS = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_LOGIN = 3;

	/**
	 * Code of the field being edited, shared by click, showInputView, choiceSex, updataInfo and
	 * updateUserInfoReq; it keeps its value until another row sets it, so confirm acts on the last
	 * chosen field.
	 */
	private int alterFlag;

	/**
	 * Created anew for each avatar upload, then shown and dismissed by that request's callbacks.
	 */
	private AwaitProgressBar progressBar;
	UserPersonInfo userPersonInfo;

	@AfterViews
	void init() {
		actionBarTitle.setText("我的资料");
		userPersonInfo = (UserPersonInfo) getIntent().getSerializableExtra(
				"UserPersonInfo");
		// Without the profile object there is nothing to display, so the screen closes at once.
		if (userPersonInfo == null) {
			finish();
			return;
		}
		UIUtils.loadListItemImage(this, userPersonInfo.getPhoto(),
				avatar, null, R.drawable.default_head);
		tvNick.setText(userPersonInfo.getReal_name());
		// The server codes female as "0"; any other value, including null, is shown as male, and
		// updateUserInfoReq maps the label back the same way.
		if("0".equals(userPersonInfo.getSex())){
			tvSex.setText("女");
		}else{
			tvSex.setText("男");
		}	
		tvEmail.setText(userPersonInfo.getEmail());
		tvMobile.setText(userPersonInfo.getMobile());
		// Province and city are joined with no separator.
		tvAddr.setText(userPersonInfo.getProvince() + userPersonInfo.getCity());
		etIntroue.setText(userPersonInfo.getIntro());
	}

	/**
	 * Each row routes to its own editor; the address row only records flag 5 and opens no input
	 * here.
	 */
	@Click({ R.id.rl_select_header, R.id.nick_name_view, R.id.linear_sex,
			R.id.linear_email, R.id.linear_mobile, R.id.linear_addr,
			R.id.linear_introue, R.id.confirm })
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.rl_select_header:
			updateHeadPopup();
			break;
		case R.id.nick_name_view:
			showInputView("输入新的昵称", 2);
			break;
		case R.id.linear_sex:
			alterFlag = 1;
			choiceSex();
			break;
		case R.id.linear_email:
			showInputView("输入新邮箱", 4);
			break;
		case R.id.linear_mobile:
			showInputView("输入新的手机号码", 3);
			break;
		case R.id.linear_addr:
			alterFlag = 5;
			break;
		case R.id.linear_introue:
			showInputView("输入新的个性签名", 6);
			break;
		case R.id.confirm:
			updataInfo();
			break;
		}
	}

	// 上传头像
	private void updateHeadPopup() {
		// The popup offers gallery, camera and cancel; each choice dismisses it, and a picked
		// image arrives later in onActivityResult.
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.choice_popup, null);
		final PopupWindows popup = new PopupWindows(this, getWindow(), layout,
				true);
		popup.showPopupBottom();
		layout.findViewById(R.id.gallery).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, REQUEST_GALLERY);
						popup.dismiss();
					}
				});
		layout.findViewById(R.id.photos).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A device with no camera app makes the launch throw, so it is caught and
						// reported; the popup is closed either way.
						try {
							Intent intentPhoto = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intentPhoto, REQUEST_PHOTOS);
						} catch (Exception e) {
							showToast("启动相机失败");
						}
						popup.dismiss();
					}
				});
		layout.findViewById(R.id.cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PHOTOS:
			// The camera bitmap is saved only when external storage is mounted; otherwise the
			// result is dropped without a message.
			if (resultCode == RESULT_OK && data != null) {
				String sdState = Environment.getExternalStorageState();
				if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
					return;
				}
				// The file name comes from the current time to the second, where hh is the 12-hour
				// clock hour.
				String name = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				// 获取返回的数据，这里是android自定义的Bundle，相当于一个Map
				Bundle bundle = data.getExtras();
				// 获取相机返回的数据，并转换为Bitmap图片格式，这是缩略图
				Bitmap bitmap = (Bitmap) bundle.get("data");
				FileOutputStream fout = null;
				// 保存路径
				String sdPath = Environment.getExternalStorageDirectory()
						.getPath();
				// Photos go into a pintu folder at the root of external storage; mkdirs does
				// nothing if it already exists.
				File file = new File(sdPath + "/pintu");
				file.mkdirs();// 创建文件夹
				String filename = file.getPath() + "/" + name;
				try {
					fout = new FileOutputStream(filename);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);// 把数据写入文件
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fout != null) {
						try {
							fout.flush();
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Upload reads the saved copy on disk, not the in-memory bitmap.
				File upFile = new File(filename);
				upload(upFile);
			}
			break;
		case REQUEST_GALLERY:
			if (resultCode == RESULT_OK && data != null) {
				// 获取图片路径
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// The gallery returns a content URI, so its file path is looked up in the
				// MediaStore DATA column.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// The path is null when the query has no row or lacks that column, which ends in
				// an error toast instead of an upload.
				String picturePath = cursor.moveToFirst() && columnIndex >= 0
						? cursor.getString(columnIndex) : null;
				cursor.close();
				if (picturePath == null) {
					showToast("头像上传失败，找不到图片文件");
					break;
				}
				File file = new File(picturePath);
				upload(file);
			}
			break;
		case REQUEST_LOGIN:
			if (resultCode == RESULT_OK) {
				if (UserUtil.isLogin(this)) {

				}
			}
		}
	}

	// 上传头像到服务器
	private void upload(final File file) {
		RequestParams params = new RequestParams();
		// All parameters are built before any network call, so a failure to resize or save the
		// image aborts with a toast and sends no request.
		try {
			Bitmap bitmap = BitmapUtil.revitionImageSize(file.getPath());
			params.put("act", "upload");
			// The file BitmapUtil produces from the resized bitmap is sent as image_file, not the
			// chosen file itself.
			params.put("image_file", BitmapUtil.saveImage2(bitmap));
			params.put("user_id", UserUtil.getPersonId(this));
		} catch (Exception e1) {
			showToast("头像上传失败，找不到图片文件");
			e1.printStackTrace();
			return;
		}
		progressBar = new AwaitProgressBar(this);
		HttpClient.post(this, "http://api.example/upload_identity.php?", params,
				new HttpClient.HttpClientHandler(this) {
					@Override
					public void onStart() {
						progressBar.show();
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						Result result = JsonUtil.jsonObjToJava(content,
								Result.class);
						if (result != null) {
							// A result code of 1 means success, any other code shows the server's
							// message, and an unparsable reply shows nothing.
							if (result.getResult() == 1) {
								showToast("头像上传成功");
								try {
									// The preview is decoded from the original file, so the avatar
									// changes without reloading from the server.
									Bitmap bitmap = BitmapUtil
											.readBitMap(new FileInputStream(file));
									avatar.setImageBitmap(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								showToast(result.getMessage());
							}
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onFinish() {
						progressBar.dismiss();
						super.onFinish();
					}
				});
	}

	// 选择性别
	private void choiceSex() {
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		LinearLayout sexView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.sex_choice, null);
		dialog.setContentView(sexView);
		final TextView male = (TextView) sexView.findViewById(R.id.male);
		final TextView female = (TextView) sexView.findViewById(R.id.female);
		// Captured before either option changes the label, so a failed save restores the old sex.
		final String before = tvSex.getText().toString();
		male.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new label is shown first and then sent; updateUserInfoReq derives the sex
				// code from this text.
				tvSex.setText(male.getText().toString());
				dialog.dismiss();
				updateUserInfoReq(alterFlag, tvSex, before);
			}
		});
		female.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvSex.setText(female.getText().toString());
				dialog.dismiss();
				updateUserInfoReq(alterFlag, tvSex, before);
			}
		});
		dialog.show();
	}
	
	

	/**
	 * 显示输入对话框
	 * 
	 * @param hintText
	 * @param flag
	 */
	private void showInputView(String hintText, int flag) {
		// The panel stays open until confirm, and alterFlag records which field the typed text
		// belongs to.
		inputView.setVisibility(View.VISIBLE);
		alterContent.requestFocus();
		UIUtils.showInputMethod(this, inputView);
		alterContent.setHint(hintText);
		alterFlag = flag;
	}

	/**
	 * 更新用户资料
	 */
	private void updataInfo() {
		// Array positions follow the flag codes, so flag 3 picks tvMobile and flag 6 the signature
		// box; index 0 has no field.
		TextView shown = new TextView[] { null, tvSex, tvNick, tvMobile, tvEmail, tvAddr, etIntroue }[alterFlag];
		// Read before any new text is written, so updateUserInfoReq can roll back on failure.
		String before = shown.getText().toString();
		switch (alterFlag) {
		case 1:
			// Sex was already changed by its dialog, so there is nothing to copy here.
			break;
		case 2:
			tvNick.setText(alterContent.getText().toString());
			break;
		case 3:
			tvMobile.setText(alterContent.getText().toString());
			break;
		case 4:
			tvEmail.setText(alterContent.getText().toString());
			break;
		case 5:
			tvAddr.setText(alterContent.getText().toString());
			break;
		case 6:
			etIntroue.setText(alterContent.getText().toString());
			break;
		}
		hideInputView();
		updateUserInfoReq(alterFlag, shown, before);

	}

	/**
	 * 隐藏输入对话框
	 */
	public void hideInputView() {
		UIUtils.hideInputMethod(this, alterContent);
		inputView.setVisibility(View.GONE);
	}

	/**
	 * 更新用户信息请求, 失败时shown恢复为before
	 */
	private void updateUserInfoReq(int alterFlag, final TextView shown, final String before) {
		RequestParams params = new RequestParams();
		// Each update sends the user id, the one field chosen by alterFlag and the
		// save_user_update action.
		params.put("user_id", UserUtil.getPersonId(MyCenterForDataActivity.this));
		switch (alterFlag) {
		case 1:
             // Reverse of the mapping in init: "女" becomes "0" and anything else "1".
             params.put("sex", "女".equals(tvSex.getText().toString())?"0":"1");
			break;
		case 2:
			// Text fields are read from the input box again, not from the view; the box is cleared
			// only after a successful save, so after a failure the typed text stays for a retry.
			params.put("real_name", alterContent.getText().toString());
			break;
		case 3:
			params.put("mobile", alterContent.getText().toString());
			break;
		case 4:
			params.put("email", alterContent.getText().toString());
			break;
		case 5:
			// The whole address text is sent as province, and no city is sent.
			params.put("province", alterContent.getText().toString());
			break;
		case 6:
			params.put("intro", alterContent.getText().toString());
			break;
		}
		params.put("act", "save_user_update");
		HttpClient.post(MyCenterForDataActivity.this, "http://api.example/?ctl=api&",
				params, new HttpClient.HttpClientHandler(MyCenterForDataActivity.this) {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						Result result = JsonUtil.jsonObjToJava(content, Result.class);
						// Any reply other than a parsed result of 1 counts as failure and puts the
						// shown value back to before.
						if (result != null && result.getResult() == 1) {
							alterContent.setText("");
							showToast("更新成功");
						} else {
							shown.setText(before);
							showToast(result == null ? "更新失败" : result.getMessage());
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

}
