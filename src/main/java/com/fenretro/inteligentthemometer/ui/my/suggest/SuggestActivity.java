/*
 * Feedback screen: init finds the input and wires the submit button to submit, which checks the
 * text and sends it with HttpService.suggest while a progress dialog shows. Each of the three
 * callbacks closes the dialog. Only success closes the screen, so after an error the typed text
 * stays for another try.
 */
package com.fenretro.inteligentthemometer.ui.my.suggest;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenretro.inteligentthemometer.R;

import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;
import fenrolix.com.taxilibrary.utils.common.CommonString;

/**
 * 意见反馈：输入内容提交到后台（HttpService.suggest），成功后关闭
 */
public class SuggestActivity extends BaseActivity {

    private EditText contentEt;

    /**
     * BaseActivity reads the layout, title and theme from these getters; false selects the
     * non-light theme.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.suggest_title;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        contentEt = (EditText) findViewById(R.id.et_suggest_content);
        findViewById(R.id.btn_suggest_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The text is trimmed, so input made only of spaces counts as empty and nothing is sent.
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.suggest_empty);
            return;
        }
        // The dialog opens only after the text passes validation, so an empty input never shows
        // it.
        showProgressDialog();
        HttpService.getInstance().suggest(content, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                ToastUtils.show(R.string.suggest_success);
                finish();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // The server's own error text is shown as it arrives.
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                ToastUtils.show(CommonString.ERROR_NETWORK);
            }
        });
    }
}
