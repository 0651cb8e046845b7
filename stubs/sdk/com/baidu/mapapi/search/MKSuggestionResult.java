/* Stand-in for the Baidu search SDK's MKSuggestionResult: the places suggested for a text. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {

	ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();

	public int getSuggestionNum() {
		return suggestions.size();
	}

	public MKSuggestionInfo getSuggestion(int index) {
		return suggestions.get(index);
	}
}
