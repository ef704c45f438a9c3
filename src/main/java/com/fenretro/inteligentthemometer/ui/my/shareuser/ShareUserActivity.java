/*
 * Supplies a new ShareUserFragment from getFragment as the content of this BaseShuckActivity shell
 * for the share-user screen.
 */
package com.fenretro.inteligentthemometer.ui.my.shareuser;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;

public class ShareUserActivity extends BaseShuckActivity {
    @Override
    protected BaseFragment getFragment() {
        return ShareUserFragment.newInstance();
    }
}
