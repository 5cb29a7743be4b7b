/*
 * Shows one paged news list for a category passed in the arguments, with pull-to-refresh and
 * automatic load-more. The first load and each refresh ask for page 1 with the footer flag false;
 * load-more asks for pageId + 1 with the flag true. Each successful reply stores the server's
 * pageId and pageCount, and these two decide whether the next load-more sends a request. A loading
 * view covers the list until the first reply or error arrives.
 */
package net.peldavan.yiping.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ccic365.freshlibrary.SmartRefreshLayout;
import com.ccic365.freshlibrary.api.RefreshLayout;
import com.ccic365.freshlibrary.listener.OnLoadmoreListener;
import com.ccic365.freshlibrary.listener.OnRefreshListener;

import java.util.ArrayList;

import net.peldavan.yiping.R;
import net.peldavan.yiping.adapter.NewsOthersAdapter;
import net.peldavan.yiping.bean.FirstAndSecond;
import net.peldavan.yiping.bean.NewsListOthers;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.contentprovider.FirstContentProvider;
import net.peldavan.yiping.views.MyDeviderDecoration;

public class NewsListFragment extends BaseFragment {
    private static final String GETNEWSLISTOTHERS = "GETNEWSLISTOTHERS";
    private int currentIndex;
    private FirstAndSecond.FirstAndSecondBean info;
    private RecyclerView listViews;
    private SmartRefreshLayout refreshLayout;
    private View emptyView, ll_empty;
    private NewsOthersAdapter adapters;
    /**
     * Zero until the first good reply, so a load-more before then finds pageId 1 < 0 false and
     * marks the list finished.
     */
    private int pageCount;
    private Context mContext;

    /**
     * The category is stored in the arguments rather than a field, so it survives the fragment
     * being recreated; initView reads it back.
     */
    public static NewsListFragment newInstance(FirstAndSecond.FirstAndSecondBean info) {
        Bundle args = new Bundle();
        NewsListFragment fragment = new NewsListFragment();
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * true shows the loading placeholder and hides both the list and the empty hint; false shows
     * the list again but leaves the empty hint as it was.
     */
    private void showDialogForLoading(boolean isShow, boolean cancelable) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyView(boolean show) {
        if (show) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        initView(view);
        initParams();
        initListener();
        return view;
    }
    private FirstContentProvider firstContentProvider;
    private int pageId;
    private void initParams() {
        firstContentProvider=new FirstContentProvider(mContext);
        // Page numbering starts at 1; refresh resets it to the same value.
        pageId=1;
        // With an empty classid no request is sent, so the loading view set in initView stays up.
        if (!TextUtils.isEmpty(info.classid)) {
            firstContentProvider.getNewsListOthers(GETNEWSLISTOTHERS, currentIndex, info.classid, pageId,this,false);
        }
    }

    private void initView(View view) {
        refreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadmore(true);
        // Read here because initView runs before initParams and before the listeners, all of which
        // use info.classid.
        info = (FirstAndSecond.FirstAndSecondBean) getArguments().getSerializable("info");
        listViews = (RecyclerView) view.findViewById(R.id.newsList0);
        emptyView = view.findViewById(R.id.emptyView);
        listViews.setHasFixedSize(true);
        listViews.setItemAnimator(new DefaultItemAnimator());
        listViews.addItemDecoration(new MyDeviderDecoration(mContext));
        listViews.setLayoutManager(new LinearLayoutManager(mContext));
        adapters = new NewsOthersAdapter(mContext, new ArrayList<>());
        listViews.setAdapter(adapters);
        ll_empty = view.findViewById(R.id.ll_empty);
        showDialogForLoading(true, false);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageId=1;
                // Load-more may have been marked finished on the last page, so a refresh switches
                // it back on.
                refreshlayout.setLoadmoreFinished(false);
                if (!TextUtils.isEmpty(info.classid)) {
                    firstContentProvider.getNewsListOthers(GETNEWSLISTOTHERS, currentIndex, info.classid,pageId,NewsListFragment.this,false);
                }else{
                    // Without a request no reply will end the refresh, so the spinner is stopped
                    // here.
                    refreshlayout.finishRefresh();
                }
            }


        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: pageId 2 and pageCount 3 asks for page 3; after that reply pageId is 3,
                // and 3 < 3 fails, so load-more is marked finished.
                if (pageId<pageCount){
                    firstContentProvider.getNewsListOthers(GETNEWSLISTOTHERS, currentIndex, info.classid,pageId+1,NewsListFragment.this,true);
                }else{
                    refreshlayout.setLoadmoreFinished(true);
                    refreshlayout.finishLoadmore();
                }

            }
        });
    }

    @Override
    public void onSuccess(ResponseBean responseBeah) {
        // Any success, whatever its flag, takes down the loading placeholder.
        showDialogForLoading(false, false);
        if (TextUtils.equals(responseBeah.flagId, GETNEWSLISTOTHERS)) {
            NewsListOthers newsListOthers= (NewsListOthers) responseBeah.data;
            NewsListOthers.NewsListOthersBean data = newsListOthers.data;
            if (data!=null&&data.newsContent!=null){
                showEmptyView(false);
                // Both values come from the reply instead of being counted locally, so the page
                // numbers follow what the server reports.
                pageCount=data.pageCount;
                pageId=data.pageId;
                // The isFooterAdd flag tells the two request kinds apart. A load-more reply is
                // appended with mode 0, while a refresh or first load replaces the list with mode
                // 1.
                if (responseBeah.isFooterAdd){
                    refreshLayout.finishLoadmore();
                    adapters.update(data.newsContent,0);
                }
                else {
                    refreshLayout.finishRefresh();
                    adapters .update(data.newsContent,1);
                }
            }else {
                // 回复里没有新闻：刷新和加载更多同样结束
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onError(ResponseBean responseBeah) {
        // Both the refresh and a pending load-more are finished here, and the empty hint is shown
        // only when the list holds no earlier pages.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadmore();
        showDialogForLoading(false, false);
        showEmptyView(adapters.getItemCount() == 0);
    }

}
