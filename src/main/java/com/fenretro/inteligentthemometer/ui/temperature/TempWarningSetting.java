/*
 * Shows and edits the temperature alarm settings: two checkboxes save the warn_music and
 * warn_shoke flags to preferences, and tapping a row opens a dialog whose chosen value becomes the
 * high-temperature threshold kept by TempModel. onCreate binds the views first, then fills the
 * checkboxes and the threshold label from stored values, and only then attaches the change
 * listeners. The dialog callback updates the label and the model together, so the screen and the
 * stored threshold stay in step.
 */
package com.fenretro.inteligentthemometer.ui.temperature;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.ui.view.ChooseDayNumDialog;
import com.fenretro.inteligentthemometer.ui.view.TempWarnDialog;
import com.fenretro.inteligentthemometer.util.BaseWdtActivity;
import com.fenretro.statusbarutil.StatusBarUtil;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

public class TempWarningSetting extends BaseWdtActivity {

    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.iv_title_share)
    ImageView ivTitleShare;
    @BindView(R.id.tv_warning_value)
    TextView tvWarningValue;
    @BindView(R.id.ll_jq_days)
    LinearLayout llJqDays;
    @BindView(R.id.cb_zd_waring)
    CheckBox cbZdWaring;
    @BindView(R.id.cb_music_waring)
    CheckBox cbMusicWaring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_warning_setting);

        // Binding has to come before any use of the @BindView fields below; until this call they
        // are null.
        ButterKnife.bind(this);

        tvTitle.setText(getString(R.string.warning));
        ivTitleShare.setVisibility(View.GONE);
        ivTitleBack.setBackground(getResources().getDrawable(R.drawable.select_ico_back));

        // These defaults apply when a key has never been written: music alarm on, warn_shoke off.
        boolean music = PreferencesUtils.getBoolean("warn_music", true);
        boolean shake = PreferencesUtils.getBoolean("warn_shoke", false);
        cbMusicWaring.setChecked(music);
        cbZdWaring.setChecked(shake);

        // Shows the stored threshold with a degree sign, so 37.5 is displayed as "37.5°".
        tvWarningValue.setText(Float.toString(TempModel.getInstance().getHighWarn()) + "°");

        // The listeners are attached after setChecked, so filling in the initial state does not
        // write the same values straight back to preferences.
        cbMusicWaring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferencesUtils.putBoolean("warn_music", b);

            }
        });

        cbZdWaring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferencesUtils.putBoolean("warn_shoke", b);
            }
        });
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(TempWarningSetting.this, getResources().getColor(R.color.gray),0);
    }

    @OnClick({R.id.ll_jq_days, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_jq_days:
                // The dialog is built once and reused, so its listener is registered only on the
                // first tap.
                if (dialog == null) {
                    dialog = new TempWarnDialog(this, getResources().getString(R.string.warning));
                    dialog.setBirthdayListener(new ChooseDayNumDialog.OnBirthListener() {
                        @Override
                        public void onClick(String dayNum) {
                            // The dialog returns the value as a string, so "38" shows as "38°" and
                            // is saved as 38.0f. parseFloat throws NumberFormatException if the
                            // text is not numeric.
                            tvWarningValue.setText(dayNum + "°");
                            setHighWarnValue(Float.parseFloat(dayNum));
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Kept across taps so repeated clicks reuse a single dialog instance.
     */
    TempWarnDialog dialog;

    /**
     * Saves through the TempModel singleton, which is the same source onCreate reads with
     * getHighWarn.
     */
    public void setHighWarnValue(float warnValue) {
        TempModel.getInstance().saveHighWarn(warnValue);
    }
}
