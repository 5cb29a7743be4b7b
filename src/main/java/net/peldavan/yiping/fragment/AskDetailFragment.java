/*
 * Shows a paged list of question entries loaded through AskContentProvider, with pull-to-refresh
 * and pull-up load-more on a SmartRefreshLayout. onCreateView builds the views, sends the
 * first-page request and then attaches the listeners. Each request passes this fragment as the
 * callback, plus a flag telling whether the page is a load-more; the result comes back in
 * onSuccess or onError. currentPage and pageCount are shared by the listeners and onSuccess: each
 * response overwrites them, and load-more asks for currentPage + 1 only while that page is below
 * pageCount. The empty view stays up until the first response of either kind arrives.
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
import net.peldavan.yiping.adapter.AskAdapter;
import net.peldavan.yiping.bean.AskDetail;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.contentprovider.AskContentProvider;
import net.peldavan.yiping.views.MyDeviderDecoration;

public class AskDetailFragment extends BaseFragment {


    /**
     * Request tag sent with every call and compared against flagId in onSuccess, so only responses
     * for this list are handled.
     */
    private static final String GETASKBARLIST = "GETASKBARLIST";
    private RecyclerView mList;
    private Context mContext;
    private AskAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Both start at 1, so a pull-up before any success sees 1 < 1 as false and marks loading as
     * finished without sending a request.
     */
    private int currentPage = 1, pageCount = 1;
    private View emptyView;
    private AskContentProvider askContentProvider;

    public static AskDetailFragment newInstance() {
        return new AskDetailFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the adapter, decoration, layout manager and provider; onAttach runs
        // before onCreateView, so it is set by the time initView uses it.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_detail, container, false);
        initView(view);
        // initParams must run before initListener because it creates askContentProvider, which
        // both listeners call; the first request is therefore sent before the listeners are
        // attached.
        initParams();
        initListener();
        return view;
    }

    private void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // With auto load-more, reaching the end of the list triggers onLoadmore without a manual
        // pull-up.
        refreshLayout.setEnableAutoLoadmore(true);

        mList = (RecyclerView) view.findViewById(R.id.mList);
        mList.setHasFixedSize(true);
        mList.setItemAnimator(new DefaultItemAnimator());
        mList.addItemDecoration(new MyDeviderDecoration(mContext));
        mList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AskAdapter(mContext, new ArrayList<>());
        mList.setAdapter(adapter);

        emptyView = view.findViewById(R.id.emptyView);
        // Starts in the loading state, which lasts until onSuccess or onError calls
        // showDialogForLoading(false).
        showDialogForLoading(true);
    }

    /**
     * Shows exactly one of the two views: true shows only emptyView, false shows only
     * refreshLayout.
     */
    private void showDialogForLoading(boolean isShow) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 and clearing the finished flag lets load-more work again
                // after an earlier pull-up reached the last page.
                currentPage = 1;
                refreshlayout.setLoadmoreFinished(false);
                askContentProvider.getAskList(GETASKBARLIST, currentPage, AskDetailFragment.this, false);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: after a response with pageId 2 and pageCount 3, pull-up requests page
                // 3; after that page arrives, 3 < 3 is false, so the footer is marked finished and
                // no request is sent.
                if (currentPage < pageCount) {
                    askContentProvider.getAskList(GETASKBARLIST, currentPage + 1, AskDetailFragment.this, true);
                } else {
                    refreshlayout.setLoadmoreFinished(true);
                    refreshlayout.finishLoadmore();
                }
            }
        });
    }

    private void initParams() {
        askContentProvider = new AskContentProvider(mContext);
        currentPage = 1;
        askContentProvider.getAskList(GETASKBARLIST, currentPage, this, false);
    }

    @Override
    public void onSuccess(ResponseBean responseBeah) {
        showDialogForLoading(false);
        // A response with any other flagId is ignored apart from hiding the loading view above.
        if (TextUtils.equals(responseBeah.flagId, GETASKBARLIST)) {
            AskDetail askDetail = (AskDetail) responseBeah.data;
            if (askDetail != null && askDetail.data != null) {
                AskDetail.AskDetailBean askDetailBean = askDetail.data;
                // A response without questionAll leaves paging state untouched and ends the
                // refresh/load-more indicators.
                if (askDetailBean.questionAll != null) {
                    // Paging state comes from the response, not from the page number that was
                    // requested.
                    currentPage = askDetailBean.pageId;
                    pageCount = askDetailBean.pageCount;
                    // isFooterAdd mirrors the boolean passed with the request: true for a
                    // load-more page, false for a first or refresh load.
                    if (responseBeah.isFooterAdd) {
                        refreshLayout.finishLoadmore();
                        adapter.update(askDetailBean.questionAll, 0);
                    } else {
                        refreshLayout.finishRefresh();
                        adapter.update(askDetailBean.questionAll, 1);
                    }
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                }
            } else {
                // A response with no body or no data still ends both indicators, so neither
                // spinner stays running.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onError(ResponseBean responseBeah) {
        // A failed first load also leaves the loading view, showing the list area even if it is
        // empty.
        showDialogForLoading(false);
        // This ends a pull-to-refresh as failed and a pending load-more, so the next pull-up
        // asks for the same page again.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadmore();
    }
}
