/*
 * Collects a personal request (title, content, keywords, category, province and city, and up to
 * four pictures) and posts it to the server. Pictures come either from the camera, written to a
 * timestamped file under the external storage directory, or from ImageFileActivity_.
 * onActivityResult puts them into the static list mlist, shows them in the grid and uploads one
 * picture right away. The upload response is kept in uploadResult, and when the user publishes,
 * savePersonalNeed sends its URL together with the form fields. The publish button first redirects
 * to login when there is no user id, then checks the fields in a fixed order and stops at the
 * first failure.
 */
package com.obverix.raised.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obverix.raised.R;
import com.obverix.raised.adapter.CommonAdapter;
import com.obverix.raised.adapter.ViewHolder;
import com.obverix.raised.bean.baseinfo.GoodsAddress;
import com.obverix.raised.bean.baseinfo.result.UploadResult;
import com.obverix.raised.util.CommonUtil;
import com.obverix.raised.util.ImageUtil;
import com.obverix.raised.util.JsonUtil;
import com.obverix.raised.util.UserUtil;
import com.obverix.raised.util.http.HttpClient;
import com.obverix.raised.util.image.BitmapUtil;
import com.obverix.raised.view.CityDialog;
import com.obverix.raised.widget.AwaitProgressBar;
import com.obverix.raised.widget.CityPicker;
import com.obverix.raised.widget.NoScrollGridView;
import com.obverix.raised.widget.PopupWindows;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 发布需求页面
 */
@EActivity(R.layout.farm_public_required)
public class FarmPublicRequiredActivity extends BaseActivity {
    /**
     * Recreated each time the add-picture button opens the menu; the menu buttons dismiss
     * whichever instance was created last.
     */
    private PopupWindows mMenuView;
    private static final String TAG = "PublicRequiredActivity";
    @ViewById(R.id.tv_provice)
    TextView etProvince;
    @ViewById(R.id.et_title)
    EditText etTitle;
    @ViewById(R.id.et_content)
    EditText etContent;
    @ViewById(R.id.et_keyword)
    EditText etKeyWord;
    @ViewById(R.id.tv_require_category)
    TextView tvCategory;
    Intent intent;
    /**
     * Set just before the camera starts so onActivityResult knows which file the camera wrote to.
     */
    private File tempFile;
    private File tempFileDir;
    private CityPicker cityPicker;
    private boolean transok = false;
    /**
     * Only the city part of the chosen area; the province part is shown in etProvince and read
     * back from it.
     */
    private String selectCity;
    private AwaitProgressBar progressBar;
    /**
     * Request codes that let onActivityResult tell a camera return from a gallery return.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    GoodsAddress ga;
    @ViewById(R.id.girdview_img_showlist)
    NoScrollGridView girdview;
    /**
     * Holds the response of the most recent upload; only its URL is sent on publish.
     */
    private UploadResult uploadResult;
    /**
     * Static, so every instance of this activity shares it; init clears it so a new screen starts
     * with no pictures, and a gallery result replaces it with a new list.
     */
    private static ArrayList<String> mlist = new ArrayList<String>();
    private CommonAdapter commonAdapter;
    private View mMenuWindow = null;
    private Button btnTakePhoto;
    private Button btnPickPhoto;
    private Button btnCancel;
    String nId;

    @AfterViews
    void init() {
        actionBarTitle.setText("发布个性需求");
        nId = "";
        intent = getIntent();
        // The popup menu view is inflated once and reused by every PopupWindows created in click.
        mMenuWindow = LayoutInflater.from(this).inflate(R.layout.farm_require_popup_menu, null);
        btnTakePhoto = (Button) mMenuWindow.findViewById(R.id.dialog_camera);
        btnPickPhoto = (Button) mMenuWindow.findViewById(R.id.dialog_pic);
        btnCancel = (Button) mMenuWindow.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(selectAdd);
        btnPickPhoto.setOnClickListener(selectAdd);
        btnTakePhoto.setOnClickListener(selectAdd);
        // Camera pictures go into an NZT/Camera folder under external storage; the folder is
        // created only when the camera option is chosen.
        tempFileDir = new File(Environment.getExternalStorageDirectory() + "/NZT/Camera");/*定义一个照相文件路径*/
        mlist.clear();
    }

    @Click({R.id.imgbtn_addpic, R.id.ll_require_category, R.id.ll_provice_area, R.id.btn_public})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_addpic:
                // With four pictures already in the list the menu is not offered; the gallery
                // picker is also given a cap of 4.
                if (mlist.size() < 4) {
                    mMenuView = new PopupWindows(this, getWindow(), mMenuWindow, true);
                    mMenuView.showPopupBottom();
                } else {
                    showToast("最多只能选择4张图片");
                }
                break;
            case R.id.ll_require_category:
                showRequireCategory();
                break;
            case R.id.ll_provice_area:
                showCityDialog();
                break;
            case R.id.btn_public:
                // An empty person id means no user is logged in, so the login screen opens and
                // nothing is validated or sent.
                if ("".equals(UserUtil.getPersonId(this))) {
                    intentTo(LoginActivity_.class, null);
                } else {
                    // Checks run in this order and only the first failing one shows its message:
                    // title at least 5 characters, content at least 10, keywords at least 2, then
                    // a category and a province chosen.
                    if ("".equals(etTitle.getText()) || etTitle.getText().length() < 5) {
                        showToast("标题的长度必须大于5个字");
                    } else if ("".equals(etContent.getText()) || etContent.getText().length() < 10) {
                        showToast("内容的长度必须大于10个字");
                    } else if ("".equals(etKeyWord.getText()) || etKeyWord.getText().length() < 2) {
                        showToast("关键字的长度必须大于2个字");
                    } else if ("".equals(tvCategory.getText()) || tvCategory.getText().length() == 0) {
                        showToast("请选择需求类别");
                    } else if ("".equals(etProvince.getText()) || etProvince.getText().length() == 0) {
                        showToast("请选择省市");
                    } else {
                        savePersonalNeed();
                    }
                }
                break;
        }
    }

    /** 点击事件 **/
    View.OnClickListener selectAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_cancel:
                    mMenuView.dismiss();
                    break;
                case R.id.dialog_camera:
                    try {
                        // Without an SD card nothing happens apart from closing the menu.
                        if (CommonUtil.haveSDCard()) {
                            tempFileDir.mkdirs();
                            tempFile = new File(tempFileDir, getPhotoFileName());
                            // The empty file is created before the camera starts, and its Uri is
                            // passed as EXTRA_OUTPUT so the camera writes the full picture into
                            // it.
                            tempFile.createNewFile();
                            Uri u = Uri.fromFile(tempFile);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }
                    } catch (IOException e) {
                        showToast("无法创建照片文件");
                        e.printStackTrace();
                    }
                    // The menu is closed after either outcome, including when the file could not
                    // be created.
                    mMenuView.dismiss();
                    break;
                case R.id.dialog_pic:
                    try {
                        // The gallery picker is given the current list and a total of 4, so it can
                        // show what is already chosen.
                        ImageFileActivity_.intent(v.getContext()).imagePathList(mlist).allCount(4).startForResult(REQUEST_GALLERY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mMenuView.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // Camera results append one path; the grid and the upload then use that new
                    // last entry.
                    mlist.add(tempFile.getAbsolutePath());
                    if (commonAdapter == null) {
                        // convertView reads the mlist field rather than the item argument, so it
                        // always reads whichever list the field currently holds, including one
                        // replaced by a gallery result.
                        commonAdapter = new CommonAdapter<String>(this, mlist, R.layout.layout_girditem) {
                            @Override
                            public void convertView(int i, ViewHolder viewHolder, String item) {
                                viewHolder.setImage(R.id.img_gird_item, ImageUtil.getFileUri(mlist.get(i)));
                            }
                        };
                    } else {
                        commonAdapter.dataSetChanged(mlist);
                    }
                    girdview.setAdapter(commonAdapter);
                    girdview.setVisibility(View.VISIBLE);
                    // Only the picture just taken is uploaded, so earlier uploads are not sent
                    // again.
                    upload(mlist.get(mlist.size() - 1));
                }
                break;
            case REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the full selection, which replaces the list instead of
                    // being added to it.
                    mlist = data.getStringArrayListExtra("image_path");
                    if (commonAdapter == null) {
                        commonAdapter = new CommonAdapter<String>(this, mlist, R.layout.layout_girditem) {
                            @Override
                            public void convertView(int i, ViewHolder viewHolder, String item) {
                                viewHolder.setImage(R.id.img_gird_item, ImageUtil.getFileUri(mlist.get(i)));
                            }
                        };
                    } else {
                        commonAdapter.dataSetChanged(mlist);
                    }
                    girdview.setAdapter(commonAdapter);
                    girdview.setVisibility(View.VISIBLE);
                    // Only the first path of the returned selection is uploaded.
                    upload(mlist.get(0));
                }
                break;
        }
    }

    /**
     * 选择城市
     */
    public void showCityDialog() {
        CityDialog.Builder builder = new CityDialog.Builder(this);
        builder.setMessage("");
        builder.setTitle("请选择地区");
        // Set up the buttons
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog value is split on a comma: the part before it becomes the province
                // shown on screen and the part after it the city sent on publish; for example
                // "A,B" gives province A and city B.
                etProvince.setText(builder.getAreaValue().split(",")[0]);
                selectCity = builder.getAreaValue().split(",")[1];
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 选择需求类别dialog
     */
    public void showRequireCategory() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 指定下拉列表的显示数据
        builder.setItems(getResources().getStringArray(R.array.RequireCategoryArray), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] categoryAry = getResources().getStringArray(R.array.RequireCategoryArray);
                tvCategory.setText(categoryAry[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Names the file IMG_ followed by the date and the time to the second, then .jpg, giving
        // each shot taken in a different second its own name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 发布个性需求
     */
    public void savePersonalNeed() {
        RequestParams params = new RequestParams();
        // Defaults to "1", so a category label not matched below is sent as type 1.
        String requiredType = "1";
        // The action goes in the parameters because the endpoint address carries only the ctl
        // part.
        params.put("act", "save_personal_need");
        params.put("user_id", UserUtil.getPersonId(this));
        params.put("title", etTitle.getText());
        params.put("province", etProvince.getText());
        params.put("city", selectCity);
        params.put("content", etContent.getText());
        params.put("keywords", etKeyWord.getText());
        // The three category labels from the dialog map to type_id 1, 2 and 3 in that order.
        if ("农产预定".equals(tvCategory.getText())) {
            requiredType = "1";
        } else if ("乡村旅游".equals(tvCategory.getText())) {
            requiredType = "2";
        } else if ("爱心项目".equals(tvCategory.getText())) {
            requiredType = "3";
        }
        params.put("type_id", requiredType);
        // An image URL is sent only when pictures were chosen and an upload response has arrived;
        // a later upload overwrites uploadResult, so the most recent URL wins.
        if (mlist.size() > 0 && uploadResult != null) {
            params.put("img_url", uploadResult.getUrl());
        }
        HttpClient.post(this, "http://webapi.farmhub.example/?ctl=api&", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                // On success the screen reports RESULT_OK to its caller and closes; the body of
                // the response is not checked.
                showToast("发布需求成功");
                setResult(Activity.RESULT_OK, null);
                finish();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void upload(String filePath) {
        RequestParams params = new RequestParams();
        try {
            // The picture is resized by revitionImageSize and saved again by saveImage2, and that
            // saved file is what is posted.
            Bitmap bitmap = BitmapUtil.revitionImageSize(filePath);
            params.put("act", "upload");
            params.put("image_file", BitmapUtil.saveImage2(bitmap));
            params.put("user_id", UserUtil.getPersonId(this));
        } catch (Exception e) {
            showToast("上传失败，找不到图片文件");
            e.printStackTrace();
        }
        // A new progress bar is made for each upload; it is shown when the request starts and
        // dismissed when it finishes.
        progressBar = new AwaitProgressBar(this);
        HttpClient.post(this, "http://webapi.farmhub.example/upload_identity.php?", params, new HttpClient.HttpClientHandler(this) {

            @Override
            public void onStart() {
                progressBar.show();
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                // The parsed response is stored even when its status is not 1, so a failed upload
                // replaces an earlier successful result.
                uploadResult = JsonUtil.jsonObjToJava(content, UploadResult.class);
                if (uploadResult != null) {
                    // Status 1 means the server accepted the picture; any other value shows a
                    // failure message.
                    if (uploadResult.getStatus() == 1) {
                        showToast("图片上传成功");
                    } else {
                        showToast("图片上传失败");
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

}
