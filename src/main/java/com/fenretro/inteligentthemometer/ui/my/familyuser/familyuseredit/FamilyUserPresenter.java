/*
 * Holds one family-member record while it is added or edited, takes each field change from the
 * view and sends the record to the server on save. The constructor picks ADD mode when no record
 * is given, or EDIT mode otherwise, and that mode later decides which HttpService call save()
 * makes. After either call succeeds, the view is given the record's id and
 * "REFRESH_UI_FAMILYUSER_CHANGE" is broadcast through Notify. Error messages are read from the
 * resources of the view's hosting activity.
 */
package com.fenretro.inteligentthemometer.ui.my.familyuser.familyuseredit;

import android.app.Fragment;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;

import fenrolix.com.taxilibrary.bean.Gender;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.bean.temp.Relation;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.utils.basic.JSONUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import mqj.com.library_usercenter.utils.ErrorResponseUtil;

public class FamilyUserPresenter implements FamilyUserContract.Presenter {

	private static final String TAG = FamilyUserPresenter.class.getSimpleName();

	private FamilyUserContract.View mView;

	private FamilyUserEditTypeEnum editType;

	private FamilyUserBean mUserInfo;

	/**
	 * When false, start() skips filling the view from mUserInfo. It starts true, so the first
	 * start() shows the record.
	 */
	private boolean isChangHeadImage = true;

	public FamilyUserPresenter(FamilyUserContract.View view, FamilyUserBean userInfo) {
		this.mView = view;
		// The presenter registers itself with the view before mode and record are set, so the view
		// must not call back into it during setPresenter.
		this.mView.setPresenter(this);
		// A null record means add mode: a fresh bean is created with relation OTHER, weight 60 and
		// stature 170 as starting values.
		if(userInfo == null) {
			this.editType = FamilyUserEditTypeEnum.ADD;
			this.mUserInfo = new FamilyUserBean();
			this.mUserInfo.setRelation(Relation.OTHER.getName());
			this.mUserInfo.setWeight(60);
			this.mUserInfo.setStature(170);
		} else {
			this.editType = FamilyUserEditTypeEnum.EDIT;
			// The caller's bean object is kept, so every edit method below writes straight into
			// it.
			this.mUserInfo = userInfo;
		}
	}
	@Override
	public void start() {
		if (isChangHeadImage) {
			mView.showUserInfo(mUserInfo);
		}
		// Only add mode changes the title; edit mode keeps the view's default.
		if (editType == FamilyUserEditTypeEnum.ADD) {
			mView.titleAdd();
		}
	}

	@Override
	public void onBackBtnClick() {
		mView.finish();
	}

	@Override
	public void editNickname(String nicknameStr) {
		mUserInfo.setNickname(nicknameStr);
	}

	@Override
	public void editGender(Gender mGender) {
		// Gender is stored as its value, while relation below is stored as its name.
		mUserInfo.setGender(mGender.getValue());
	}

	@Override
	public void editRelation(Relation mRelation) {
		mUserInfo.setRelation(mRelation.getName());

	}

	@Override
	public void editBirthday(String birthdayStr) {
		mUserInfo.setBrithday(birthdayStr);
	}

	@Override
	public void editWeight(int weight) {
		mUserInfo.setWeight(weight);
	}

	@Override
	public void editStature(int height) {
		mUserInfo.setStature(height);
	}

	@Override
	public void setChangHeadImage(boolean isChange) {
		this.isChangHeadImage = isChange;
	}

	@Override
	public void save() {
		if(editType == FamilyUserEditTypeEnum.EDIT) {
			HttpService.getInstance().tempFamilyUserEdit(mUserInfo, new NetworkCallback() {
				@Override
				public void onResponse(Object response, ResponseCommonParamsBean commonParams) {
					// The edit response is not read, so the id shown comes from the existing
					// record.
					mView.showSaveSuccess(String.valueOf(mUserInfo.getId()));
					Notify.getInstance().notifyChange("REFRESH_UI_FAMILYUSER_CHANGE");
				}

				@Override
				public void onErrorResponse(ResponseCommonParamsBean commonParams) {
					// The unknown-error message is shown unless the view is a Fragment and
					// checkLoginAndStartLogin returns true for this response.
					if(!(mView instanceof Fragment)
							|| !ErrorResponseUtil.checkLoginAndStartLogin(((Fragment)mView).getActivity(), commonParams)) {
						mView.showEditError(((Fragment) mView).getActivity().getResources().getString(R.string.text_err_unkown));
					}

				}

				@Override
				public void onErrorNetwork(String errorInfo) {
					mView.showEditError(((Fragment) mView).getActivity().getResources().getString(R.string.text_err_net));
				}
			});
		} else {
			HttpService.getInstance().tempFamilyUserAdd(mUserInfo, new NetworkCallback() {
				@Override
				public void onResponse(Object response, ResponseCommonParamsBean commonParams) {
					// The new id is parsed from the response's "familyId" field, or -1 if it is
					// absent; for example, {"familyId":12} shows "12".
					int id = JSONUtils.getInt(response.toString(), "familyId", -1);
					mView.showSaveSuccess(String.valueOf(id));
					Notify.getInstance().notifyChange("REFRESH_UI_FAMILYUSER_CHANGE");
				}

				@Override
				public void onErrorResponse(ResponseCommonParamsBean commonParams) {
					if(!(mView instanceof Fragment)
							|| !ErrorResponseUtil.checkLoginAndStartLogin(((Fragment)mView).getActivity(), commonParams)) {
						// In add mode, failures are reported as a long toast instead of through
						// showEditError.
						ToastUtils.showLong(((Fragment) mView).getActivity().getResources().getString(R.string.text_err_unkown));
					}
				}

				@Override
				public void onErrorNetwork(String errorInfo) {
					ToastUtils.showLong(((Fragment) mView).getActivity().getResources().getString(R.string.text_err_net));
				}
			});
		}
	}
}
