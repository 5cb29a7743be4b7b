/*
 * Shows a paged list of experts through AskContentProvider.getAskProList, with pull-to-refresh and
 * pull-up load-more on a SmartRefreshLayout. It reuses the question list layout. onCreateView
 * builds the views, sends the first-page request and then attaches the listeners; responses arrive
 * in onSuccess or onError. currentPage and pageCount are shared between the listeners and
 * onSuccess: each response overwrites them, and load-more asks for currentPage + 1 only while that
 * page is below pageCount. The empty view stays up until the first response arrives.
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
import net.peldavan.yiping.adapter.AskProAdapter;
import net.peldavan.yiping.bean.AskPro;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.contentprovider.AskContentProvider;
import net.peldavan.yiping.views.MyDeviderDecoration;

public class AskDetailProFragment extends BaseFragment {


    /**
     * Tag sent with each request and checked in onSuccess, so responses for other requests are
     * skipped.
     */
    private static final String GETASKPRO = "GETASKPRO";
    private RecyclerView mList;
    private Context mContext;
    private AskProAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Both start at 1, so a pull-up before the first success finds no further page and only
     * finishes the footer.
     */
    private int currentPage = 1, pageCount = 1;
    private View emptyView;
    private AskContentProvider askContentProvider;

    public static AskDetailProFragment newInstance() {
        return new AskDetailProFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed by initView before any request, which is why it is saved here rather than in
        // onCreateView.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_detail, container, false);
        initView(view);
        // Creates askContentProvider, so it has to run before initListener, whose listeners call
        // that provider.
        initParams();
        initListener();
        return view;
    }

    private void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadmore(true);

        mList = (RecyclerView) view.findViewById(R.id.mList);
        mList.setHasFixedSize(true);
        mList.setItemAnimator(new DefaultItemAnimator());
        mList.addItemDecoration(new MyDeviderDecoration(mContext));
        mList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AskProAdapter(mContext, new ArrayList<>());
        mList.setAdapter(adapter);

        emptyView = view.findViewById(R.id.emptyView);
        // The list stays hidden behind emptyView until the first response of either kind.
        showDialogForLoading(true);
    }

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
                // Pull-to-refresh always restarts from page 1 and re-enables load-more, undoing a
                // finished state set by onLoadmore.
                currentPage = 1;
                refreshlayout.setLoadmoreFinished(false);
                askContentProvider.getAskProList(GETASKPRO, currentPage, AskDetailProFragment.this, false);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: pageId 1 and pageCount 2 make pull-up request page 2; once page 2 has
                // been reported, 2 < 2 is false and loading is marked finished.
                if (currentPage < pageCount) {
                    askContentProvider.getAskProList(GETASKPRO, currentPage + 1, AskDetailProFragment.this, true);
                } else {
                    refreshlayout.setLoadmoreFinished(true);
                    refreshlayout.finishLoadmore();
                }
            }
        });
    }

    private void initParams() {
        askContentProvider = new AskContentProvider();
        // Requests page 1 directly without touching currentPage, which keeps its initial value of
        // 1 until the response overwrites it.
        askContentProvider.getAskProList(GETASKPRO, 1, this, false);
    }

    @Override
    public void onSuccess(ResponseBean responseBeah) {
        showDialogForLoading(false);
        // Responses with any other tag only hide the loading view.
        if (TextUtils.equals(responseBeah.flagId, GETASKPRO)) {
            AskPro askDetail = (AskPro) responseBeah.data;
            if (askDetail != null && askDetail.data != null) {
                // Holds pageId, pageCount and the expert list for one page.
                AskPro.AskProBean askProBean = askDetail.data;
                // Paging state changes only when the response carries an expert list; without one
                // the indicators just end.
                if (askProBean != null && askProBean.expert != null) {
                    currentPage = askProBean.pageId;
                    pageCount = askProBean.pageCount;
                    // isFooterAdd carries the flag given with the request: true for a load-more
                    // page, which is passed to the adapter with mode 0; false for the first load
                    // or a refresh, which uses mode 1.
                    if (responseBeah.isFooterAdd) {
                        refreshLayout.finishLoadmore();
                        adapter.update(askProBean.expert, 0);
                    } else {
                        refreshLayout.finishRefresh();
                        adapter.update(askProBean.expert, 1);
                    }
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                }
            } else {
                // A missing body or data still stops both indicators.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onError(ResponseBean responseBeah) {
        // Even a failed first request reveals the list area in place of the loading view.
        showDialogForLoading(false);
        // This ends a pull-to-refresh as failed and a pending load-more, so the next pull-up
        // asks for the same page again.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadmore();
    }
}
