/*
 * Hosts the ask section as tabs over a ViewPager; the category list is requested once each time
 * the view is created. getInstance hands out one static instance. When the categories arrive,
 * onSuccess adds one child fragment and tab per category, choosing the expert page for class 68
 * and the question list otherwise, then links pager and tabs and selects the first tab. Selecting
 * or unselecting a tab toggles bold text on its label through reflection. Page start and end are
 * reported to StatService from onResume and onPause.
 */
package net.peldavan.yiping.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.lang.reflect.Field;

import net.peldavan.yiping.R;
import net.peldavan.yiping.adapter.FirstPagerAdapter;
import net.peldavan.yiping.bean.AskAndSecond;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.contentprovider.AskContentProvider;

public class AskFragment extends BaseFragment {
    /**
     * Created on first use and returned on every later call, so all callers share one fragment
     * object.
     */
    private static AskFragment instance;
    /**
     * Tag for the category request, matched against flagId in onSuccess.
     */
    private static final String GETASKBAR = "GETASKBAR";
    private FirstPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private Context mContext;

    public static Fragment getInstance() {
        if (instance == null) {
            instance = new AskFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ask, container, false);
        initView(rootView);
        initParams();
        initListener();
        return rootView;
    }

    private void initParams() {
        // The child fragment manager makes each page a child of this fragment.
        adapter = new FirstPagerAdapter(getChildFragmentManager());
        // The result comes back asynchronously through onSuccess, which fills the adapter before
        // it is attached to the pager.
        new AskContentProvider(mContext).getAllData(GETASKBAR,AskFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started here and ended in onPause under the same page name, so each visible period is
        // reported as one visit.
        StatService.onPageStart(getActivity(), "AskFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "AskFragment");
    }

    private void initView(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the selected tab's label is bold; reselecting a tab changes nothing.
                setTabTextBold(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextBold(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    // TabLayout does not expose the tab's TextView, so it is reached through its private fields
    private void setTabTextBold(TabLayout.Tab tab, boolean isBold) {
        try {
            // The field names are TabLayout internals; if either is absent, NoSuchFieldException
            // is caught and printed and the typeface stays as it was.
            Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
            mTabStripField.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);
            // The tab position indexes the strip's children, one view per tab.
            View tabView = mTabStrip.getChildAt(tab.getPosition());

            Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
            mTextViewField.setAccessible(true);

            TextView mTextView = (TextView) mTextViewField.get(tabView);
            if (isBold) {
                mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // Forces a redraw so the typeface change shows at once.
            tabView.invalidate();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ResponseBean responseBeah) {
        if (TextUtils.equals(responseBeah.flagId, GETASKBAR)) {
            AskAndSecond askAndSecond = (AskAndSecond) responseBeah.data;
            if (askAndSecond != null && askAndSecond.data != null) {
                AskAndSecond.AskAndSecondBean askAndSecondBean = askAndSecond.data;
                if (askAndSecondBean.question_class != null) {
                    // Tabs and pages are added in response order, so tab i lines up with page i.
                    for (int i = 0; i < askAndSecondBean.question_class.size(); i++) {
                        AskAndSecond.AskSecondData askSecondData = askAndSecondBean.question_class.get(i);
                        // class 68 gets the expert list page
                        if ("68".equals(askSecondData.classid)) {
                            adapter.addFragment(AskDetailProFragment.newInstance(), askSecondData.classname);
                        } else {
                            adapter.addFragment(AskDetailFragment.newInstance(), askSecondData.classname);
                        }
                        tabLayout.addTab(tabLayout.newTab().setText(askSecondData.classname));
                    }
                    // The adapter is attached only after every category page has been added, and
                    // setupWithViewPager ties tab clicks and swipes to the same page index.
                    mViewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(mViewPager);
                    TabLayout.Tab firstTab = tabLayout.getTabAt(0);
                    // getTabAt returns null when the category list is empty, so no tab is selected
                    // then.
                    if (firstTab != null) {
                        firstTab.select();
                    }
                }
            }
        }
    }
}
