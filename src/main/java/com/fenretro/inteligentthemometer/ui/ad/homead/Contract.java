/*
 * Pairs the presenter, which fetches the ad and runs the countdown, with the view, which shows the
 * image, the link and the seconds left, and opens the home screen.
 */
package com.fenretro.inteligentthemometer.ui.ad.homead;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

public class Contract {

    interface Presenter extends BasePresenter {
        void getADIamge();
        void onResume();
        void onDestroy();

    }

    interface View extends BaseView<Presenter> {
        void showAD(String url);

        void noShowAd();

        void setLink(String link);

        void startHomeActivity();

        void setTime(int time);
    }
}
