/*
 * Keeps the account's member list, and the last member chosen per device type, in preferences as
 * fastjson text. Every read parses the stored text again and nothing is held in memory, so callers
 * get fresh objects each time and edits to them stay unsaved until written back. Last-chosen
 * members are stored as full copies, not ids, so a later list save does not update them.
 */
package fenrolix.com.taxilibrary.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

/**
 * 家庭成员缓存（保存在 SharedPreferences）：账号的成员列表，以及每种设备最后选择的成员。
 * 类型：1048592 体温（默认的"最后一次"成员），1048593 血糖，1048594 血压。
 */
public class FamilyUserCache {

    public static final int TYPE_TEMPERATURE = 1048592;
    public static final int TYPE_GLUCOSE = 1048593;
    public static final int TYPE_PRESSURE = 1048594;

    private static final String KEY_LIST = "FAMILY_USER_LIST";
    /**
     * The type is appended to this prefix; for example, type 1048594 reads and writes
     * FAMILY_USER_LAST_1048594.
     */
    private static final String KEY_LAST_USER = "FAMILY_USER_LAST_";

    private static FamilyUserCache instance;

    private FamilyUserCache() {
    }

    public static synchronized FamilyUserCache getInstance() {
        if (instance == null) {
            instance = new FamilyUserCache();
        }
        return instance;
    }

    /** 保存账号的成员列表（null 清空） */
    public void saveFamilyUserBeanList(List<FamilyUserBean> list) {
        PreferencesUtils.putString(KEY_LIST, list == null ? null : JSON.toJSONString(list));
    }

    /** 成员列表，没有时为空列表 */
    public List<FamilyUserBean> getFamilyUserBeanList() {
        String str = PreferencesUtils.getString(KEY_LIST);
        if (str == null) {
            return new ArrayList<FamilyUserBean>();
        }
        List<FamilyUserBean> list = JSON.parseArray(str, FamilyUserBean.class);
        return list == null ? new ArrayList<FamilyUserBean>() : list;
    }

    /** 默认成员：列表的第一个（账号本人），没有成员时为 null */
    public FamilyUserBean getDefaultUser() {
        List<FamilyUserBean> list = getFamilyUserBeanList();
        // Takes index 0, so the order of the saved list decides the fallback for getLastUser and
        // getGlucoseUser.
        return list.isEmpty() ? null : list.get(0);
    }

    /** 列表中 id 对应的成员，没有时为 null */
    public FamilyUserBean getFamilyUserBean(int id) {
        // Linear scan of a freshly parsed list; if ids repeat, it returns the first match.
        for (FamilyUserBean bean : getFamilyUserBeanList()) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    /** 体温最后选择的成员 */
    public void saveLastUser(FamilyUserBean bean) {
        saveLastUser(bean, TYPE_TEMPERATURE);
    }

    /** 保存 type 类型设备最后选择的成员（null 清除） */
    public void saveLastUser(FamilyUserBean bean, int type) {
        PreferencesUtils.putString(KEY_LAST_USER + type, bean == null ? null : JSON.toJSONString(bean));
    }

    public void saveLastBooldPressureUser(FamilyUserBean bean) {
        saveLastUser(bean, TYPE_PRESSURE);
    }

    /** 体温最后选择的成员；未选择时为默认成员 */
    public FamilyUserBean getLastUser() {
        FamilyUserBean bean = getUser(TYPE_TEMPERATURE);
        // Falls back to the default only when nothing is stored for the temperature type.
        return bean != null ? bean : getDefaultUser();
    }

    public FamilyUserBean getPressureUser() {
        // Unlike the temperature and glucose getters, this has no fallback and returns null when
        // no pressure member is stored.
        return getUser(TYPE_PRESSURE);
    }

    /** 血糖最后选择的成员；未选择（或已删除）时为默认成员 */
    public FamilyUserBean getGlucoseUser() {
        FamilyUserBean bean = getUser(TYPE_GLUCOSE);
        return bean != null ? bean : getDefaultUser();
    }

    /** 清除 type 类型设备最后选择的成员 */
    public void deleteUser(int type) {
        saveLastUser(null, type);
    }

    private FamilyUserBean getUser(int type) {
        String str = PreferencesUtils.getString(KEY_LAST_USER + type);
        // Null when the key holds nothing; otherwise parses the saved copy.
        return str == null ? null : JSON.parseObject(str, FamilyUserBean.class);
    }
}
