/*
 * Hosts the family member edit screen and owns the TakePhoto instance used to pick a head image.
 * getFragment reads the intent extras, builds the fragment and hands the fragment and the member
 * to a new FamilyUserPresenter. TakePhoto is created lazily and is passed the activity's onCreate,
 * onSaveInstanceState and onActivityResult calls so it can restore its state and receive the
 * picked picture. Its success callback passes the image path to the fragment, and permission
 * requests go through invoke and onRequestPermissionsResult.
 */
package com.fenretro.inteligentthemometer.ui.my.familyuser.familyuseredit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

/**
 * 家庭成员添加/编辑页面：承载 FamilyUserFragment，extra "FamilyUserBean" 为要编辑的成员（没有则为新增），
 * 头像由本页的 TakePhoto 选取后交给 fragment
 */
public class FamilyUserEditActivity extends BaseShuckActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Kept so that takeSuccess can reach the fragment; it is set in getFragment, which must run
     * before any photo result arrives.
     */
    private FamilyUserFragment mFragment;
    private TakePhoto takePhoto;
    /**
     * The pending call saved while a permission answer is awaited; onRequestPermissionsResult
     * hands it back to the library.
     */
    private InvokeParam invokeParam;

    @Override
    protected BaseFragment getFragment() {
        FamilyUserBean userBean = getIntent().getParcelableExtra("FamilyUserBean");
        // When the isMainTheme extra is missing, it defaults to true.
        mFragment = FamilyUserFragment.newInstance(getIntent().getBooleanExtra("isMainTheme", true));
        new FamilyUserPresenter(mFragment, userBean);
        return mFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTakePhoto().onCreate(savedInstanceState);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // bind wraps the implementation in a proxy that asks invoke for a permission check
            // before the camera or album call runs.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees the result before the base class does, so it can turn it into a
        // takeSuccess, takeFail or takeCancel callback.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        mFragment.setHeadImage(result.getImage().getOriginalPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.e("FamilyUserEditActivity", "图片返回失败 " + msg);
    }

    @Override
    public void takeCancel() {
        Log.e("FamilyUserEditActivity", "图片返回取消");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
