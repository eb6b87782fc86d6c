/*
 * Builds a question from text and up to six pictures and posts it through SettingService. A
 * picture comes either from the camera, which writes to the imageUri prepared in onCreate, or from
 * MultiImageSelectorActivity. The selector is opened by the grid's trailing cell and by the
 * popup's pick button. onActivityResult passes each chosen path through ImageUtils.scal and
 * appends the result to mlist, the list the grid adapter shows. The title bar's publish action
 * checks that mlist and the text are both non-empty, attaches each picture as its own body file,
 * and on success broadcasts CONSULT_CENTER and closes the screen.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.ChoosePhotoGridviewAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.ImageUtils;
import net.galtenex.yanbaba.util.SelectPicPopupWindow;

import service.SettingService;

/*提问*/
public class AskActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * A new popup is made each time ll_update_ui is tapped, and the take and pick cases dismiss
     * the newest one.
     */
    private SelectPicPopupWindow menuWindow;
    private GridView mpicview;

    /**
     * onCreate builds this with getNewFile(). That also assigns picturePath a timestamped path and
     * creates the picDir folder, so picturePath is non-empty from then on. picturePath has no
     * initializer of its own and keeps this value.
     */
    private Uri imageUri;
    private LinearLayout ll_photo;
    private EditText et_content;
    /**
     * 拍照选取照片的请求ID
     */
    public static final int REQUEST_CODE_PHOTO_CAPTURE = 1010;
    /**
     * 系统相册选取格式
     */
    public static final int REQUEST_CODE_PHOTO_PICK = 1011;
    /**
     * 裁剪图片
     */
    public static final int REQUEST_CODE_PHOTO_CUT = 1012;
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 123;
    /**
     * Caps mlist. onItemClick asks the selector only for the remaining room, so 4 chosen pictures
     * allow at most 2 more.
     */
    private static final int MAX = 6;
    private ChoosePhotoGridviewAdapter mAdapter;
    /**
     * 图片存放地址
     */
    private String picturePath;

    /**
     * Holds the paths returned by ImageUtils.scal in display order; the grid adapter reads it and
     * setUserAsk uploads from it.
     */
    private ArrayList<String> mlist = new ArrayList<>();
    /**
     * Replaced by each selector result, then copied into mlist.
     */
    private ArrayList<String> returnlist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepared only once, so every camera capture in this activity is told to write to this
        // same file.
        imageUri = Uri.fromFile(getNewFile());
        setContentView(R.layout.activity_ask);
        setTitle("提问", "发表", true, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserAsk();
            }
        });
        initView();
    }

    private void setUserAsk() {
        // Trimming makes text that is only whitespace count as empty.
        String problem = et_content.getText().toString().trim();

         // A question needs at least one chosen picture and its text. picturePath is set by
         // onCreate whether or not a picture is chosen, so the chosen list mlist is checked.
         if (mlist.size() == 0){
             Toast.makeText(context, "请上传提问配图", Toast.LENGTH_SHORT).show();
        } else {
            if (problem == null || "".equals(problem)) {
                Toast.makeText(context, "请填写提问内容", Toast.LENGTH_SHORT).show();
            } else {
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
                params.addQueryStringParameter("problem", problem);
                if (mlist.size() > 0){//传多张图片
                    for (int i = 0; i < mlist.size(); i++) {
                        // Each picture becomes its own body part named with_maps plus its index;
                        // three pictures give with_maps0, with_maps1 and with_maps2.
                        params.addBodyParameter("with_maps"+i, new File(mlist.get(i).toString()));
                    }
                }

                // Nothing is done on failure, so the screen stays open with its text and pictures.
                SettingService.me.setUserAsk(context, params, new BaseService.ServiceCallBack() {
                    @Override
                    public void success() {
                        // The broadcast is sent before finish, so receivers registered for
                        // CONSULT_CENTER hear about the new question.
                        sendBroadcast(new Intent("CONSULT_CENTER"));
                        Toast.makeText(context, "提问成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void erro() {

                    }
                });
            }
        }

    }

    private void initView() {
        ll_photo = (LinearLayout) findViewById(R.id.ll_update_ui);
        et_content = (EditText) findViewById(R.id.et_content);
        ll_photo.setOnClickListener(onClickListener);

        mpicview = (GridView) findViewById(R.id.gv_gridview);
        mAdapter = new ChoosePhotoGridviewAdapter(this, mlist);
        mpicview.setAdapter(mAdapter);
        mpicview.setOnItemClickListener(this);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_update_ui:
                    // The popup gets this same listener, which is where the btn_take_photo and
                    // btn_pick_photo cases below are handled.
                    menuWindow = new SelectPicPopupWindow(AskActivity.this, onClickListener);
                    menuWindow.showAtLocation(ll_photo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_take_photo:
                    menuWindow.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT asks the camera app to write the full-size photo to imageUri,
                    // which is why the result branch reads imageUri and not data.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, REQUEST_CODE_PHOTO_CAPTURE);
                    break;
                case R.id.btn_pick_photo:
                    menuWindow.dismiss();
                    // 与网格的“+”一样打开选图
                    onItemClick(mpicview, null, mlist.size(), 0);
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the cell just after the last picture responds, and only below MAX. With 6 pictures,
        // position 6 equals the size but is not below 6, so nothing opens; tapping an existing
        // picture does nothing.
        if (position == mlist.size() && position < MAX) {
            int maxNum = MAX - mlist.size();
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            // 是否显示拍摄图片
            intent.putExtra("show_camera", true);
            // 最大可选择图片数量
            intent.putExtra("max_select_count", maxNum);
            // 选择模式
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
            // Request code 4 is matched in onActivityResult.
            startActivityForResult(intent, 4);


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches require RESULT_OK, so a cancelled camera or selector leaves mlist as it
        // was.
        if (requestCode == REQUEST_CODE_PHOTO_CAPTURE && resultCode == RESULT_OK) {
            // 相机把照片写进了 imageUri
            mlist.add(ImageUtils.scal(imageUri.getPath()).toString());
            mAdapter.notifyDataSetChanged();
        }
        if (requestCode == 4 && resultCode == RESULT_OK) {
            returnlist = data.getStringArrayListExtra("select_result");

            for (int i = 0; i < returnlist.size(); i++) {
                mlist.add(ImageUtils.scal(returnlist.get(i)).toString());
            }

            // After a selector result the adapter is rebuilt and set again, while the camera
            // branch only notifies the existing adapter.
            mAdapter = new ChoosePhotoGridviewAdapter(this, mlist);
            mpicview.setAdapter(mAdapter);
        }

    }

    /**
     * 获取保存图片的文件夹
     */
    private String getSDImageCachePath() {
        // Uses external storage when it is mounted and the app cache folder otherwise; both paths
        // end in picDir and a separator, so a file name can be appended.
        String path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                Environment.getExternalStorageDirectory() + File.separator + "picDir" + File.separator : getCacheDir().getAbsolutePath() + File.separator + "picDir" + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        return path;
    }

    private File getNewFile() {
        // The name has one-second resolution, so two calls within the same second give the same
        // path.
        String filename = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
        picturePath = getSDImageCachePath() + filename;
        return new File(picturePath);
    }

    /**
     * 保存图片
     *
     * @param bm 拍完照后的图片
     */
    private void archivePhoto(Bitmap bm) {
        if (bm != null) {
            // getNewFile also moves picturePath to this new file.
            File file = getNewFile();
            try {
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file);
                    // Writes the bitmap as JPEG at quality 100; a null bitmap writes nothing.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    // Errors are only printed, so the caller gets no sign that the write failed.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } finally {

            }
        }
    }


    /**
     * 照片裁剪，并返回图片
     */
    private void cutPhoto() {
        // Asks for a square 500 by 500 crop of imageUri, written back to imageUri as PNG; the
        // result comes back under REQUEST_CODE_PHOTO_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);  //去黑边
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
    }

    /**
     * 读取URI图片
     *
     * @param uri 图片uri
     * @return 图片数据
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Returns null when the uri cannot be opened; decodeStream also gives null for data it
            // cannot decode.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            return null;
        }
        return bitmap;
    }
}
