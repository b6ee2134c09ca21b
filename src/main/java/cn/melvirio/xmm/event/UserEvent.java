/*
 * Plain event holder that carries only an int type code.
 */
package cn.melvirio.xmm.event;

/**
 * 消息事件，用户状态变化
 */
public class UserEvent {
    public int type;

    public UserEvent(int type) {
        super();
        this.type = type;
    }
}
