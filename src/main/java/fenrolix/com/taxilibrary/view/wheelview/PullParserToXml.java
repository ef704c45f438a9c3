/*
 * Builds a province-to-cities map from an XML pull parser and keeps provinces in document order in
 * a LinkedHashMap. A province start tag opens a new city list named by its first attribute, a city
 * start tag creates a Country from its first attribute (name) and third attribute (code), and each
 * area tag appends its name to the latest Country. Cities join the list at their end tag, and the
 * list is stored under the province name at the province end tag. On a parse or I/O error the
 * stack trace is printed and the map built so far is returned.
 */
package fenrolix.com.taxilibrary.view.wheelview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullParserToXml {
    public static Map<String, List<Country>> getManeger(XmlPullParser parer) {
        // Stays null until START_DOCUMENT is seen, so the parser must be positioned at the start
        // of the document when it is passed in.
        Map<String, List<Country>> map = null;
        int evenType = 0;
        ArrayList<Country> list = null;
        String pro = null;
        Country c = null;
        try {
            evenType = parer.getEventType();
            while (evenType != XmlPullParser.END_DOCUMENT) {
                String node = parer.getName();
                switch (evenType) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new LinkedHashMap<String, List<Country>>();
                        break;
                    case XmlPullParser.START_TAG:

                        if ("province".equalsIgnoreCase(node)) {
                            list = new ArrayList<Country>();
                            pro = parer.getAttributeValue(0);

                        }
                        if ("city".equalsIgnoreCase(node)) {
                            c = new fenrolix.com.taxilibrary.view.wheelview.Country();
                            String cityPro = parer.getAttributeName(0);
                            String city = parer.getAttributeValue(0);
                            String cityCode = parer.getAttributeValue(2);
                            // Name and code are set only when the first attribute is called name;
                            // otherwise the Country is still added at its end tag with neither
                            // set.
                            if ("name".equals(cityPro)) {
                                c.setCity(city);
                                c.setCityCode(cityCode);
                            }
                        }
                        if ("area".equals(node)) {
                            String areaCity = parer.getAttributeName(0);
                            String area = parer.getAttributeValue(0);
                            if ("name".equals(areaCity)) {
                                c.getList().add(area);
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("province".equalsIgnoreCase(node)) {
                            map.put(pro, list);
                        }

                        if ("city".equals(node)) {
                            list.add(c);
                        }

                        break;
                }
                evenType = parer.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return map;
    }
}
