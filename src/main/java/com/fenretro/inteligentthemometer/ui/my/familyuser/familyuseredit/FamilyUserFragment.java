/*
 * Shows and checks the form for adding or editing one family member, sending each valid field to
 * the presenter before asking it to save. The presenter fills the form through showUserInfo, which
 * also keeps the member's id and nickname for the repeated-nickname check run on save. Gender and
 * photo-source choices appear as overlay panels toggled by visibility, and the birthday comes from
 * a date picker. When a save succeeds, the avatar path is stored in preferences under the phone
 * number plus the member id. The layout and theme depend on a static flag set by a factory method,
 * so the flag applies to every instance created after it is set.
 */
package com.fenretro.inteligentthemometer.ui.my.familyuser.familyuseredit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.bumptech.glide.Glide;
import com.jph.takephoto.model.CropOptions;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.view.CircleImageView;
import com.fenretro.inteligentthemometer.util.StatusBarCompat;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.Gender;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.RegexValidateUtils;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class FamilyUserFragment extends BaseFragment implements FamilyUserContract.View {

    private static final String TAG = "FamilyUserFragment";
    /**
     * Holds only the id and nickname copied in showUserInfo. The save handler reads it to skip the
     * member itself when looking for a repeated nickname. It stays null until showUserInfo runs.
     */
    private FamilyUserBean mUserInfo;

    private View root;

    private CircleImageView headIv;//用户头像
    private ImageView cameraIv;

    private EditText nicknameEt;//昵称
    private TextView genderTitleTv;
    private TextView genderValueTv;

    private TextView birthdayTitleTv;//生日
    private TextView birthdayValueTv;

    private EditText weightEt;//体重
    private EditText statureEt;//身高

    private FamilyUserContract.Presenter mPresenter;
    private TextView mTakePhotoTv;//相册
    private TextView mTakeCameraTv;//拍照

    @Override
    public void setPresenter(FamilyUserContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public static FamilyUserFragment newInstance() {
        return new FamilyUserFragment();
    }

    /**
     * Writes the static theme flag before creating the fragment, so the choice also holds for
     * fragments later made with the no-argument factory.
     */
    public static FamilyUserFragment newInstance(boolean b) {
        isMainTheme = b;
        return new FamilyUserFragment();
    }

    /**
     * 编辑界面是否显示提示语-只有否取消编辑时中显示
     */
    private boolean isShowTips;

    private TextView titleTv;//标题栏

    public FamilyUserFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so mPresenter must already be set through
        // setPresenter by then.
        mPresenter.start();
    }

    private RelativeLayout mGenderRootRl;

    private Button mGenderCancelBtn;

//男女单选

    private RadioGroup mGenderRg;
    private RadioButton mMaleRb;
    private RadioButton mFemaleRb;
    private RelativeLayout mTakePhotoRootRl;
    private Button mTakePhotoCancelBtn;

    /**
     * Static and shared by all instances: true picks the main layout, and false picks the other
     * layout and makes lightTheme return true.
     */
    private static boolean isMainTheme=true;
    @Override
    protected int getContentViewId() {
        return isMainTheme?R.layout.fragment_family_user_edit:R.layout.fragment_family_user_edit_other;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.mine_family;//标题
    }

    @Override
    protected boolean lightTheme() {
        return !isMainTheme;
    }

    @Override
    public void initView(View view) {
        headIv = (CircleImageView) view.findViewById(R.id.iv_me_head);//头像
        cameraIv = (ImageView) view.findViewById(R.id.iv_me_camera);//头像上的照相机
        nicknameEt = (EditText) view.findViewById(R.id.et_me_title_nickname);//昵称
        genderTitleTv = (TextView) view.findViewById(R.id.tv_me_title_gender);
        genderValueTv = (TextView) view.findViewById(R.id.tv_me_value_gender);
        birthdayTitleTv = (TextView) view.findViewById(R.id.tv_me_title_birthday);//生日
        birthdayValueTv = (TextView) view.findViewById(R.id.tv_me_value_birthday);
        weightEt = (EditText) view.findViewById(R.id.et_me_value_weight);//体重
        statureEt = (EditText) view.findViewById(R.id.et_me_value_stature);//身高
        mGenderRootRl = (RelativeLayout) view.findViewById(R.id.rl_me_gender_check);//单选男女
        mGenderCancelBtn = (Button) view.findViewById(R.id.btn_me_gender_cancel);//取消

//选取男女

        mGenderRg = (RadioGroup) view.findViewById(R.id.rg_me_gender);
        mMaleRb = (RadioButton) view.findViewById(R.id.rb_me_gender_male);
        mFemaleRb = (RadioButton) view.findViewById(R.id.rb_me_gender_female);
        mTakePhotoRootRl = (RelativeLayout) view.findViewById(R.id.rl_me_select_take_photo);
        mTakePhotoCancelBtn = (Button) view.findViewById(R.id.btn_me_select_take_photo_cancel);
        mTakePhotoTv = (TextView) view.findViewById(R.id.tv_me_select_take_photo_photo);
        mTakeCameraTv = (TextView) view.findViewById(R.id.tv_me_select_take_photo_camera);

        titleTv = (TextView) view.findViewById(R.id.tv_title);

        // rightTv, backIv, mAlertDialog and mContext are inherited from BaseFragment; the right
        // title text becomes the save action wired in initEvent.
        rightTv.setText(getResources().getString(R.string.save));

        // The listeners use every view found above, so initEvent must come after the lookups.
        initEvent();
        StatusBarCompat.compat(mContext, Color.BLACK);
    }


    private void initEvent() {

        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the photo-source panel; tapping its backdrop or its cancel button hides it
                // again.
                mTakePhotoRootRl.setVisibility(View.VISIBLE);
            }
        });

        genderTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderPicker();
            }
        });

        genderValueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderPicker();
            }
        });

        birthdayTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthdayPicker();
            }
        });

        birthdayValueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthdayPicker();
            }
        });

        //性别选择框
        mGenderRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGenderRootRl.setVisibility(View.GONE);
            }
        });

        //相机框
        mTakePhotoRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mTakePhotoRootRl.setVisibility(View.GONE);
            }
        });

        mTakePhotoCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTakePhotoRootRl.setVisibility(View.GONE);
            }
        });

        //从相册选取
        mTakePhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the panel first; the cast needs the host activity to be
                // FamilyUserEditActivity, or it throws ClassCastException.
                mTakePhotoRootRl.setVisibility(View.GONE);
                ((FamilyUserEditActivity) getActivity()).getTakePhoto()
                        .onPickFromGalleryWithCrop(getFileUri(), getCropOptions());
            }
        });

        //拍照按钮
        mTakeCameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTakePhotoRootRl.setVisibility(View.GONE);
                // Errors from starting the capture are only printed, so a failed camera launch
                // leaves the panel closed with no message to the user.
                try {
                    ((FamilyUserEditActivity) getActivity()).getTakePhoto()
                            .onPickFromCaptureWithCrop(getFileUri(), getCropOptions());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

//性别选择

        mGenderCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGenderRootRl.setVisibility(View.GONE);
            }
        });

        mGenderRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Fires on user taps and also when showGenderPicker checks the female button in
                // code; each branch sends the gender to the presenter, closes the panel and
                // updates the label.
                switch (checkedId) {
                    case R.id.rb_me_gender_male:
                        mPresenter.editGender(Gender.MALE);
                        mGenderRootRl.setVisibility(View.GONE);
                        genderValueTv.setText(getResources().getString(R.string.male));
                        break;
                    case R.id.rb_me_gender_female:
                        mPresenter.editGender(Gender.FEMALE);
                        mGenderRootRl.setVisibility(View.GONE);
                        genderValueTv.setText(getResources().getString(R.string.female));
                        break;
                }
            }
        });

        //保存
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order and each valid one is sent to the presenter at once,
                // so when a later check fails the presenter already holds the earlier edits; only
                // the final save call needs every check to pass.
                String nickNme = nicknameEt.getText().toString().trim();
                String weightStr = weightEt.getText().toString().trim();
                String statureStr = statureEt.getText().toString().trim();
                String birthStr = birthdayValueTv.getText().toString().trim();
                // Empty nicknames and nicknames with emoji are rejected first, with their own
                // message.
                if (TextUtils.isEmpty(nickNme) || RegexValidateUtils.containsEmoji(nickNme)) {
                    showEditError(getResources().getString(R.string.tips_type_nickname));
                    return;
                }

                // A nickname of five or more chars gets a separate message; four chars still pass.
                if (nickNme.length() > 4) {
                    showEditError(getResources().getString(R.string.nickname_illegal));
                    return;
                }

                mPresenter.editNickname(nickNme);

                if (TextUtils.isEmpty(weightStr)) {
                    showEditError(getResources().getString(R.string.weight_not_null));
                    return;
                }
                int weight;
                try {
                    weight = Integer.valueOf(weightStr);
                    // Accepts 2 to 500: "1" and "501" are rejected here. Text such as "abc", or a
                    // number beyond int range, throws and reaches the catch, which shows the same
                    // message.
                    if (weight <= 1 || weight > 500) {
                        showEditError(getResources().getString(R.string.weight_illgal));
                        return;
                    }
                } catch (Exception ex) {
                    showEditError(getResources().getString(R.string.weight_illgal));
                    return;
                }
                mPresenter.editWeight(weight);


                if (TextUtils.isEmpty(statureStr)) {
                    showEditError(getResources().getString(R.string.stature_not_null));
                    return;
                }

                int stature;
                try {
                    stature = Integer.valueOf(statureStr);
                    // Accepts 11 to 250 by the same pattern as weight: "10" fails and "250"
                    // passes.
                    if (stature <= 10 || stature > 250) {
                        showEditError(getResources().getString(R.string.stature_illgal));
                        return;
                    }
                } catch (Exception ex) {
                    showEditError(getResources().getString(R.string.stature_illgal));
                    return;
                }
                mPresenter.editStature(stature);
                // The birthday label is sent without checks; it already holds a picker value or
                // the date set in showUserInfo.
                mPresenter.editBirthday(birthStr);

                //检查昵称是否已经存在于当前家庭成员列表中
                List<FamilyUserBean> familyUserBeanList = FamilyUserCache.getInstance().getFamilyUserBeanList();
                // Scans the cached family list; an entry with a different id but the same nickname
                // blocks saving with a toast instead of a snackbar.
                for (FamilyUserBean userBean : familyUserBeanList) {
                    if (userBean.getId() != mUserInfo.getId() && nickNme.equals(userBean.getNickname())) {
                        ToastUtils.show(getResources().getString(R.string.text_tips_nickname_repeat));
                        return;
                    }
                }
                mPresenter.save();
            }
        });

        //完成编辑或者返回
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isShowTips is false the back button asks for confirmation before leaving;
                // otherwise it finishes at once.
                if (!isShowTips) {
                    showTips();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * 设置取消提示语
     */
    protected void showTips() {
        // Sets up the inherited dialog: cancel only dismisses it, and OK closes the host activity
        // through finish.
        mAlertDialog.setMessage(getResources().getString(R.string.giveup_edit))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
        showAlertDialog();
    }

    private void showBirthdayPicker() {

        if (getActivity() != null) {
            DatePicker picker = new DatePicker(getActivity());
            picker.setTitleText(getResources().getString(R.string.birthday_check));
            // Years run from 1910 to the current year; the check in onDatePicked rejects later
            // days within this year.
            picker.setRange(1910, Calendar.getInstance().get(Calendar.YEAR));

            if (TextUtils.isEmpty(birthdayValueTv.getText())) {
                picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            } else {
                try {
                    String birthdayStr = birthdayValueTv.getText().toString();
                    // Only the first ten chars are parsed, so a value with a time part still
                    // works; "1990-5-12" splits into 1990, 5 and 12. A value that cannot give
                    // three numbers falls back to today.
                    if (birthdayStr.length() > 10) {
                        birthdayStr = birthdayStr.substring(0, 10);
                    }
                    String[] birthdayStrs = birthdayStr.split("-");
                    picker.setSelectedItem(Integer.valueOf(birthdayStrs[0]), Integer.valueOf(birthdayStrs[1]),
                            Integer.valueOf(birthdayStrs[2]));
                } catch (Exception e) {
                    e.printStackTrace();
                    picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                }
            }
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {

                    //大于当前日期
                    Calendar instance = Calendar.getInstance();
                    Calendar select = Calendar.getInstance();
                    // Calendar months are zero-based, hence the -1 here and the +1 wherever the
                    // current month is read. The time of day is cleared to the start of the day.
                    select.clear();
                    select.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));

                    // The picked day is set to midnight, so today passes (midnight is before now)
                    // and only later days show the error.
                    if (instance.before(select)) {
                        ToastUtils.show(getResources().getString(R.string.date_select_error));
                    } else {
                        // Sends the new date to the presenter and shows it; the save handler sends
                        // this label text again later.
                        String birthdayStr = year + "-" + month + "-" + day;
                        mPresenter.editBirthday(birthdayStr);
                        birthdayValueTv.setText(birthdayStr);
                    }
                }
            });
            picker.show();
        }
    }

    private void showGenderPicker() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard, using the title view's window token, before the panel
            // appears.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(titleTv.getWindowToken(), 0); //强制隐藏键盘
            }
        }
        // Checks female beforehand when the label shows it. If that changes the check state, the
        // group listener fires, sends FEMALE and hides the panel, so visibility is set after this
        // step. Male is never checked beforehand here.
        if (!TextUtils.isEmpty(genderValueTv.getText())
                && genderValueTv.getText().toString().equals(getResources().getString(R.string.female))
                ) {
            mFemaleRb.setChecked(true);
        }
        mGenderRootRl.setVisibility(View.VISIBLE);
    }

    /**
     * 家庭成员信息
     * @param mUserInfo
     */
    @Override
    public void showUserInfo(FamilyUserBean mUserInfo) {
        // Keeps a fresh copy of only the nickname and id; the other fields live only in the form
        // views.
        this.mUserInfo = new FamilyUserBean();
        this.mUserInfo.setNickname(mUserInfo.getNickname());
        this.mUserInfo.setId(mUserInfo.getId());

        nicknameEt.setText(mUserInfo.getNickname());
        // Any gender other than MALE shows the female label.
        genderValueTv.setText(Gender.valueOf(mUserInfo.getGender()) == Gender.MALE ?
                getResources().getString(R.string.male) : getResources().getString(R.string.female));
        // An empty birthday shows today's date, with Calendar's zero-based month shifted so that
        // January shows as 1.
        birthdayValueTv.setText(TextUtils.isEmpty(mUserInfo.getBrithday()) ?
                Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" +
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : mUserInfo.getBrithday());

        weightEt.setText(mUserInfo.getWeight() + "");
        statureEt.setText(mUserInfo.getStature() + "");

        // Reads the avatar path from preferences under the phone number plus member id, the same
        // key showSaveSuccess writes; the empty default means no image is loaded.
        String filePath=PreferencesUtils.getString(DeviceInfo.phone+ mUserInfo.getId(),"");
        setHeadImage(filePath);

    }

    @Override
    public void titleAdd() {
        titleTv.setText(getResources().getString(R.string.add_user));
    }

    @Override
    public void showEditError(String error) {
        Snackbar.make(nicknameEt, error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showSaveSuccess(String id) {
        LogUtil.d(TAG,"showSaveSuccess   "+id);
        // Stores the avatar path only if setHeadImage accepted one. It is keyed by the saved id,
        // so a new member's photo is found the next time showUserInfo runs.
        if(!TextUtils.isEmpty(filePath)){
            PreferencesUtils.putString(DeviceInfo.phone+ id,filePath);
        }
        ToastUtils.showLong(getResources().getString(R.string.save_success));
        finish();
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**拍照需要的参数设置*/
    public CropOptions getCropOptions() {
        // Asks for a 1:1 crop with setWithOwnCrop turned off.
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1)
                .setWithOwnCrop(false).create();
        return cropOptions;
    }

    private Uri getFileUri() {
        // Each call names a new file after the current time in milliseconds on external storage,
        // so successive picks get different files.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);
    }

    private String filePath;
    public void setHeadImage(String filePath){
        // Resets the presenter's head-image flag on every call, even when the path is empty or the
        // file is missing.
        mPresenter.setChangHeadImage(false);
        LogUtil.d(TAG,"setHeadImage   "+filePath);
        if(!TextUtils.isEmpty(filePath)){
            File file=new File(filePath);
            // Keeps and loads the path only when it names an existing file; otherwise filePath
            // keeps its previous value and headIv is left as it was.
            if(file.isFile()) {
                this.filePath=filePath;
                Glide.with(FamilyUserFragment.this)
                        .load(file)
                        .dontAnimate()
                        .placeholder(R.drawable.my_ico_camera)
                        .into(headIv);

            }
        }
    }
}
