/*
 * Runs initData after the AbstractChoickDialog constructor returns. initData creates a
 * SingleChoicAdapter<String> over the inherited string rows with a checkbox drawable, installs it
 * as both the adapter and the item-click handler of mListView, and passes the list to
 * Utils.setListViewHeightBasedOnChildren. The public methods forward selection, item lookup,
 * refresh and clear to that adapter, which the constructor creates before any of them can be
 * called.
 */
package com.fenretro.inteligentthemometer.ui.view.customdialog;

import android.content.Context;

import com.fenretro.inteligentthemometer.R;

import java.util.List;

public class SingleChoiceDialog extends AbstractChoickDialog {
	private SingleChoicAdapter<String> mSingleChoicAdapter;

	public SingleChoiceDialog(Context context, List<String> list,
			boolean cancel) {
		super(context, list, cancel);

		initData();

	}

	protected void initData() {
		mSingleChoicAdapter = new SingleChoicAdapter<String>(mContext, mList,
				R.drawable.selector_checkbox2);

		mListView.setAdapter(mSingleChoicAdapter);
		mListView.setOnItemClickListener(mSingleChoicAdapter);
		Utils.setListViewHeightBasedOnChildren(mListView);

	}

	/*
	 * ======以下为业务接口用来获取数据==============
	 */

	public int getSelectItem() {
		return mSingleChoicAdapter.getSelectItem();
	}

	public Object getItemContent(int postion) {
		return mSingleChoicAdapter.getItem(postion);
	}

	public void refreshData(List<String> allBabyinfo) {

		mSingleChoicAdapter.refreshData(allBabyinfo);

	}

	public void clear() {
		mSingleChoicAdapter.clear();
	}

	public void setSelectItem(int selectItem) {
		mSingleChoicAdapter.setSelectItem(selectItem);
	}

	/*
	 * =======以上为业务接口======
	 */
}
