/*
 * Plain holder with no logic that pairs a member id with a list of text rows; nothing here checks
 * or copies the list.
 */
package fenrolix.com.taxilibrary.bean.temp;

import java.util.ArrayList;

/**
 * 一个家庭成员待上传的最近体温（每项为一条体温记录的 json 文本）
 */
public class RecentlyUploadUserTempsBean {
    /** 家庭成员 id */
    private int id;
    private ArrayList<String> temp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<String> getTemp() {
        return temp;
    }

    public void setTemp(ArrayList<String> temp) {
        this.temp = temp;
    }
}
