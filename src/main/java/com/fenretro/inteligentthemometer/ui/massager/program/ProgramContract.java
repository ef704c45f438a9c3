/*
 * Pairs the program screen's presenter and view; the presenter exposes tab-change and data-loading
 * calls.
 */
package com.fenretro.inteligentthemometer.ui.massager.program;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

public interface ProgramContract {

    interface Presenter extends BasePresenter {

        void onTabChange();

        void initData();
    }

    interface View extends BaseView<Presenter> {

    }
}
