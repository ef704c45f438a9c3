/*
 * Hosts the glucose home fragment and attaches a presenter to it. It also lets the fragment block
 * the back key while a measurement is running.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.home;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;

public class BloodGlucoseActivity extends BaseShuckActivity {
	private boolean backable = true;
	@Override
	protected BaseFragment getFragment() {
		BloodGlucoseFragment homeFragment = BloodGlucoseFragment.newInstance();
		// The presenter is created for its tie to the fragment and is not kept in a field here.
		new BloodGlucosePresenter(homeFragment, this);
		return homeFragment;
	}
	
	public void backable(boolean backable){
		this.backable = backable;
	}
	
	@Override
	public void onBackPressed() {
		// While backable is false, the back press is swallowed entirely.
		if(backable) super.onBackPressed();
	}
}
