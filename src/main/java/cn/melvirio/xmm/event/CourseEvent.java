/*
 * Plain event holder with a type code and an id; the no-arg constructor leaves them 0 and null.
 */
package cn.melvirio.xmm.event;

/**
 * 消息事件，课程变化
 */
public class CourseEvent {
    public int type;
    public String id;

    public CourseEvent() {
        super();
    }

    public CourseEvent(int type, String id) {
        super();
        this.type = type;
        this.id = id;
    }
}
