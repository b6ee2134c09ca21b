/*
 * Subclasses the design library TabLayout without adding behaviour, forwarding the three standard
 * view constructors so layouts can reference this class by its own package name.
 */
package cn.melvirio.xmm.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 页面顶部的选项卡，基于 design 库的 TabLayout，页面只调用 setupWithViewPager。
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
