/*
 * Stores blood glucose target ranges and the last measurement record as JSON strings in
 * preferences. Targets are keyed by a prefix plus DeviceInfo.uid read at call time. The last
 * record is keyed by a prefix plus a family user id, so saveLastRecord and getLastRecord only meet
 * when the record's getFamilyUserId equals the user's getId. getTarget falls back to fixed
 * defaults, so it never returns null, while getLastRecord may.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseRecordBean;
import com.fenretro.inteligentthemometer.ui.bloodglucose.bean.BloodGlucoseTargetBean;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

/**
 * Description: 血糖缓存数据
 */
public enum BloodGlucoseCache {

    INSTANCE;

    BloodGlucoseCache() {

    }

    /**
     * Suffixed with DeviceInfo.uid on every read and write, so each uid value has its own saved
     * target.
     */
    private String KEY_TARGET = "BloodGlucose_target";//血糖测量目标
    /**
     * Suffixed with a family user id, giving one last record per family user.
     */
    private String KEY_RECORD = "BloodGlucose_record";//最后一条血糖测量记录

    /**
     * 保存血糖目标缓存
     */
    public void saveTarget(BloodGlucoseTargetBean bean) {

        // A null bean is ignored and the previously saved target stays in place.
        if (bean != null) {
            String beanStr = JSON.toJSONString(bean);
            PreferencesUtils.putString(KEY_TARGET + DeviceInfo.uid, beanStr);
        }

    }

    /**
     * 获取血糖目标缓存
     */
    public BloodGlucoseTargetBean getTarget() {
        String str = PreferencesUtils.getString(KEY_TARGET + DeviceInfo.uid);

        BloodGlucoseTargetBean bean;

        // Covers both a missing key and a stored empty string; a non-empty string that parses to
        // null also gets the defaults.
        if (TextUtils.isEmpty(str)) {
            bean = getTargetDefault();
        } else {
            bean = JSON.parseObject(str, BloodGlucoseTargetBean.class);
            if (bean == null) {
                bean = getTargetDefault();
            }
        }

        return bean;
    }

    /**
     * 获取血糖默认目标
     */
    public BloodGlucoseTargetBean getTargetDefault() {
        // A new bean is built on each call, so callers may change it without touching other
        // callers' copies.
        BloodGlucoseTargetBean bean = new BloodGlucoseTargetBean();
        bean.setLimosisMin(3.9f);
        bean.setLimosisMax(6.1f);
        bean.setBeforeMealMin(4.0f);
        bean.setBeforeMealMax(7.0f);
        bean.setAfterMealMin(6.7f);
        bean.setAfterMealMax(11.1f);
        bean.setBeforeSleepMin(4.0f);
        bean.setBeforeSleepMax(7.0f);
        return bean;
    }

    /**
     * 保存最后一条血糖记录
     */
    public void saveLastRecord(BloodGlucoseRecordBean mRecordBean) {
        if (mRecordBean != null) {
            String beanStr = JSON.toJSONString(mRecordBean);
            // The key comes from the record itself, so a record whose family user id differs from
            // the one later passed to getLastRecord is never found.
            PreferencesUtils.putString(KEY_RECORD + mRecordBean.getFamilyUserId(), beanStr);
        }
    }

    /**
     * 获取最后一条血糖记录
     */
    public BloodGlucoseRecordBean getLastRecord(FamilyUserBean familyUserBean) {
        // A null user returns null; so does a user with no stored record.
        if (familyUserBean == null) {
            return null;
        }
        String str = PreferencesUtils.getString(KEY_RECORD + familyUserBean.getId());
        return TextUtils.isEmpty(str) ? null : JSON.parseObject(str, BloodGlucoseRecordBean.class);
    }

}
