/*
 * Builds styled text one segment at a time: the builder holds a pending segment and its styles,
 * and append() or create() flushes them into a single SpannableStringBuilder before the next
 * segment starts. create() returns that same SpannableStringBuilder object.
 */
package cn.melvirio.aframework.utils;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;

/**
 * 富文本：getBuilder(text).setXxx(..).append(text2).setXxx(..).create()，
 * 每个 setXxx 作用于最近一次加入的那段文字
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        private CharSequence text;
        /**
         * Integer rather than int, so null can mean no colour and 0 stays usable as a real colour.
         */
        private Integer foregroundColor;
        /**
         * -1 marks the ratio as unset, so a ratio of exactly -1 is never applied; xProportion
         * works the same way.
         */
        private float proportion = -1;
        private float xProportion = -1;
        private ClickableSpan clickSpan;

        private Builder(CharSequence text) {
            this.text = text;
        }

        /**
         * 前景色（文字颜色）
         */
        public Builder setForegroundColor(@ColorInt int color) {
            this.foregroundColor = color;
            return this;
        }

        /**
         * 字体大小的比例
         */
        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        /**
         * 字体横向的比例
         */
        public Builder setXProportion(float proportion) {
            this.xProportion = proportion;
            return this;
        }

        /**
         * 点击事件（TextView 需要 setMovementMethod(LinkMovementMethod.getInstance())）
         */
        public Builder setClickSpan(ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        public Builder append(CharSequence text) {
            setSpan();
            this.text = text;
            return this;
        }

        public SpannableStringBuilder create() {
            // Calling create() again flushes an empty segment and returns the same builder with
            // its earlier spans.
            setSpan();
            return mBuilder;
        }

        /**
         * 把当前这段文字和它的样式加入 mBuilder，然后重置样式
         */
        private void setSpan() {
            // A null segment is appended as empty text, so its styles cover a zero-length range.
            if (text == null) {
                text = "";
            }
            int start = mBuilder.length();
            mBuilder.append(text);
            int end = mBuilder.length();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of a segment from
            // taking on its styles.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            // 点击先设置，前景色后设置，这样文字颜色以 setForegroundColor 为准
            if (clickSpan != null) {
                mBuilder.setSpan(clickSpan, start, end, flag);
            }
            if (foregroundColor != null) {
                mBuilder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            }
            if (proportion != -1) {
                mBuilder.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
            }
            if (xProportion != -1) {
                mBuilder.setSpan(new ScaleXSpan(xProportion), start, end, flag);
            }
            // Resetting here limits each style to one segment:
            // getBuilder("A").setForegroundColor(red).append("BC").setProportion(1.5f).create()
            // colours range 0–1 and enlarges range 1–3.
            text = null;
            foregroundColor = null;
            proportion = -1;
            xProportion = -1;
            clickSpan = null;
        }
    }
}
