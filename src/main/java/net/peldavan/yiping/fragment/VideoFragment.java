/*
 * Shows a paged video list in a pull-to-refresh layout, served from one shared instance handed out
 * by getInstance. initParams requests page 1 after initView has built the adapter. onSuccess
 * stores pageId and pageCount from the reply, then either appends a load-more page or replaces the
 * list on refresh. Load-more asks for currentPage+1 until pageCount is reached. onResume and
 * onPause report page start and end to a stats service, and onPause also releases all video
 * players.
 */
package net.peldavan.yiping.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.ccic365.freshlibrary.SmartRefreshLayout;
import com.ccic365.freshlibrary.api.RefreshLayout;
import com.ccic365.freshlibrary.listener.OnLoadmoreListener;
import com.ccic365.freshlibrary.listener.OnRefreshListener;
import com.ccic365.videolibrary.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import net.peldavan.yiping.R;
import net.peldavan.yiping.adapter.VideoAdapter;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.bean.VideoAll;
import net.peldavan.yiping.contentprovider.VideoContentProvider;
import net.peldavan.yiping.views.MyDeviderDecoration;

public class VideoFragment extends BaseFragment {
    private static final String GETVIDEO = "GETVIDEO";
    private static VideoFragment instance;
    private Context mContext;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mList;
    private VideoAdapter adapter;
    private VideoContentProvider videoContentProvider;
    private int currentPage = 1;
    private int pageCount = 1;
    private View emptyView;

    /**
     * Once created, the same object is returned on every call, kept in the static field, so the
     * page fields belong to that one object.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new VideoFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        initView(view);
        initParams();
        initListener();
        return view;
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

    private void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能（非必须）
        mList = (RecyclerView) view.findViewById(R.id.mList);
        mList.setHasFixedSize(true);
        mList.setItemAnimator(new DefaultItemAnimator());
        mList.addItemDecoration(new MyDeviderDecoration(mContext));
        mList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new VideoAdapter(mContext, new ArrayList<>());
        mList.setAdapter(adapter);
        emptyView = view.findViewById(R.id.emptyView);
        // The loading view stays up and the list stays hidden until onSuccess or onError swaps
        // them.
        showDialogForLoading(true);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1; the reply then sets the real page.
                currentPage = 1;
                // Re-enables load-more in case it was marked finished at the last page.
                refreshlayout.setLoadmoreFinished(false);
                videoContentProvider.getAllData(GETVIDEO, currentPage, VideoFragment.this, false);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With currentPage 4 and pageCount 5, page 5 is requested; once the reply sets
                // currentPage to 5, the next pull marks load-more finished without a request.
                if (currentPage < pageCount) {
                    videoContentProvider.getAllData(GETVIDEO, currentPage + 1, VideoFragment.this, true);
                } else {
                    refreshlayout.setLoadmoreFinished(true);
                    refreshlayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "VideoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "VideoFragment");
        // Stops any playing video when the screen goes to the background.
        JCVideoPlayer.releaseAllVideos();
    }

    private void initParams() {
        // Created here, before initListener runs, so the refresh and load-more listeners find the
        // provider already set.
        videoContentProvider = new VideoContentProvider();
        currentPage = 1;
        videoContentProvider.getAllData(GETVIDEO, currentPage, this, false);
    }

    @Override
    public void onSuccess(ResponseBean responseBeah) {
        // The loading view is hidden even for a null reply, which is then ignored.
        showDialogForLoading(false);
        if (responseBeah == null) {
            return;
        }
        //请求视频的返回
        if (TextUtils.equals(responseBeah.flagId, GETVIDEO)) {
            VideoAll videoAll = (VideoAll) responseBeah.data;
            if (videoAll != null && videoAll.data != null) {
                // The page numbers are taken from the reply rather than from the page that was
                // asked for.
                currentPage = videoAll.data.pageId;
                pageCount = videoAll.data.pageCount;
                final List<VideoAll.VideoBean> videos = videoAll.data.video;
                // Mode 0 appends a load-more page to the list, and mode 1 replaces the whole list
                // after a refresh or the first load.
                if (responseBeah.isFooterAdd) {
                    refreshLayout.finishLoadmore();
                    adapter.update(videos, 0);
                } else {
                    refreshLayout.finishRefresh();
                    adapter.update(videos, 1);
                }
            } else {
                // 回复里没有视频：刷新和加载更多同样结束
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onError(ResponseBean responseBeah) {
        // A failure also drops the loading view, leaving whatever rows the list already held.
        showDialogForLoading(false);
        // This ends a pull-to-refresh as failed and a pending load-more, so the next pull-up
        // asks for the same page again.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadmore();
    }
}
