/* Stand-in for the Baidu search SDK's MKSuggestionInfo: one suggested place, by city and key. */
package com.baidu.mapapi.search;

public class MKSuggestionInfo {

	public String city;
	public String key;
}
