// Stand-in for Banner 1.4.10 (com.youth.banner.Banner): a looping ViewPager whose pages come from the image
// loader, with dot indicators, autoplay (unless isAutoPlay(false)), clicks and page changes reported with
// the 0-based position in the image list.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private int delayTime = 2000;
    private boolean isAutoPlay = true;
    private List imageUrls = new ArrayList();
    private final List<View> imageViews = new ArrayList<>();
    private int count;
    private int currentItem;
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private final ViewPager viewPager;
    private final LinearLayout indicator;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && isAutoPlay) {
                currentItem = currentItem % (count + 1) + 1;
                if (currentItem == 1) {
                    viewPager.setCurrentItem(currentItem, false);
                    post(task);
                } else {
                    viewPager.setCurrentItem(currentItem);
                    postDelayed(task, delayTime);
                }
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs argument only goes to FrameLayout here, unlike the library's Banner, which reads
     * its XML attributes (such as delay time, autoplay and indicator sizes) from it. In this stub,
     * values set in a layout file have no effect, and only the setters change the defaults.
     */
    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        int pad = dp(10);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    private int dp(int value) {
        return (int) (getResources().getDisplayMetrics().density * value);
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls == null ? new ArrayList() : imageUrls;
        this.count = this.imageUrls.size();
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    /** 按当前设置建好各页并开始轮播 */
    @SuppressWarnings("unchecked")
    public Banner start() {
        stopAutoPlay();
        imageViews.clear();
        indicator.removeAllViews();
        // 多于一张时首尾各多一页, 用来无缝循环: [最后一张, 1..count, 第一张]
        int pages = count > 1 ? count + 2 : count;
        for (int i = 0; i < pages; i++) {
            Object url = imageUrls.get(toRealPosition(i));
            View view = imageLoader == null ? null : imageLoader.createImageView(getContext());
            if (view == null) {
                view = new ImageView(getContext());
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            final int position = toRealPosition(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), url, view);
            }
            imageViews.add(view);
        }
        if (count > 1) {
            int size = dp(6), margin = dp(3);
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(margin, 0, margin, 0);
                indicator.addView(dot, lp);
            }
        }
        currentItem = count > 1 ? 1 : 0;
        viewPager.removeOnPageChangeListener(this);
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentItem, false);
        updateIndicator(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        removeCallbacks(task);
        if (isAutoPlay && count > 1) {
            postDelayed(task, delayTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(task);
    }

    /** 页码 (含首尾两页) 换成列表里的位置 */
    public int toRealPosition(int position) {
        if (count <= 1) return 0;
        int realPosition = (position - 1) % count;
        return realPosition < 0 ? realPosition + count : realPosition;
    }

    private void updateIndicator(int realPosition) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == realPosition ? 0xffffffff : 0x88ffffff);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    /** 按住时停止轮播 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            startAutoPlay();
        } else if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(toRealPosition(position));
        }
        updateIndicator(toRealPosition(position));
    }

    /** 停在首尾的多余页时不动画地跳回对应的真页 */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
        if (count > 1 && state == ViewPager.SCROLL_STATE_IDLE) {
            if (currentItem == 0) {
                viewPager.setCurrentItem(count, false);
            } else if (currentItem == count + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = imageViews.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
