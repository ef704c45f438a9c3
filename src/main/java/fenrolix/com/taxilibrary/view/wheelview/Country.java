/*
 * Plain mutable holder for a city's name, code and list of district names.
 */
package fenrolix.com.taxilibrary.view.wheelview;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据中的一个城市：名称、编码和下属区县名称
 */
public class Country {

    private String city;
    private String cityCode;
    /**
     * Initialized empty and returned directly by getList. There is no setter, so callers fill this
     * list.
     */
    private List<String> list = new ArrayList<String>();

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<String> getList() {
        return list;
    }
}
