/*
 * Builds a title bar by inflating one layout into the vertical base bar and exposing its back
 * icon, title, menu image, menu text and bottom line as public fields. Builder collects options,
 * and create() makes a fresh bar and applies only the options that were set, so unset parts keep
 * what the layout gives them. The back icon finishes the hosting Activity, and both menu views
 * share one handler that forwards to the builder's listener.
 */
package cn.melvirio.aframework.titlebar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.xmm.R;

/**
 * 默认标题栏: 返回图标(点击关闭页面)、标题、右侧菜单图片或文字、底部分割线, 用 Builder 创建
 */
public class DefaultTitlebar extends BaseTitlebar {

    public ImageView iv_back;
    public TextView tv_title;
    public ImageView iv_menu;
    public TextView tv_menu;
    public View line;

    public DefaultTitlebar(Context context) {
        super(context);
        // With attachToRoot true the layout's views become children of the bar, so the
        // findViewById calls below only work after this inflate.
        LayoutInflater.from(context).inflate(R.layout.af_titlebar_default, this, true);
        iv_back = (ImageView) findViewById(R.id.af_iv_back);
        tv_title = (TextView) findViewById(R.id.af_tv_title);
        iv_menu = (ImageView) findViewById(R.id.af_iv_menu);
        tv_menu = (TextView) findViewById(R.id.af_tv_menu);
        line = findViewById(R.id.af_line);
    }

    public static class Builder {

        private final Context context;
        private int backImage;
        private CharSequence title;
        private int menuImage;
        private String menuText;
        private OnClickMenuListener menuListener;
        private int lineHeight = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackImage(int backImage) {
            this.backImage = backImage;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMenuImage(int menuImage) {
            this.menuImage = menuImage;
            return this;
        }

        public Builder setMenuText(String menuText) {
            this.menuText = menuText;
            return this;
        }

        public Builder setMenuListener(OnClickMenuListener menuListener) {
            this.menuListener = menuListener;
            return this;
        }

        /**
         * 底部分割线高度(px), 0 不显示
         */
        public Builder setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        /**
         * Each call inflates a new bar from the current builder values, so one builder can create
         * several bars.
         */
        public DefaultTitlebar create() {
            final DefaultTitlebar titlebar = new DefaultTitlebar(context);
            // 0 means no back image was set; the back icon then keeps the layout's own image and
            // visibility and gets no click listener.
            if (backImage != 0) {
                titlebar.iv_back.setImageResource(backImage);
                titlebar.iv_back.setVisibility(VISIBLE);
                titlebar.iv_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish() needs an Activity; with any other Context the click does
                        // nothing.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
            titlebar.tv_title.setText(title);
            // The handler reads the builder's menuListener at click time, so a listener set on the
            // builder after create() still receives clicks.
            OnClickListener menuClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onClickMenu(v);
                    }
                }
            };
            if (menuImage != 0) {
                titlebar.iv_menu.setImageResource(menuImage);
                titlebar.iv_menu.setVisibility(VISIBLE);
                titlebar.iv_menu.setOnClickListener(menuClick);
            }
            // Image and text are independent: when both are set, both views show and share the
            // same handler.
            if (!TextUtils.isEmpty(menuText)) {
                titlebar.tv_menu.setText(menuText);
                titlebar.tv_menu.setVisibility(VISIBLE);
                titlebar.tv_menu.setOnClickListener(menuClick);
            }
            // 0 hides the line and a positive value becomes its height in px; negative values,
            // including the default -1, match neither branch and leave the line as inflated.
            if (lineHeight == 0) {
                titlebar.line.setVisibility(GONE);
            } else if (lineHeight > 0) {
                ViewGroup.LayoutParams params = titlebar.line.getLayoutParams();
                params.height = lineHeight;
                titlebar.line.setLayoutParams(params);
            }
            return titlebar;
        }
    }
}
