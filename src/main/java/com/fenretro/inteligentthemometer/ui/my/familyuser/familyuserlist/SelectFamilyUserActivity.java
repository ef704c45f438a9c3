/*
 * Builds the select-family-member screen by reading launch options from the intent: the edit mode,
 * an optional FamilyUserBean, a record type and a theme flag. It passes them to
 * SelectFamilyUserFragment as this shell activity's content. A missing extra falls back to SELECT
 * mode, a null bean, TYPE_TEMPERATURE or the main theme.
 */
package com.fenretro.inteligentthemometer.ui.my.familyuser.familyuserlist;

import com.fenretro.inteligentthemometer.bean.FamilyUserEditTypeEnum;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;

public class SelectFamilyUserActivity extends BaseShuckActivity {

	private FamilyUserEditTypeEnum mEditType = FamilyUserEditTypeEnum.SELECT;

	private FamilyUserBean mUserBean;

	private int type;

	private boolean isMainTheme = true;

	@Override
	protected BaseFragment getFragment() {
		if(getIntent() != null) {
			if (getIntent() != null) {
				int editType = getIntent().getIntExtra(FamilyUserEditTypeEnum.FLAG,
						FamilyUserEditTypeEnum.SELECT.getValue());
				// The mode is sent as an int and converted back to the enum here.
				mEditType = FamilyUserEditTypeEnum.valueof(editType);
				mUserBean = getIntent().getParcelableExtra("FamilyUserBean");
				type = getIntent().getIntExtra("FamilyUserBean_TYPE",
						FamilyUserCache.TYPE_TEMPERATURE);
				isMainTheme = getIntent().getBooleanExtra("isMainTheme", true);

			}
		}
		return SelectFamilyUserFragment.newInstance(mEditType, mUserBean, type, isMainTheme);
	}
}
