/*
 * Plain data holder with no logic; JSON parsing fills it through the setters, and readers get the
 * values back unchanged.
 */
package fenrolix.com.taxilibrary.bean.temp;

import java.util.List;

/**
 * 从服务器下载的一位家庭成员一天的体温：tempList 每项为一小时的体温（逗号分隔）
 */
public class DownloadUserTempBean {

    private int familyUserId;
    /** yyyy-MM-dd */
    private String date;
    /**
     * Each entry is one hour's comma separated text, left unparsed here; the list is null if the
     * field was absent.
     */
    private List<String> tempList;

    public int getFamilyUserId() {
        return familyUserId;
    }

    public void setFamilyUserId(int familyUserId) {
        this.familyUserId = familyUserId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getTempList() {
        return tempList;
    }

    public void setTempList(List<String> tempList) {
        this.tempList = tempList;
    }
}
