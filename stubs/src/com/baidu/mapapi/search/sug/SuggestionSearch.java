// 替身 (stand-in): 百度联想检索。应用从不注册联想结果的监听器，替身不发检索，requestSuggestion 返回 false。
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    private SuggestionSearch() {
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        return false;
    }

    public void destroy() {
    }
}
