/*
 * Builds the home tab in two stages. onCreateView finds the tab strip and the pager, then asks
 * FirstContentProvider for all columns, with this fragment as the callback and the request tagged
 * GETALL. When the reply arrives, onSuccess fills FirstPagerAdapter with the recommend page
 * followed by one NewsListFragment per column. Only then does it bind the adapter to the pager and
 * the tabs. onResume and onPause bracket the page for StatService page timing.
 */
package net.peldavan.yiping.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;

import net.peldavan.yiping.R;
import net.peldavan.yiping.adapter.FirstPagerAdapter;
import net.peldavan.yiping.bean.FirstAndSecond;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.contentprovider.FirstContentProvider;

/**
 * Home tab: the recommend page first, then one news list page per column from the server.
 */
public class FirstFragment extends BaseFragment {
    private static FirstFragment instance;
    private static final String GETALL = "GETALL";
    private FirstPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private Context mContext;

    /**
     * Lazily creates one shared instance kept in a static field, so every call returns the same
     * fragment until that field is cleared.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new FirstFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_first, container, false);
        initView(rootView);
        initParams();
        return rootView;
    }

    private void initView(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }

    /**
     * The adapter uses the child fragment manager because its pages are fragments nested inside
     * this one.
     */
    private void initParams() {
        adapter = new FirstPagerAdapter(getChildFragmentManager());
        // 栏目请求成功后才建立标签页
        new FirstContentProvider(mContext).getAll(GETALL, FirstFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "FirstFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "FirstFragment");
    }

    @Override
    public void onSuccess(ResponseBean responseBeah) {
        // Only the GETALL reply is handled here; a reply with any other flag is ignored.
        if (TextUtils.equals(responseBeah.flagId, GETALL)) {
            FirstAndSecond firstAndSecond = (FirstAndSecond) responseBeah.data;
            if (firstAndSecond != null && firstAndSecond.data != null) {
                // 推荐页固定在第一个
                adapter.addFragment(RecommendFragment.newInstance(), "推荐");
                for (FirstAndSecond.FirstAndSecondBean bean : firstAndSecond.data) {
                    adapter.addFragment(NewsListFragment.newInstance(bean), bean.classname);
                }
                // The adapter is set only once it holds all pages; setupWithViewPager then makes
                // one tab per page, titled by getPageTitle.
                mViewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(mViewPager);
            }
        }
    }
}
