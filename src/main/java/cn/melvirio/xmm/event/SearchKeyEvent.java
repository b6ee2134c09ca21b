/*
 * Plain event holder that pairs a type code with a search key string.
 */
package cn.melvirio.xmm.event;

/**
 * 消息事件，搜索关键字
 */
public class SearchKeyEvent {
    public int type;
    public String key;

    public SearchKeyEvent(int type, String key) {
        super();
        this.type = type;
        this.key = key;
    }
}
