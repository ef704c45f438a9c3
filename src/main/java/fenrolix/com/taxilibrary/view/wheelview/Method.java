/*
 * Static helpers that turn a province map into string lists for pickers. Provinces are addressed
 * by their index in the map's iteration order, so with the LinkedHashMap built by PullParserToXml,
 * index 0 is the first province in the XML. The position-based methods walk the entries, count
 * with i and return null when the index is past the end. The list-based overloads take one field
 * from every Country in order.
 */
package fenrolix.com.taxilibrary.view.wheelview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class Method {

	/**
	 * Keys come back in the map's iteration order, which is what lines up the indexes used by
	 * getCity, getCityCode and getArea with this list.
	 */
	public static List<String> getProvince(Map<String, List<Country>> map) {
		List<String> list = new ArrayList<String>();
		Set<Entry<String, List<Country>>> set = map.entrySet();
		Iterator<Entry<String, List<Country>>> iter = set.iterator();
		while (iter.hasNext()) {
			Entry<String, List<Country>> m = iter.next();
			list.add(m.getKey());
		}
		return list;
	}
	public static List<String> getCity(Map<String, List<Country>> map,int position){
		List<String> list=null;
		Set<Entry<String, List<Country>>> set =map.entrySet();
		Iterator<Entry<String, List<Country>>> iter=set.iterator();
		int i=0;
		while(iter.hasNext()){
			Entry<String,List<Country>> m=iter.next();
			if(position==i){
				List<Country>l=m.getValue();
				list=getCity(l);
				break;
			}
	 
			i++;
		}
		return list;
	}

	public static List<String> getCityCode(Map<String, List<Country>> map,int position){
		List<String> list=null;
		Set<Entry<String, List<Country>>> set =map.entrySet();
		Iterator<Entry<String, List<Country>>> iter=set.iterator();
		int i=0;
		while(iter.hasNext()){
			Entry<String,List<Country>> m=iter.next();
			if(position==i){
				List<Country>l=m.getValue();
				list=getCityCode(l);
				break;
			}

			i++;
		}
		return list;
	}

	public static List<String> getCity(List<Country> l) {
		List<String> list=new ArrayList<String>();
		Iterator<Country> iter=l.iterator();
		while(iter.hasNext()){
			Country city= iter.next();
			String cityName=city.getCity();
			list.add(cityName);
		}
		return list;
	}

	public static List<String> getCityCode(List<Country> l) {
		List<String> list=new ArrayList<String>();
		Iterator<Country> iter=l.iterator();
		while(iter.hasNext()){
			Country city= iter.next();
			String cityName=city.getCityCode();
			list.add(cityName);
		}
		return list;
	}

	/**
	 * falg picks the province and position picks the city inside it; for example, falg 1 and
	 * position 0 give the area list of the first city of the second province, or null if either
	 * index is out of range.
	 */
	public static List<String> getArea(Map<String, List<Country>> map,int position,int falg){
		List<String> list=null;
		Set<Entry<String, List<Country>>> set =map.entrySet();
		Iterator<Entry<String, List<Country>>> iter=set.iterator();
		int i=0;
		while(iter.hasNext()){
			Entry<String,List<Country>> m=iter.next();
			if(i==falg){
				List<Country>l=m.getValue();
				list=getArea(l,position);
				break;
			}
	 
			i++;
		}
		return list;
	}
	public static List<String> getArea(List<Country> l,int position){
		List<String> list=null;
		Iterator<Country> iter=l.iterator();
		int i=0;
		while(iter.hasNext()){
			Country city= iter.next();			
			if(position==i){			 
				list=city.getList();
				break;
			}
	 
			i++;
			
		}
		return list;
	}
}
