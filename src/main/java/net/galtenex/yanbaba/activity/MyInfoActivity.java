/*
 * Shows a profile form that works in two modes, chosen by the "PersonCenter" extra. When that
 * extra is non-empty, the fields are filled from the cached UserBean, the finish button is hidden,
 * and a new avatar is uploaded at once. Otherwise the form is a registration step, and finish
 * submits the fields together with the phone, password and payment password handed over by the
 * launching intent. Each row opens EditInfoActivity with a numeric type code, and edited values
 * come back through onNewIntent under the same codes. An avatar passes from camera or gallery to
 * crop, then decode, then archive, with imageUri and picturePath handed from step to step.
 */
package net.galtenex.yanbaba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.SelectPicPopupWindow;

import service.HandleService;
import service.PersonCenterService;

/**
 * 个人信息Activity类
 */
public class MyInfoActivity extends Activity implements View.OnClickListener {

    private LinearLayout iv_return;//返回键
    private TextView tv_finish;//完成
    /**
     * Registration password taken from the launching intent and sent only by registerUp.
     */
    private String passwords;
    private String phoneNumbers;
    private ImageView iv_my_info_icon;//图标
    private ImageLoader imageLoader;//图片加载工具
    private TextView tv_title;
    /**
     * Non-empty only in profile mode; several branches below test it the same way to choose
     * between profile and registration behaviour.
     */
    private String type;
    /**
     * Read from the cache in initView and dereferenced only in profile-mode branches, so
     * registration mode does not depend on its contents.
     */
    private UserBean userBean;//个人数据的Java类
    //个人数据的控件
    private RelativeLayout rl_name;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_qq;
    private RelativeLayout rl_email;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_address;
    private RelativeLayout rl_brithday;
    private RelativeLayout rl_title;

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_qq;
    private TextView tv_email;
    private TextView tv_sex;
    private TextView tv_address;
    private TextView tv_birthday;

    /**
     * The four address parts are kept so the address row can send them back to the editor as its
     * starting values.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * Assigned only after a successful avatar upload, when the saved file path is stored.
     */
    public SharedPreferences shared;
    public SharedPreferences.Editor editor;
    private String paymentPassword;

    /**
     * These three distinct request codes route each returned result in onActivityResult to
     * capture, pick or crop handling.
     */
    public static final int REQUEST_CODE_PHOTO_CAPTURE = 1010;
    public static final int REQUEST_CODE_PHOTO_PICK = 1011;
    public static final int REQUEST_CODE_PHOTO_CUT = 1012;
    /**
     * Always the last path built by getNewFile or read from a picked image; registerUp and
     * archivePhoto upload whatever file it names.
     */
    private String picturePath;
    /**
     * Rebuilt from scratch for each registration submit or avatar upload, so parameters never
     * carry over between requests.
     */
    private RequestParams params;
    /**
     * onCreate builds this with getNewFile(), which also assigns picturePath, so from then on
     * picturePath names this capture file. A registration sent without choosing a photo points at
     * a file that was never written, and the exists check in registerUp then sends an empty avatar.
     */
    private Uri imageUri;
    private SelectPicPopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting this before the camera can be chosen means the capture intent always has an
        // output target.
        imageUri = Uri.fromFile(getNewFile());
        setContentView(R.layout.activity_my_info);
        initView();
    }

    /**
     * 获取控件
     */
    @SuppressWarnings("deprecation")
    public void initView() {

        // On API 19 and later the status and navigation bars become translucent, so the layout
        // draws behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        userBean = CacheManager.userInfo.get(this);
        imageLoader = ImageLoader.getInstance();
        iv_return = (LinearLayout) findViewById(R.id.iv_return);
        iv_my_info_icon = (ImageView) findViewById(R.id.iv_my_info_icon);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_address = (TextView) findViewById(R.id.tv_address);

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_brithday = (RelativeLayout) findViewById(R.id.rl_brithday);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        Intent intent = getIntent();
        // These four extras come from the registration flow; only registerUp reads them.
        passwords = intent.getStringExtra("password");
        phoneNumbers = intent.getStringExtra("phone");
        type = intent.getStringExtra("PersonCenter");
        paymentPassword = intent.getStringExtra("paymentPassword");


        if (type != null && !"".equals(type)) {

            // Hiding finish in profile mode leaves no way to reach registerUp there, since edits
            // are saved elsewhere.
            tv_finish.setVisibility(View.GONE);
            tv_title.setText("我的资料");
            if (userBean.getBirthday() != null && !"".equals(userBean.getBirthday())) {
                tv_birthday.setText(userBean.getBirthday());
            }

            if (userBean.getEmail() != null && !"".equals(userBean.getEmail())) {
                tv_email.setText(userBean.getEmail());
            }
            // A gender of "0" shows 男, any other non-empty value shows 女, and a missing one
            // defaults to 男; registerUp reverses this mapping.
            if (userBean.getGender() != null && !"".equals(userBean.getGender())) {
                if (userBean.getGender().equals("0")) {
                    tv_sex.setText("男");
                } else {
                    tv_sex.setText("女");
                }

            } else {
                tv_sex.setText("男");
            }

            if (userBean.getQq() != null && !"".equals(userBean.getQq())) {
                tv_qq.setText(userBean.getQq());
            }


            if (userBean.getWorkingPosition() != null && !"".equals(userBean.getWorkingPosition())) {
                tv_address.setText(userBean.getWorkingPosition());
            }

            if (userBean.getNickname() != null && !"".equals(userBean.getNickname())) {
                tv_name.setText(userBean.getNickname());
            }

            if (userBean.getPhoneNumber() != null && !"".equals(userBean.getPhoneNumber())) {
                tv_phone.setText(userBean.getPhoneNumber());
            }
            if (userBean.getPhoto() != null && !"".equals(userBean.getPhoto())) {
                // ImageLoader fetches the photo URL asynchronously and sets it into the icon when
                // loaded.
                imageLoader.displayImage(userBean.getPhoto(), iv_my_info_icon);
            }


        }

        //设置监听

        tv_finish.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_brithday.setOnClickListener(this);
        rl_email.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_qq.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        iv_my_info_icon.setOnClickListener(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // All four address parts are replaced on every new intent, whatever its type, so they hold
        // what the latest intent carried.
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");
        area = intent.getStringExtra("area");
        address = intent.getStringExtra("address");
        // This local shadows the mode field; a missing extra gives 0, which matches no case and
        // leaves the form unchanged.
        int type = intent.getIntExtra("type", 0);
        String content = intent.getStringExtra("content");
        // The codes match the strings onClick sends: 1 nickname, 2 phone, 3 QQ, 4 email, 5 sex, 6
        // birthday, 7 address.
        switch (type) {

            case 1:
                tv_name.setText(content);
                break;
            case 2:
                tv_phone.setText(content);
                break;
            case 3:
                tv_qq.setText(content);
                break;
            case 4:

                tv_email.setText(content);
                break;
            case 5:
                tv_sex.setText(content);
                break;
            case 6:
                tv_birthday.setText(content);
                break;
            case 7:
                // Joins the parts with single spaces; for example province P, city C, area A and
                // address X show as "P C A X".
                tv_address.setText(province + " " + city + " " + area + " " + address);
                break;
            default:

                break;

        }


    }

    /**
     * Every row case passes the current text as "name" and a type code, and adds "person"="set"
     * only in profile mode, so the editor can tell the two modes apart.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_name:
                String name = tv_name.getText().toString().trim();
                Intent intent = new Intent(this, EditInfoActivity.class);
                if (type != null && !"".equals(type)) {
                    intent.putExtra("person", "set");
                }
                intent.putExtra("type", "1");
                intent.putExtra("title", "昵称");
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            case R.id.rl_phone:
                String phone = tv_phone.getText().toString().trim();
                Intent intents = new Intent(this, EditInfoActivity.class);
                if (type != null && !"".equals(type)) {
                    intents.putExtra("person", "set");
                }
                intents.putExtra("type", "2");
                intents.putExtra("title", "联系方式");
                intents.putExtra("name", phone);
                startActivity(intents);
                break;
            case R.id.iv_return:

                finish();
                break;
            case R.id.rl_email:
                String email = tv_email.getText().toString().trim();
                Intent intentEmail = new Intent(this, EditInfoActivity.class);
                if (type != null && !"".equals(type)) {
                    intentEmail.putExtra("person", "set");
                }
                intentEmail.putExtra("type", "4");
                intentEmail.putExtra("title", "邮箱");
                intentEmail.putExtra("name", email);
                startActivity(intentEmail);

                break;

            case R.id.tv_finish:
                registerUp();

                break;
            case R.id.iv_my_info_icon:

                // Kept in a field so itemsOnClick can dismiss the popup before acting on the
                // chosen button.
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation(iv_my_info_icon, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;

            case R.id.rl_qq:
                String qq = tv_qq.getText().toString().trim();
                Intent intentqq = new Intent(this, EditInfoActivity.class);
                if (type != null && !"".equals(type)) {
                    intentqq.putExtra("person", "set");
                }
                intentqq.putExtra("type", "3");
                intentqq.putExtra("title", "QQ");
                intentqq.putExtra("name", qq);
                startActivity(intentqq);
                break;
            case R.id.rl_sex:
                String sex = tv_sex.getText().toString().trim();
                Intent intentsex = new Intent(this, EditInfoActivity.class);
                if (type != null && !"".equals(type)) {
                    intentsex.putExtra("person", "set");
                }
                intentsex.putExtra("type", "5");
                intentsex.putExtra("title", "性别");
                intentsex.putExtra("name", sex);
                startActivity(intentsex);
                break;
            case R.id.rl_brithday:
                String brithday = tv_birthday.getText().toString().trim();
                Intent intentbrithday = new Intent(this, EditInfoActivity.class);
                if (type != null && !"".equals(type)) {
                    intentbrithday.putExtra("person", "set");
                }
                intentbrithday.putExtra("type", "6");
                intentbrithday.putExtra("title", "生日");
                intentbrithday.putExtra("name", brithday);
                startActivity(intentbrithday);
                break;
            case R.id.rl_address:
                // Unlike the other rows, this sends the stored address parts rather than the
                // displayed text, because tv_address holds them joined together.
                Intent intentrl_address = new Intent(this, EditInfoActivity.class);
                if (type != null && !"".equals(type)) {
                    intentrl_address.putExtra("person", "set");
                }
                intentrl_address.putExtra("type", "7");
                intentrl_address.putExtra("title", "地址");
                intentrl_address.putExtra("province", province);
                intentrl_address.putExtra("city", city);
                intentrl_address.putExtra("area", area);
                intentrl_address.putExtra("address", address);
                startActivity(intentrl_address);
                break;


        }
    }

    /**
     * 注册提交的方法
     */
    private void registerUp() {
        // Reads what is displayed, so the values edited through onNewIntent are the ones
        // submitted.
        String names = tv_name.getText().toString().trim();//昵称
        String phones = tv_phone.getText().toString().trim();//手机
        String qqs = tv_qq.getText().toString().trim();
        String emails = tv_email.getText().toString().trim();
        String genders = tv_sex.getText().toString().trim();//性别
        String working_positions = tv_address.getText().toString().trim();//地址
        String borth_dates = tv_birthday.getText().toString().trim();//生日
        int sex;
        // Only the exact text 男 maps to 0; any other text, including a layout default, submits as
        // 1.
        if (genders.equals("男")) {
            sex = 0;
        } else {
            sex = 1;
        }

        // getText().toString() never yields null, so the effective checks are for empty text; the
        // nickname is checked first, so only one toast shows at a time.
        if (names != null && !"".equals(names)) {
            //判断姓名
            if (phones != null && !"".equals(phones)) {
                //判断手机号
                File file = new File(picturePath);
                params = new RequestParams();
                // mobile_phone comes from the launching intent, while contact_way is the phone
                // shown on the form; the two may differ.
                params.addQueryStringParameter("mobile_phone", phoneNumbers);
                // Password and payment password go in the request body; the other fields go in the
                // query string.
                params.addBodyParameter("password", passwords);
                params.addQueryStringParameter("platform", "android");
                params.addQueryStringParameter("nickname", names);
                params.addQueryStringParameter("contact_way", phones);
                params.addQueryStringParameter("gender", sex + "");
                params.addQueryStringParameter("working_position", working_positions);
                params.addQueryStringParameter("borth_date", borth_dates);
                params.addQueryStringParameter("location", "");
                params.addBodyParameter("pay_password",paymentPassword);
                if (file.exists()) {
                    params.addBodyParameter("avatar", file);
                } else {
                    params.addBodyParameter("avatar", "");
                }
                // On success, LOGIN and REGISTER are broadcast, the login screen opens, and this
                // activity finishes; on failure nothing happens and the form stays as it is.
                HandleService.me.getRegristerCommit(this, params, new BaseService.ServiceCallBack() {
                    @Override
                    public void success() {
                        sendBroadcast(new Intent("LOGIN"));
                        sendBroadcast(new Intent("REGISTER"));
                        startActivity(new Intent(MyInfoActivity.this,LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void erro() {

                    }
                });

            } else {
                Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请填写用户昵称", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 照相和相册
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismissing first closes the popup before the camera or gallery covers the screen.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:


                    // The camera writes its full image to imageUri; the result intent is not used
                    // for the capture branch.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, REQUEST_CODE_PHOTO_CAPTURE);

                    break;
                case R.id.btn_pick_photo:

                    // The pick case has no break, but it falls into default, which only breaks, so
                    // nothing else runs.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(i, "Select Picture"), REQUEST_CODE_PHOTO_PICK);
                default:
                    break;
            }
        }

    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled or failed result is ignored, leaving imageUri and picturePath as the
        // previous step set them.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PHOTO_CAPTURE) {

                // The camera wrote into imageUri, so the crop reads that file.
                cutPhoto();
            } else if (requestCode == REQUEST_CODE_PHOTO_PICK) {

                Uri selectedImageUri = data.getData();

                //MEDIA GALLERY
                if (selectedImageUri.toString().startsWith("file://")) {
                    picturePath = selectedImageUri.toString().replace("file://", "");
                } else {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                }
                // For a picked image, imageUri becomes the picked file itself, which cutPhoto
                // passes as the crop's input; the picked photo is not written over.
                imageUri = Uri.fromFile(new File(picturePath));
                cutPhoto();
            } else if (requestCode == REQUEST_CODE_PHOTO_CUT) {

                // After a crop, imageUri names the crop output file set in cutPhoto; archivePhoto
                // skips a null bitmap, so an unreadable crop changes nothing.
                Bitmap bitmap = decodeUriAsBitmap(imageUri);
                archivePhoto(bitmap);
            }
        }
    }

    /**
     * Returns a "picDir" folder path ending in a separator, under the external storage root when
     * mounted and under the app cache dir otherwise, creating the folder if needed.
     */
    private String getSDImageCachePath() {
        String dirPath = "";

        File sdDir = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            sdDir = android.os.Environment.getExternalStorageDirectory();//获取跟目录
            dirPath = sdDir + File.separator + "picDir" + File.separator;
        } else {
            sdDir = getCacheDir();
            dirPath = sdDir.getAbsolutePath() + File.separator + "picDir" + File.separator;
        }

        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirPath;
    }

    private File getNewFile() {
        // hh is the 12-hour field, so a photo at 2:05:09 in the afternoon gets the time part
        // 020509, and two calls in the same second yield the same name.
        String timeStamp = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
        // Besides returning the file, this reassigns picturePath, which is how each later step
        // points the upload at the newest file.
        picturePath = getSDImageCachePath() + timeStamp;
        return new File(picturePath);
    }

    /**
     * Writes the bitmap to yet another new file as JPEG at quality 100, shows it, and in profile
     * mode uploads that file at once; because getNewFile reassigned picturePath, avatarFile names
     * the file just written.
     */
    private void archivePhoto(Bitmap mBitmap) {
        if (mBitmap != null) {
            File archiveFile = getNewFile();
            FileOutputStream fOut = null;
            try {
                try {
                    fOut = new FileOutputStream(archiveFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the file cannot be opened, the method returns before showing or uploading
                    // the bitmap.
                    return;
                }
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();

                iv_my_info_icon.setImageBitmap(mBitmap);
                if (type != null && !"".equals(type)) {
                    File avatarFile = new File(picturePath);
                    params = new RequestParams();
                    if (avatarFile.exists()) {
                        params.addBodyParameter("avatar", avatarFile);
                    } else {
                        params.addBodyParameter("avatar", "");
                    }
                    // uid is added only when the cached user has an id; the avatar is sent either
                    // way.
                    if (userBean.getUserId() != null) {
                        params.addQueryStringParameter("uid", userBean.getUserId());
                    }
                    PersonCenterService.me.setPersonInfo(this, params, new BaseService.ServiceCallBack() {
                        @Override
                        public void success() {
                            sendBroadcast(new Intent("PHOTO_SET"));
                            // On success the cache is overwritten with UserBean.me, and the local
                            // avatar path is stored under the phone number followed by "avatar" in
                            // the "message" preferences.
                            CacheManager.userInfo.set(MyInfoActivity.this, UserBean.me);

                            Toast.makeText(MyInfoActivity.this, "头像编辑成功", Toast.LENGTH_SHORT).show();
                            shared = MyInfoActivity.this.getSharedPreferences("message", Context.MODE_PRIVATE);
                            editor = shared.edit();
                            editor.putString(userBean.getPhoneNumber() + "avatar", picturePath);
                            editor.commit();

                        }

                        @Override
                        public void erro() {

                        }
                    });

                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a square crop of the image at imageUri, asking for 500 by 500 output, scaled up if
     * the source is smaller, with no face detection.
     */
    private void cutPhoto() {
        Intent intent = new Intent("com.android.camera.action.CROP");

        // imageUri here is the crop input: the camera file after capture, or the picked file after
        // a gallery pick.
        intent.setDataAndType(imageUri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        // Output goes to a new file of the app's own, which imageUri then names and the
        // REQUEST_CODE_PHOTO_CUT branch reads.
        imageUri = Uri.fromFile(getNewFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
    }

    /**
     * Returns null when the URI cannot be opened or the stream does not decode as an image, and
     * callers treat null as "no photo".
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {

        }
        return bitmap;
    }
}
