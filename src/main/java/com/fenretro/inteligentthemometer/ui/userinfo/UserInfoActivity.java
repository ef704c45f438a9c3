/*
 * A profile editing screen for the header photo, nickname, sex and birth date, all read from the
 * static DeviceInfo fields. Each edit follows the same order: update the label, then write to
 * DeviceInfo, then send one key/value pair through updateUser. The photo path goes through the
 * TakePhoto library, which is wrapped for permission checks. This activity forwards onCreate,
 * onSaveInstanceState, onActivityResult and permission results to that library. A picked image is
 * uploaded on a background AsyncTask, and the URL from the reply is displayed, stored and sent as
 * headimgurl.
 */
package com.fenretro.inteligentthemometer.ui.userinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.view.SelectPhotoPopup;
import com.fenretro.inteligentthemometer.ui.view.SelectSexPopup;
import com.fenretro.inteligentthemometer.util.UploadUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.File;

import mqj.com.library_usercenter.utils.ErrorResponseUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息
 */
public class UserInfoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, View.OnClickListener {

    public static final String SEX_MALE = "1";//男性 ，标识码 （用于保存服务器），
    public static final String SEX_FEMALE = "2";//女性
    private ImageView mIvHeader;
    private TextView mTvNickName;
    private TextView mTvSex;
    private TextView mTvBirth;
    /**
     * Created lazily by getTakePhoto. Every lifecycle method below goes through that getter, so
     * the object exists before any call reaches it.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only while a permission request is pending, so the photo call can be resumed from
     * onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    private SelectPhotoPopup photoPopup;
    private SelectSexPopup sexPopup;
    /**
     * The dialog and the date picker are each built once in initPopup and reused on every click.
     */
    private AlertDialog nickNameDialog;
    private DatePicker picker;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.mine_muser_info;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        initPopup();
        initView();
    }

    private void initView() {
        LinearLayout mLlNickName = findViewById(R.id.ll_nick_name);
        mTvNickName = findViewById(R.id.tv_nick_name);
        LinearLayout mLlSex = findViewById(R.id.ll_sex);
        mTvSex = findViewById(R.id.tv_sex);
        LinearLayout mLlBirth = findViewById(R.id.ll_birth);
        mTvBirth = findViewById(R.id.tv_birth);
        ((View) findViewById(R.id.ll_user_header)).setOnClickListener(this);
        //头像
        mIvHeader = findViewById(R.id.iv_head);
        mLlNickName.setOnClickListener(this);
        mLlSex.setOnClickListener(this);
        mLlBirth.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilled on each resume, so changes made elsewhere to DeviceInfo appear when the user
        // returns to this screen.
        initData();
    }

    private void initData() {
        mTvNickName.setText(DeviceInfo.nickName);
        // Any value other than SEX_MALE is shown as female.
        if (DeviceInfo.sex.equals(SEX_MALE)) {
            mTvSex.setText(getResources().getString(R.string.male));
        } else {
            mTvSex.setText(getResources().getString(R.string.female));
        }
        mTvBirth.setText(DeviceInfo.birth);
        Glide.with(mContext).load(DeviceInfo.imgLink).dontAnimate().into(mIvHeader);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_header://设置头像
                // Both popups are anchored to the bottom of the root view with id main.
                photoPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_nick_name:
                nickNameDialog.show();
                break;
            case R.id.ll_sex:
                sexPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_birth:
                picker.show();
                break;
        }
    }

    private void initPopup() {
        photoPopup = new SelectPhotoPopup(mContext);
        photoPopup.setOnItemClickListener(new SelectPhotoPopup.OnItemClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onLocalClick() {
                // The gallery and camera paths both crop into a new file from getFileUri. The
                // outcome arrives in takeSuccess, takeFail or takeCancel.
                getTakePhoto().onPickFromGalleryWithCrop(getFileUri(), getCropOptions());
            }

            @Override
            public void onCameraClick() {
                getTakePhoto().onPickFromCaptureWithCrop(getFileUri(), getCropOptions());
            }
        });

        sexPopup = new SelectSexPopup(mContext);
        sexPopup.setOnItemClickListener(new SelectSexPopup.OnItemClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onMaleClick() {
                // The label and DeviceInfo change immediately, before the server call, and are not
                // rolled back if updateUser fails.
                mTvSex.setText(getResources().getString(R.string.male));
                DeviceInfo.setSex(SEX_MALE);
                updateUser("sex", SEX_MALE);
            }

            @Override
            public void onFemaleClick() {
                mTvSex.setText(getResources().getString(R.string.female));
                DeviceInfo.setSex(SEX_FEMALE);
                updateUser("sex", SEX_FEMALE);
            }
        });

        picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
        // Selectable years run from 1960 to 2018.
        picker.setRange(1960, 2018);
        // The stored birth date is split on hyphens into year, month and day, so 1990-05-12
        // preselects 1990, 5 and 12. The picker is built only once, so this preselection reflects
        // the value at creation time.
        String birth = DeviceInfo.getBirth();
        if (birth != null) {
            String[] b = birth.split("-");
            picker.setSelectedItem(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]));
        }
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Stored in the same hyphen-separated year-month-day form that initPopup parses
                // back.
                String date = year + "-" + month + "-" + day;
                mTvBirth.setText(date);
                DeviceInfo.setBirth(date);
                updateUser("birthday", date);
            }
        });

        // The dialog reuses one EditText, so its text stays between openings.
        final EditText editText = new EditText(mContext);

        nickNameDialog = new AlertDialog.Builder(mContext).setTitle("更改昵称").setView(editText)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString();
                        // Empty names and names over four characters are rejected with a toast, so
                        // a five-letter name is refused. The AlertDialog still closes after its
                        // positive button, and the user must reopen it to retry.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.show(getResources().getString(R.string.nickname_empty));
                        } else if (name.length() > 4) {
                            ToastUtils.show(getResources().getString(R.string.nickname_too_length));
                        } else {
                            mTvNickName.setText(name);
                            DeviceInfo.setNickName(name);
                            updateUser("nickname", name);
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).create();
    }

    /**
     * Sends one field to the server; success is ignored because the caller has already updated the
     * UI and DeviceInfo. The keys used in this class are sex, birthday, nickname and headimgurl.
     */
    private void updateUser(String key, String value) {
        HttpService.getInstance().updateUserInfo(key, value, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                // The server error is shown as a toast only when checkLoginAndStartLogin returns
                // false.
                if (!ErrorResponseUtil.checkLoginAndStartLogin(mContext, commonParams)) {
                    ToastUtils.show(commonParams.getErrorStr());
                }
            }

            @Override
            public void onErrorNetwork(String error) {
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the saved state to TakePhoto, paired with the onSaveInstanceState forwarding
        // below.
        getTakePhoto().onCreate(savedInstanceState);
    }

    /**
     * Requests a square 1:1 crop.
     */
    private CropOptions getCropOptions() {

        //是用系统裁剪工具
        CropOptions options = new CropOptions.Builder()
                .setAspectX(1)
                .setAspectY(1)
                .setWithOwnCrop(false)
                .create();

        return options;
    }

    private Uri getFileUri() {

        // The file name includes the current milliseconds, so each pick writes its own image to
        // the root of external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + "android-" + System.currentTimeMillis() + ".png");
        Uri imageUri = Uri.fromFile(file);
        return imageUri;
    }

    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Bound through TakePhotoInvocationHandler with this activity as its InvokeListener,
            // so each photo call passes through invoke for a permission check first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles the pick and crop results before the base class sees them.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The original path is the one uploaded; the compressed path is only logged.
        final String originalPath = result.getImage().getOriginalPath();
        Log.e("-------------", "图片返回成功" + originalPath + " " + result.getImage().getCompressPath());
        // The upload runs in doInBackground, off the main thread. onPostExecute then parses the
        // reply on the main thread, where the views can be updated.
        AsyncTask<String,String,String> asyncTask = new AsyncTask<String,String,String>(){

            @Override
            protected String doInBackground(String... params) {
                File file = new File(originalPath);
                String res = UploadUtil.uploadFile(file, "http://203.0.113.10:8080/http/uploadImage");
                return res;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null or empty reply does nothing and shows no message.
                if (!TextUtils.isEmpty(s)){
                    Log.e("上传",s);
                        try {
                            JSONObject object = new JSONObject(s);
                            String imgStr = object.getString("data");
                            // The data string loses its first and last characters, so a quoted
                            // "a.png" becomes a.png. That result is stored in DeviceInfo, loaded
                            // into the header and sent to the server.
                            String imgUrl = imgStr.substring(1,imgStr.length()-1);//图片链接
                            DeviceInfo.setImgLink(imgUrl);
                            Glide.with(mContext).load(imgUrl).dontAnimate().
                                    listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            Log.e("-------onException--", "Exception    "+e.toString()+"  isFirstResource:"+isFirstResource);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            Log.e("----onResourceReady----", "model    "+model+"  isFromMemoryCache:"+isFromMemoryCache+"  isFirstResource:"+isFirstResource);
                                            return false;
                                        }
                                    }).into(mIvHeader);
                            updateUser("headimgurl", imgUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON, or that has no data field, ends with an
                            // upload failure toast instead.
                            ToastUtils.show("头像上传失败");
                        }

                }
            }
        };
        asyncTask.execute("");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failures and cancels are only logged; nothing changes on screen.
        Log.e("-------------", "图片返回失败");
    }

    @Override
    public void takeCancel() {
        Log.e("-------------", "图片返回取消");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is mapped to a type, and the stored invokeParam is handed back to
        // PermissionManager so the waiting photo call can continue.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(UserInfoActivity.this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // When the check returns WAIT, the parameters are kept for onRequestPermissionsResult. The
        // returned type tells the wrapping handler whether to go ahead with the call.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(UserInfoActivity.this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


}
