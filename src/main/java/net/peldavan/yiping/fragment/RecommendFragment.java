/*
 * Shows a screen with a banner, two lists filled from one recommend request, and a paged news
 * list, all inside a pull-to-refresh layout. onCreateView reads the stored user and builds the
 * views and adapters. initParams then sends the recommend request and the first news page, with
 * this fragment as the callback. onSuccess routes each reply by its flagId: the recommend reply
 * fills first_title and mTextList and posts FILL_ADVERT_DATA so the handler sets up the banner,
 * while news replies update currentPage and pageCount. Refresh repeats both requests; load-more
 * asks for currentPage+1 until pageCount is reached.
 */
package net.peldavan.yiping.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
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
import java.util.List;

import net.peldavan.yiping.R;
import net.peldavan.yiping.adapter.NewsListAdapter;
import net.peldavan.yiping.adapter.TuijianAdapter;
import net.peldavan.yiping.adapter.ZhuantiAdapter;
import net.peldavan.yiping.bean.Recommend;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.bean.SecurityCodeBean;
import net.peldavan.yiping.bean.TuijianBlowNews;
import net.peldavan.yiping.contentprovider.FirstContentProvider;
import net.peldavan.yiping.db.MLLCityDBDAO;
import net.peldavan.yiping.views.FullyLinearLayoutManager;
import net.peldavan.yiping.views.MyDeviderDecoration;
import net.peldavan.yiping.views.convenientbanner.AdvertisingPagerHolder;
import net.peldavan.yiping.views.convenientbanner.CBViewHolderCreator;
import net.peldavan.yiping.views.convenientbanner.ConvenientBanner;

public class RecommendFragment extends BaseFragment {
    private Context mContext;
    /**
     * Each request is sent with one of these two flag ids, and onSuccess matches the reply's
     * flagId against them to tell the two replies apart.
     */
    private static final String GETNEWSFIRST = "GETNEWSFIRST";
    private static final String GETRECOMMENT = "GETRECOMMENT";
    private ConvenientBanner bannnerView;
    /**
     * Message code that handleMessage checks before filling the banner.
     */
    private final int FILL_ADVERT_DATA=1285;
    private RecyclerView tuijianList,tuijiannews,zhuantiList;
    private TuijianAdapter tuijianAdapter;
    private ZhuantiAdapter zhuantiAdapter;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Both page fields are overwritten from each news reply, and load-more compares them to decide
     * whether another page exists.
     */
    private int pageCount=1;
    private int currentPage=1;
    private NewsListAdapter newsListAdapter;
    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        // Read before initParams so it can take the user id from it; a null result gives an empty
        // user id.
        securityCodeBean = MLLCityDBDAO.getInstanceDao().QueryUser();
        // initView runs first because the reply callbacks to the requests made in initParams use
        // refreshLayout and the adapters that initView sets up.
        initView(view);
        initParams();
        initListener();
        return view;
    }
    private FirstContentProvider firstContentProvider;
    private String userId;
    private SecurityCodeBean securityCodeBean;
    private List<Recommend.FirstTittle> first_title;
    private List<String> mTextList;
    private void initParams() {
        firstContentProvider =new FirstContentProvider(mContext);
        if(securityCodeBean!=null){
            userId=securityCodeBean.userid;
        }else{
            userId="";
        }
        // The recommend request and page 1 of news go out together, and both replies come back to
        // onSuccess or onError on this fragment.
        firstContentProvider.getRecommend(GETRECOMMENT,userId,false,this);
        currentPage=1;
        // The last argument is true only from load-more, and onSuccess reads isFooterAdd on the
        // reply to choose between appending and replacing.
        firstContentProvider.getNewsFirst(GETNEWSFIRST,currentPage,this,false);
    }
    private void initView(View view) {
        refreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        bannnerView=(ConvenientBanner)view.findViewById(R.id.frist_banner);

        tuijianList=(RecyclerView)view.findViewById(R.id.tuijianList);
        tuijianList.setHasFixedSize(true);
        tuijianList.setItemAnimator(new DefaultItemAnimator());
        tuijianList.addItemDecoration(new MyDeviderDecoration(mContext));
        tuijianList.setLayoutManager(new FullyLinearLayoutManager(mContext));
        tuijianAdapter=new TuijianAdapter(mContext,new ArrayList<>());
        tuijianList.setAdapter(tuijianAdapter);

        zhuantiList=(RecyclerView)view.findViewById(R.id.zhuantiList);
        zhuantiList.setHasFixedSize(true);
        zhuantiList.setItemAnimator(new DefaultItemAnimator());
        zhuantiList.addItemDecoration(new MyDeviderDecoration(mContext));
        zhuantiList.setLayoutManager(new FullyLinearLayoutManager(mContext));
        zhuantiAdapter=new ZhuantiAdapter(getActivity(),new ArrayList<>());
        zhuantiList.setAdapter(zhuantiAdapter);

        tuijiannews=(RecyclerView)view.findViewById(R.id.tuijiannews);
        tuijiannews.setHasFixedSize(true);
        tuijiannews.setItemAnimator(new DefaultItemAnimator());
        tuijiannews.setLayoutManager(new FullyLinearLayoutManager(mContext));
        tuijiannews.addItemDecoration(new MyDeviderDecoration(mContext));
        newsListAdapter=new NewsListAdapter(mContext,new ArrayList<>());
        tuijiannews.setAdapter(newsListAdapter);
        emptyView=view.findViewById(R.id.emptyView);
        // The loading view stays up and the refresh layout stays hidden until the first onSuccess
        // or onError call swaps them.
        showDialogForLoading(true);

    }
    @Override
    public void onSuccess(ResponseBean responseBeah) {
        // A reply with either flag hides the loading view.
        showDialogForLoading(false);
        if(TextUtils.equals(responseBeah.flagId,GETRECOMMENT)){
            Recommend recommend=(Recommend)responseBeah.data;
            if(recommend!=null&&recommend.data!=null){
                // The lists are created once and then reused. They are cleared on each reply so
                // that a refresh replaces the banner data rather than adding to it.
                if(first_title==null){
                    first_title=new ArrayList<>();
                }
                if(mTextList==null){
                    mTextList=new ArrayList<>();
                }
                first_title.clear();
                if(recommend.data.first_title!=null){
                    first_title.addAll(recommend.data.first_title);
                }
                mTextList.clear();
                // mTextList ends with one title per banner page, in the same order as first_title.
                for(Recommend.FirstTittle firstTittle:first_title){
                    mTextList.add(firstTittle.title);
                }
                //fill bannerview data
                mHandler.sendEmptyMessage(FILL_ADVERT_DATA);
                //update zhuanti list
                if(recommend.data.topic_news!=null&&recommend.data.topic_news.size()>0){
                    zhuantiAdapter.update(recommend.data.topic_news,1);
                }

                //update tuijian news
                List<Recommend.FirstTittle> tuijians=new ArrayList<>();
                if(recommend.data.area_news!=null){
                    tuijians.addAll(recommend.data.area_news);
                }
                if(recommend.data.industry_news!=null){
                    tuijians.addAll(recommend.data.industry_news);
                }
                if(tuijians.size()>0){
                    tuijianAdapter.update(tuijians,1);
                }else{
                    tuijianAdapter.clear();
                }
            }
        }else if(TextUtils.equals(responseBeah.flagId,GETNEWSFIRST)){
            TuijianBlowNews tuijianBlowNews=(TuijianBlowNews)responseBeah.data;
            if(tuijianBlowNews!=null&&tuijianBlowNews.data!=null){
                TuijianBlowNews.TuijianBlowNewsBean newsBean=tuijianBlowNews.data;
                // The page numbers come from the reply, not from the page requested. A load-more
                // that returns page 3 of 5 leaves currentPage at 3, which allows two more pulls
                // before load-more is marked finished.
                currentPage=newsBean.pageId;
                pageCount=newsBean.pageCount;
                // isFooterAdd means a load-more reply: mode 0 appends, and mode 1 on refresh
                // replaces the list.
                if(responseBeah.isFooterAdd){
                    refreshLayout.finishLoadmore();
                    newsListAdapter.update(newsBean.recommend,0);
                }else{
                    refreshLayout.finishRefresh();
                    newsListAdapter.update(newsBean.recommend,1);
                }
            }else{
                // 回复里没有新闻：刷新和加载更多同样结束
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onError(ResponseBean responseBeah) {
        // This ends a pull-to-refresh as failed and a pending load-more, so the next pull-up
        // asks for the same page again.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadmore();
        showDialogForLoading(false);
    }
    //show dialog for loading
    private void showDialogForLoading(boolean isShow){
        if(isShow){
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The user is read again on each refresh, so a login or logout since the screen
                // opened changes the id sent.
                SecurityCodeBean currentUser = MLLCityDBDAO.getInstanceDao().QueryUser();
                if(currentUser!=null){
                    userId=currentUser.userid;
                }else{
                    userId="";
                }
                // Re-enables load-more in case it was marked finished on reaching the last page.
                refreshlayout.setLoadmoreFinished(false);
                firstContentProvider.getRecommend(GETRECOMMENT,userId,true,RecommendFragment.this);
                // Reset before the request; the news reply then sets the real page.
                currentPage=1;
                firstContentProvider.getNewsFirst(GETNEWSFIRST,currentPage,RecommendFragment.this,false);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With currentPage 1 and pageCount 1, no request is made and load-more is marked
                // finished; the next refresh clears that mark.
                if(currentPage<pageCount){
                    firstContentProvider.getNewsFirst(GETNEWSFIRST,currentPage+1,RecommendFragment.this,true);
                }else{
                    refreshlayout.setLoadmoreFinished(true);
                    refreshlayout.finishLoadmore();
                }
            }
        });
    }
    /**
     * Runs the banner setup posted from onSuccess, using the lists that onSuccess last filled.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what=msg.what;
            if(FILL_ADVERT_DATA==what){
                // An empty or missing title list leaves the banner as it was.
                if(first_title!=null&&first_title.size()>0){
                    bannnerView.setPages(new CBViewHolderCreator<AdvertisingPagerHolder>() {
                                                @Override
                                                public AdvertisingPagerHolder createHolder() {
                                                    return new AdvertisingPagerHolder();
                                                }
                                            }
                            , first_title,mTextList);

                    // With a single page, the indicator dots, auto-turning and swiping are all
                    // turned off. With two or more pages, the banner turns every 4000 ms and shows
                    // selected and unselected indicators.
                    if(first_title.size()==1){
                        bannnerView.setPointViewVisible(false);
                        bannnerView.stopTurning();
                        bannnerView.setManualPageable(false);//设置不能手动影响
                    }else{
                        bannnerView.startTurning(4000);//设置4秒切换
                        bannnerView.setPageIndicator(new int[]{R.mipmap.home_banner_select, R.mipmap.home_banner_unselect})
                                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
                        bannnerView.setManualPageable(true);
                    }
                }
            }
        }
    };
}
