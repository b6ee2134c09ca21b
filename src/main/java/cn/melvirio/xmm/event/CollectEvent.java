/*
 * Plain event holder with public fields: a type code, an item id and the new collected flag.
 */
package cn.melvirio.xmm.event;

/**
 * 消息事件，收藏状态变化
 */
public class CollectEvent {
    public int type;
    public String id;
    public boolean isCollect;

    public CollectEvent(int type, String id, boolean isCollect) {
        super();
        this.type = type;
        this.id = id;
        this.isCollect = isCollect;
    }
}
