/*
 * A banner view built entirely in code: a CBViewPager fills it, and a bar over its bottom edge
 * holds a one-line caption and a row of indicator dots. setPages gives the pager an adapter that
 * asks the holder creator for a fresh Holder per page. setPageIndicator builds one dot per page,
 * and showPage keeps the caption and dots in step on every page selection. Auto-turning posts a
 * runnable on a Handler that advances one page and reposts itself until stopTurning removes it.
 */
package net.peldavan.yiping.views.convenientbanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 翻页，底部一栏显示当前页的标题和指示点，可以定时自动翻页。
 * 页面、标题栏和指示点都在代码里建，布局里只放这个控件。
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * 翻页效果，DefaultTransformer 即 ViewPager 本身的平移。
     */
    public enum Transformer {
        /**
         * The only value; setPageTransformer takes it and leaves the pager with its default
         * sliding.
         */
        DefaultTransformer
    }

    /**
     * 轮播图一页的视图：createView 建视图，updateUI 填这一页的数据。
     */
    public interface Holder<T> {
        View createView(Context context);

        void updateUI(Context context, int position, T data);
    }

    private Context mContext;
    private CBViewPager viewPager;
    private TextView captionView;
    private LinearLayout pointContainer;
    /**
     * Starts empty, so a showPage call that runs before setPages finds no caption and leaves the
     * text alone.
     */
    private List<String> mCaptions = new ArrayList<>();
    /**
     * setPages sets this; setPageIndicator reads it for the dot count and the auto-turn task for
     * wrap-around. A setPageIndicator call made before setPages therefore builds no dots until
     * setPages rebuilds them.
     */
    private int mPageCount;
    /**
     * 指示点的两张图：[0] 当前页，[1] 其他页；为 null 时不显示点。
     */
    private int[] page_indicatorId;
    private long autoTurningTime;
    private Handler turningHandler = new Handler();

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        float density = getResources().getDisplayMetrics().density;

        viewPager = new CBViewPager(context);
        // Added first, so the bottom bar added after it is drawn on top of the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //底部半透明的一栏：左边标题，右边指示点
        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        bottomBar.setPadding((int) (10 * density), (int) (5 * density), (int) (10 * density), (int) (5 * density));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomBar, barParams);

        captionView = new TextView(context);
        captionView.setTextColor(Color.WHITE);
        captionView.setTextSize(14);
        captionView.setSingleLine(true);
        captionView.setEllipsize(TextUtils.TruncateAt.END);
        bottomBar.addView(captionView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.addView(pointContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Page changes made by swiping and by the auto-turn task's setCurrentItem both arrive
        // here, keeping the caption and dots in step.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * 每条数据一页，页面由 holderCreator 建的 Holder 来画；captions 与 datas 一一对应。
     */
    public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> holderCreator,
            List<T> datas, List<String> captions) {
        // 复制一份：调用方之后改自己的列表，不影响已经显示的页
        final List<T> pages = new ArrayList<>(datas);
        // The captions are copied too. If there are fewer captions than pages, later pages leave
        // the caption text unchanged, because showPage skips positions past the list's end.
        mCaptions = new ArrayList<>(captions);
        mPageCount = pages.size();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = holderCreator.createHolder();
                View view = holder.createView(mContext);
                holder.updateUI(mContext, position, pages.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        //页数变了，指示点重建
        if (page_indicatorId != null) {
            // The dots are rebuilt only if they were set up before, so a banner without indicators
            // stays without dots.
            setPageIndicator(page_indicatorId);
        }
        showPage(viewPager.getCurrentItem());
        return this;
    }

    /**
     * 每页一个指示点，当前页用 page_indicatorId[0]，其他页用 page_indicatorId[1]。
     */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        this.page_indicatorId = page_indicatorId;
        pointContainer.removeAllViews();
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        // The dots get their images only in showPage below, which picks [0] for the current page
        // and [1] for the rest.
        for (int i = 0; i < mPageCount; i++) {
            ImageView point = new ImageView(mContext);
            point.setPadding(padding, 0, padding, 0);
            pointContainer.addView(point);
        }
        showPage(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
        // DefaultTransformer 用 ViewPager 自带的平移翻页，不加额外动画
        viewPager.setPageTransformer(true, null);
        return this;
    }

    /**
     * 每隔 autoTurningTime 毫秒翻到下一页，最后一页之后回到第一页。
     */
    public void startTurning(long autoTurningTime) {
        // 先停掉之前的，避免重复翻页
        stopTurning();
        // The interval is stored before the first post because the task reposts itself using this
        // field.
        this.autoTurningTime = autoTurningTime;
        turningHandler.postDelayed(adSwitchTask, autoTurningTime);
    }

    public void stopTurning() {
        turningHandler.removeCallbacks(adSwitchTask);
    }

    public void setPointViewVisible(boolean visible) {
        pointContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否允许手动滑动翻页。
     */
    public void setManualPageable(boolean manualPageable) {
        // CBViewPager's touch overrides read this flag; auto-turning through setCurrentItem still
        // works when swiping is off.
        viewPager.canPage = manualPageable;
    }

    private Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (mPageCount > 0) {
                // Wraps from the last page to the first: with 3 pages, item 2 goes to (2 + 1) % 3
                // = 0. The check above avoids a modulo by zero before setPages has supplied pages.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % mPageCount);
            }
            // The task reposts on every run, even with no pages, so the cycle continues until
            // stopTurning.
            turningHandler.postDelayed(this, autoTurningTime);
        }
    };

    //显示 position 页的标题，并点亮对应的指示点
    private void showPage(int position) {
        if (position < mCaptions.size()) {
            captionView.setText(mCaptions.get(position));
        }
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            ImageView point = (ImageView) pointContainer.getChildAt(i);
            // page_indicatorId is stored by then, since only setPageIndicator adds dots and it
            // stores the array first.
            point.setImageResource(i == position ? page_indicatorId[0] : page_indicatorId[1]);
        }
    }

    /**
     * 不允许手动翻页时不处理触摸的 ViewPager。
     */
    private static class CBViewPager extends ViewPager {
        private boolean canPage = true;

        public CBViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // When paging is off, both overrides return false, so the pager neither takes nor
            // intercepts the touch and a drag never turns the page.
            return canPage && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return canPage && super.onInterceptTouchEvent(ev);
        }
    }
}
