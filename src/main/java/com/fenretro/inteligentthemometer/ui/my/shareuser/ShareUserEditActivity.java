/*
 * Adds or edits one share user. init reads three intent extras: the current share-user list, the
 * edit mode (ADD by default) and the bean being edited. It prefills the form and wires the save
 * button, which checks the nickname, then checks the phone or email depending on the device type,
 * then rejects duplicates against the list. After that, addShareUser sends an add or an edit
 * request. On success it posts REFRESH_UI_FAMILYUSER_CHANGE for observers and finishes. Both the
 * title-bar back button and the back key go through isShowTips and showTips, which ask before
 * typed input is dropped.
 */
package com.fenretro.inteligentthemometer.ui.my.shareuser;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.ShareUserBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.RegexValidateUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;
import fenrolix.com.taxilibrary.utils.common.CommonString;

import java.util.ArrayList;
import java.util.Iterator;

import mqj.com.library_usercenter.utils.ErrorResponseUtil;

/**
 * 温度家庭成员编辑页面
 */
public class ShareUserEditActivity extends BaseActivity {

    private EditText nickNameEt;
    private EditText phoneEt;
    private Button saveBtn;
    /**
     * The member being saved: either the one passed in for editing or a fresh one created in init.
     * The save handler writes the nickname and the phone or mail onto it before sending.
     */
    private ShareUserBean shareUserBean;
    private FamilyUserEditTypeEnum editType;
    /**
     * Starts as DeviceInfo.getType() and decides how the save handler treats the contact field: 1
     * means email, any other value means phone.
     */
    private int type = DeviceInfo.getType();
    /**
     * The other share users, used only for the duplicate check on save; it is null when the intent
     * carries no such extra.
     */
    private ArrayList<ShareUserBean> shareUsers;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_shareuser_edit;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.mine_share_add;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        nickNameEt = findViewById(R.id.et_edit_shareuser_nickname);
        phoneEt = findViewById(R.id.et_edit_shareuser_phone);
        saveBtn = (Button) findViewById(R.id.btn_edit_shareuser_save);

        // On type 1 devices the contact field takes an email address, so its hint changes to the
        // email hint.
        if (DeviceInfo.getType() == 1) {
            type = 1;
            phoneEt.setHint(getResources().getString(R.string.hint_shareuser_email));
        }

        if (getIntent() != null) {
            shareUsers = getIntent().getParcelableArrayListExtra("SHARE_USER_LIST");
            // This local holds the edit-mode value and hides the field of the same name only
            // inside this block; the field still holds the device type.
            int type = getIntent().getIntExtra(FamilyUserEditTypeEnum.FLAG, FamilyUserEditTypeEnum.ADD.getValue());
            editType = FamilyUserEditTypeEnum.valueof(type);
            if (editType == FamilyUserEditTypeEnum.EDIT) {
                setTitleTv(R.string.mine_share_edit);
            }
            // The list screen sends this bean only from showUserDetail (edit); when adding it is
            // absent and a new bean is created below.
            shareUserBean = getIntent().getParcelableExtra(ShareUserBean.FLAG);
            if (shareUserBean != null) {
                if (shareUsers != null) {
                    // Takes the edited member out of the comparison list, so saving it with an
                    // unchanged contact does not match itself in the duplicate check; the removal
                    // depends on ShareUserBean.equals.
                    shareUsers.remove(shareUserBean);
                }
                MyLogUtil.e(shareUserBean.toString());
                nickNameEt.setText(shareUserBean.getNickNanme() == null ? "" : shareUserBean.getNickNanme());
                String str;
                // Type 0 prefills the phone number, any other type prefills the mail address; a
                // null or empty value gives an empty field.
                if (DeviceInfo.getType() == 0) {
                    str = shareUserBean.getPhone();
                } else {
                    str = shareUserBean.getMail();
                }
                phoneEt.setText(TextUtils.isEmpty(str) ? "" : str);
            }
        }
        // Guarantees a non-null bean for the save handler in add mode.
        if (shareUserBean == null) {
            shareUserBean = new ShareUserBean();
        }

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickNameStr = nickNameEt.getText().toString().trim();
                String phone = phoneEt.getText().toString().trim();

                // An empty nickname or one containing emoji stops the save before any contact
                // check or request.
                if (TextUtils.isEmpty(nickNameStr) || RegexValidateUtils.containsEmoji(nickNameStr)) {
                    ToastUtils.showLong(getResources().getString(R.string.tips_type_nickname));
                } else {
                    // The nickname is written to the bean before the contact is checked, so a save
                    // that fails validation still leaves the new nickname on the bean.
                    shareUserBean.setNickNanme(nickNameStr);
                    if (!TextUtils.isEmpty(phone)) {
                        if (type == 1) {
                            if (!RegexValidateUtils.regexEmail(phone)) {
                                ToastUtils.showLong(getResources().getString(R.string.tips_type_email)); // 邮箱有误
                                return;
                            }
                        } else {
                            // A phone must be exactly 11 characters and pass regexPhone; for
                            // example a 10-digit number fails on length before the regex runs.
                            if (!((phone.length() == 11) && RegexValidateUtils.regexPhone(phone))) {
                                ToastUtils.showLong(getResources().getString(R.string.tips_type_phone)); // 号码有误
                                return;
                            }
                        }
                        if (type == 1) {
                            shareUserBean.setMail(phone);
                        } else {
                            shareUserBean.setPhone(phone);
                        }
                        // Each remaining member is compared with ShareUserBean.equals; a match
                        // shows the repeat message and nothing is sent.
                        if (shareUsers != null && shareUsers.size() > 0) {
                            for (ShareUserBean shareUser : shareUsers) {
                                if (shareUser.equals(shareUserBean)) {
                                    ToastUtils.show(getResources().getString(R.string.text_tips_share_repeat)); // 不能添加重复的共享人
                                    return;
                                }
                            }
                        }
                        // Reached only when the nickname is valid, the contact is non-empty and
                        // valid, and no duplicate was found.
                        addShareUser(); // 上传修改或添加成员
                    } else {
                        // An empty contact field gets the same message as a malformed one.
                        if (type == 1) {
                            ToastUtils.showLong(getResources().getString(R.string.tips_type_email)); // 邮箱有误
                        } else {
                            ToastUtils.showLong(getResources().getString(R.string.tips_type_phone)); // 号码有误
                        }
                    }

                }
            }
        });

        // With any text in either field the user is asked to confirm; with both fields empty the
        // screen closes at once.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShowTips()) {
                    showTips();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Returns true only when both fields are empty (untrimmed), meaning there is nothing to lose.
     * In edit mode the fields start prefilled, so the confirmation shows unless the user cleared
     * both.
     */
    private boolean isShowTips() {
        return TextUtils.isEmpty(nickNameEt.getText().toString()) && TextUtils.isEmpty(phoneEt.getText().toString());
    }

    /**
     * 添加编辑温度家庭成员
     */
    private void addShareUser() {
        // The progress dialog opened here is dismissed in each of the three callbacks below.
        showProgressDialog();
        // ADD calls the add endpoint; every other edit type calls the edit endpoint with the same
        // bean.
        if (editType == FamilyUserEditTypeEnum.ADD) {
            HttpService.getInstance().tempShareUserAdd(shareUserBean, new NetworkCallback() {
                @Override
                public void onResponse(Object o, ResponseCommonParamsBean responseCommonParamsBean) {
                    dismissProgressDialog();
                    // The list fragment listens for this event and reloads its list from the
                    // server.
                    EventSubject.getInstance().notifyObserver("REFRESH_UI_FAMILYUSER_CHANGE", null);
                    ToastUtils.showLong(getResources().getString(R.string.save_success));
                    finish();
                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean responseCommonParamsBean) {
                    dismissProgressDialog();
                    // May send the user to login, depending on the response, and then shows the
                    // server's error text; the screen stays open for another try.
                    ErrorResponseUtil.checkLoginAndStartLogin(mContext, responseCommonParamsBean);
                    ToastUtils.showLong(responseCommonParamsBean.getErrorStr());
                }

                @Override
                public void onErrorNetwork(String s) {
                    dismissProgressDialog();
                    // On network failure the form stays open with its input, so the user can save
                    // again.
                    ToastUtils.showLong(CommonString.ERROR_NETWORK);
                }
            });
        } else {
            // Same callback handling as the add path, except that the edit endpoint is called.
            HttpService.getInstance().tempShareUserEdit(shareUserBean, new NetworkCallback() {
                @Override
                public void onResponse(Object o, ResponseCommonParamsBean responseCommonParamsBean) {
                    dismissProgressDialog();
                    EventSubject.getInstance().notifyObserver("REFRESH_UI_FAMILYUSER_CHANGE", null);
                    ToastUtils.showLong(getResources().getString(R.string.save_success));
                    finish();
                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean responseCommonParamsBean) {
                    dismissProgressDialog();
                    ErrorResponseUtil.checkLoginAndStartLogin(mContext, responseCommonParamsBean);
                    ToastUtils.showLong(responseCommonParamsBean.getErrorStr());
                }

                @Override
                public void onErrorNetwork(String s) {
                    dismissProgressDialog();
                    ToastUtils.showLong(CommonString.ERROR_NETWORK);
                }
            });
        }
    }

    /**
     * 返回键：有未保存的输入时先提示
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same confirm-or-finish rule as the title-bar back button; other
        // keys go to the base class.
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isShowTips()) {
                showTips();
            } else {
                finish();
            }
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Reuses the base class's mAlertDialog. Cancel only closes the dialog, while OK finishes the
     * activity and drops the input.
     */
    protected void showTips() {
        mAlertDialog.setMessage(getResources().getString(R.string.giveup_edit))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
        showAlertDialog();
    }


}
