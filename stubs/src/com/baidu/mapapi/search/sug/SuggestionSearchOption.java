// 替身 (stand-in): 百度联想检索的参数。
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

/**
 * Setters drop their arguments here; Baidu's option stores them.
 */
public class SuggestionSearchOption {

    public SuggestionSearchOption city(String city) {
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        return this;
    }

    public SuggestionSearchOption location(LatLng location) {
        return this;
    }
}
