/*
 * Turns the base dialog into a single-choice list. Once the base constructor has bound the views,
 * initData builds a SingleMedicationChoicAdapter over the same rows with a checkbox drawable and
 * the caller's callback, and makes it both the adapter and the item-click handler of mListView.
 * The public methods forward selection, lookup, refresh, clear and full-data reads to that
 * adapter.
 */
package com.fenretro.inteligentthemometer.ui.view.custom;

import android.content.Context;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.view.customdialog.Utils;

import java.util.List;
import java.util.Map;

public class SingleMedChoiceDialog extends AbstractMedChoickDialog {
	private SingleMedicationChoicAdapter mSingleChoicAdapter_00;

	public Context mcontext;

	public SingleMedChoiceDialog(Context context, List<Map<String, Object>> list,
			boolean cancel, SingleMedicationChoicAdapter.Callback mCallback) {
		super(context, list, cancel);
		mcontext = context;
		initData(mCallback);
		
	}

	protected void initData(SingleMedicationChoicAdapter.Callback mCallback) {
		mSingleChoicAdapter_00 = new SingleMedicationChoicAdapter(mContext,
				mList, R.drawable.selector_checkbox2,mCallback);

		mListView.setAdapter(mSingleChoicAdapter_00);
		mListView.setOnItemClickListener(mSingleChoicAdapter_00);
		// This height call happens once here; refreshData in this class does not repeat it.
		Utils.setListViewHeightBasedOnChildren(mListView);

	}

	/*
	 * ======以下为业务接口用来获取数据==============
	 */

	public int getSelectItem() {
		return mSingleChoicAdapter_00.getSelectItem();
	}

	public Object getItemContent(int postion) {
		return mSingleChoicAdapter_00.getItem(postion);
	}

	public void refreshData(List<Map<String, Object>> allMedTimeinfo) {

		mSingleChoicAdapter_00.refreshData(allMedTimeinfo);

	}

	public void clear() {
		mSingleChoicAdapter_00.clear();
	}

	public void setSelectItem(int selectItem) {
		mSingleChoicAdapter_00.setSelectItem(selectItem);
	}
	
	/**
	 * 获取对话框中的所有数据的内容！
	 */
	public List<Map<String, Object>> getSetData() {
		return mSingleChoicAdapter_00.getSetData();
	}
	/*
	 * =======以上为业务接口======
	 */
}
