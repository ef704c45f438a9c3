/*
 * Shows one glucose record on a dial and in text fields, and forwards each user edit to the
 * presenter. initView binds the views and listeners. On every resume the fragment calls
 * presenter.start, which pushes the record back through refreshBloodGlucoseValue. The meal dialog,
 * the family-user picker result, the medicine switch and the save button each route into the
 * presenter. saveSuccess shows a dialog whose OK button closes the host activity. The presenter
 * must be set through setPresenter before onResume runs, or start has no target.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.result;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.littlejie.circleprogress.DialProgress;
import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseMealEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseMedicineEnum;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist.SelectFamilyUserActivity;
import com.fenretro.inteligentthemometer.util.ShareUtils;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;

import java.util.Date;

public class BloodGlucoseResultFragment extends BaseFragment implements BloodGlucoseResultContract.View {

    /**
     * Tags the SelectFamilyUserActivity launch so that onActivityResult handles only that picker's
     * reply.
     */
    private static final int REUQEST_CODE = 0x111;
    private BloodGlucoseResultContract.Presenter presenter;
    private LinearLayout mealLinear;
    private LinearLayout familyLinear;
    private TextView mealTv;
    private TextView familyTv;
    private Button saveBtn;
    private DialProgress progressBar;
    private TextView statusTv;
    private TextView valueTv;
    private TextView timeTv;
    private TextView currentMealTv;
    private Switch medicineSwitch;
    private EditText backupEt;

    public BloodGlucoseResultFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BloodGlucoseResultFragment.
     */
    public static BloodGlucoseResultFragment newInstance() {
        BloodGlucoseResultFragment fragment = new BloodGlucoseResultFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_blood_glucose_result;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.title_glucose_record;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void initView(View mRootView) {
        // The header's right image view, inherited from BaseFragment, becomes a share action.
        rightIv.setImageResource(R.drawable.temp_ico_share_w);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.toShare(getActivity());
            }
        });

        progressBar = (DialProgress) mRootView.findViewById(R.id.progress_bar);
        statusTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_laststatus);
        valueTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_lastvalue);
        currentMealTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_meal);
        timeTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_lasttime);
        mealLinear = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_result_meal);
        familyLinear = (LinearLayout) mRootView.findViewById(R.id.ll_bloodglucose_result_familyuser);
        mealTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_result_meal);
        familyTv = (TextView) mRootView.findViewById(R.id.tv_bloodglucose_result_familyuser);
        medicineSwitch = (Switch) mRootView.findViewById(R.id.switch_medicine);
        backupEt = (EditText) mRootView.findViewById(R.id.et_bloodglucose_result_backup);
        // Drops focus from the note field so it does not begin the screen focused.
        backupEt.clearFocus();
        saveBtn = (Button) mRootView.findViewById(R.id.btn_bloodglucose_save);
        mealLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectMealView();
            }
        });
        familyLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker in select mode with the cached glucose user and the glucose
                // type. Its reply comes back in onActivityResult under REUQEST_CODE.
                Intent intent = new Intent(mContext, SelectFamilyUserActivity.class);
                intent.putExtra(FamilyUserEditTypeEnum.FLAG, FamilyUserEditTypeEnum.SELECT.getValue());
                intent.putExtra("FamilyUserBean", FamilyUserCache.getInstance().getGlucoseUser());
                intent.putExtra("FamilyUserBean_TYPE", FamilyUserCache.TYPE_GLUCOSE);
                startActivityForResult(intent, REUQEST_CODE);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is read only when save is pressed, so typing alone never changes the
                // record.
                String backupStr = backupEt.getText().toString();
                presenter.save(backupStr);
            }
        });
        medicineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Maps the switch state to the medicine enum through valueOf(boolean), and the
                // presenter then stores that enum's value on the record.
                BloodGlucoseMedicineEnum medicineEnum = BloodGlucoseMedicineEnum.valueOf(isChecked);
                presenter.takeMedicineChange(medicineEnum);
            }
        });
    }


    @Override
    public void setPresenter(BloodGlucoseResultContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, but the presenter's first-call flag limits its setup to
        // once. Returning from the family picker therefore does not reset the meal.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    @Override
    public void refreshBloodGlucoseValue(BloodGlucoseRecordBean recordBean) {
        // A null record clears the dial to 0, blanks the text fields, and shows the notemperature
        // string as the value.
        if (recordBean == null) {
            progressBar.setValue(0);
            statusTv.setText("");
            currentMealTv.setText("");
            valueTv.setText(getResources().getString(R.string.notemperature));
            timeTv.setText("");
        } else {
            // The raw glucose value feeds both the dial and the value text. The status label comes
            // from the record's value-scope enum resource.
            progressBar.setValue(recordBean.getGlucose());
            statusTv.setText(recordBean.getValueScopeEnum().getNameResource());
            currentMealTv.setText(recordBean.getMealEnum().getName());
            valueTv.setText(recordBean.getGlucose() + "");
            // The creation time is treated as epoch milliseconds and formatted with
            // TimeUtils.MINUTE_DATE_FORMAT.
            timeTv.setText(TimeUtils.MINUTE_DATE_FORMAT.format(new Date(recordBean.getCreatTime())));

            mealTv.setText(recordBean.getMealEnum().getName());
            // The nickname is looked up in FamilyUserCache by the record's family user id. If no
            // user is found, the label keeps whatever text it already had.
            FamilyUserBean userBean = FamilyUserCache.getInstance().getFamilyUserBean(recordBean.getFamilyUserId());
            if (userBean != null) {
                familyTv.setText(userBean.getNickname());
            }
            // Setting the switch from code fires its change listener when the state flips, and the
            // listener writes the same medicine value back to the record.
            medicineSwitch.setChecked(recordBean.getMedicineEnum() == BloodGlucoseMedicineEnum.TAKE);
            // The note is filled only while the field is empty, so later refreshes after a meal
            // change do not overwrite text the user typed.
            if (backupEt.getText().length() == 0) {
                backupEt.setText(recordBean.getBackup() == null ? "" : recordBean.getBackup());
            }
        }
    }

    @Override
    public void showSelectMealView() {
        // A choice updates the meal label at once. presenter.mealSelect then re-applies the meal
        // to the record and calls refreshBloodGlucoseValue again.
        MealSelectDialog mealSelectDialog = new MealSelectDialog(mContext, new MealSelectDialog.EventListener() {
            @Override
            public void onSelect(BloodGlucoseMealEnum mealEnum) {
                mealTv.setText(mealEnum.getName());
                presenter.mealSelect(mealEnum);
            }
        });
        mealSelectDialog.show();
    }

    @Override
    public void saveSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.save_glucose_success))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the dialog finishes the host activity, which ends the screen
                        // after a successful save.
                        mContext.finish();
                    }
                });
        builder.show();
    }

    @Override
    public void notifySelectFamilyUser() {
        // Shown when save is pressed while the record has no family user id above zero.
        showError(getResources().getString(R.string.notify_select_user));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. The family label changes only when
        // the picker returned a bean.
        if (requestCode == REUQEST_CODE && resultCode == Activity.RESULT_OK) {
            FamilyUserBean familyUserBean = data.getParcelableExtra("FamilyUserBean");
            presenter.familyUserChange(familyUserBean);
            if (familyUserBean != null) {
                familyTv.setText(familyUserBean.getNickname());
            }
        }
    }
}
