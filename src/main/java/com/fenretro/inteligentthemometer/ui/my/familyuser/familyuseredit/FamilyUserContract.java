/*
 * Ties the family-member edit presenter to its view: the view sends each edited field and the save
 * and back actions to the presenter, and the presenter answers with member data, errors, a saved
 * id or a finish request.
 */
package com.fenretro.inteligentthemometer.ui.my.familyuser.familyuseredit;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;
import fenrolix.com.taxilibrary.bean.Gender;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.bean.temp.Relation;

public class FamilyUserContract {

    interface Presenter extends BasePresenter {
        void editNickname(String nickname);

        void editGender(Gender gender);

        void editBirthday(String brithday);

        void editWeight(int weight);

        void editStature(int stature);

        void editRelation(Relation relation);

        void onBackBtnClick();

        void save();

        void setChangHeadImage(boolean b);
    }

    interface View extends BaseView<Presenter> {
        void showUserInfo(FamilyUserBean userInfo);

        void titleAdd();

        void showEditError(String error);

        /**
         * Receives the id the member was saved under; the fragment uses it in the preferences key
         * for the avatar path.
         */
        void showSaveSuccess(String id);

        void finish();
    }
}
