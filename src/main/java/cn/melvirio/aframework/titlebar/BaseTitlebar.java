/*
 * Vertical LinearLayout base for title bars, with OnClickMenuListener as the callback type
 * concrete bars use for their right-hand menu.
 */
package cn.melvirio.aframework.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标题栏基类, AfActivity 把 initTitlebar() 返回的标题栏放在内容上面
 */
public abstract class BaseTitlebar extends LinearLayout {

    public BaseTitlebar(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * 点击右侧菜单(图片或文字)
     */
    public interface OnClickMenuListener {
        void onClickMenu(View v);
    }
}
