/*
 * Static registry of pager configs keyed by type and shared by every instance; the map starts
 * null, so setMap must run before put, get or clear.
 */
package com.sn.common.pagination;

import java.util.Map;

public class PagerConfigInfos {

	private static Map<String, PagerConfigInfo> map;

	public static void put(String type, PagerConfigInfo pagerConfigInfo) {
		map.put(type, pagerConfigInfo);
	}

	public static PagerConfigInfo get(String type) {
		return map.get(type);
	}

	public static void clear() {
		map.clear();
	}

	public Map<String, PagerConfigInfo> getMap() {
		return map;
	}

	public void setMap(Map<String, PagerConfigInfo> map) {
		PagerConfigInfos.map = map;
	}
}
