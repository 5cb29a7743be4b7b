/*
 * Drives MainActivity's home tab under Robolectric against the test server. home() builds the
 * activity, waits for FirstFragment's pager to get an adapter and keeps that adapter in pages.
 * Each test then reaches the recommend page as item 0 or a column's news list as item 1. The tests
 * check the tab titles, banner rotation, row counts across load-more and pull-to-refresh, a
 * recommend reply that lacks the banner, and the column list's empty hint after a failed reply.
 * Queued replies (server.replyNext) must be set before home() so the first request gets them.
 */
package net.peldavan.yiping.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.peldavan.yiping.AppTestCase;
import net.peldavan.yiping.R;
import net.peldavan.yiping.activity.MainActivity;
import net.peldavan.yiping.activity.WebActivity;
import net.peldavan.yiping.adapter.FirstPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab's columns, the recommend page and a column's news list. */
public class HomeTabTest extends AppTestCase {

    /**
     * Set by home(), so every test calls home() before using activity or pages.
     */
    private MainActivity activity;
    private FirstPagerAdapter pages;

    private View home() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = FirstFragment.getInstance().getView();
        // The test waits because the adapter may not be set yet when setup returns. Without the
        // wait, the cast on the next line could read null.
        waitUntil(() -> ((ViewPager) root.findViewById(R.id.viewpager)).getAdapter() != null);
        pages = (FirstPagerAdapter) ((ViewPager) root.findViewById(R.id.viewpager)).getAdapter();
        return root;
    }

    @Test
    public void columnsBecomeTabsAfterTheRecommendPage() throws Exception {
        View root = home();
        TabLayout tabs = (TabLayout) root.findViewById(R.id.sliding_tabs);
        // Four tabs: the recommend page first, then the three columns in the order given.
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"推荐", "本地", "财经", "民生"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertTrue(pages.getItem(0) instanceof RecommendFragment);
        assertTrue(pages.getItem(1) instanceof NewsListFragment);
    }

    @Test
    public void recommendPageShowsBannerTopicsLabelledNewsAndPages() throws Exception {
        home();
        View page = pages.getItem(0).getView();
        // Both lists must be filled, 10 news rows and 4 recommend rows, before the empty view is
        // expected to be hidden.
        waitUntil(() -> rows(page, R.id.tuijiannews) == 10 && rows(page, R.id.tuijianList) == 4);
        assertEquals(View.GONE, page.findViewById(R.id.emptyView).getVisibility());

        // banner: one page per first_title, its caption, dots, a turn every 4 s
        ViewGroup banner = (ViewGroup) page.findViewById(R.id.frist_banner);
        // The banner is read by child index: the pager first, then a bar holding the caption and
        // then the dot row. A change to that child order breaks these casts.
        ViewPager bannerPager = (ViewPager) banner.getChildAt(0);
        ViewGroup bar = (ViewGroup) banner.getChildAt(1);
        TextView caption = (TextView) bar.getChildAt(0);
        // Three pages and three dots, one per banner entry.
        assertEquals(3, bannerPager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) bar.getChildAt(1)).getChildCount());
        String first = caption.getText().toString();
        assertFalse(first.isEmpty());
        // After 4000 ms idle the banner has turned exactly once, from item 0 to item 1, and the
        // caption has followed it.
        idleFor(4000);
        assertEquals(1, bannerPager.getCurrentItem());
        assertFalse(first.equals(caption.getText().toString()));

        assertEquals(2, rows(page, R.id.zhuantiList));
        RecyclerView tuijian = (RecyclerView) page.findViewById(R.id.tuijianList);
        TextView labelled = (TextView) tuijian.getChildAt(0).findViewById(R.id.tuijian1title);
        // The label is appended after the title with a trailing space, so the text ends in "推荐 ".
        assertTrue(labelled.getText().toString().endsWith("推荐 "));

        // one-picture and three-picture rows (the third recommend item has three pictures)
        RecyclerView news = (RecyclerView) page.findViewById(R.id.tuijiannews);
        // View type 0 is a one-picture row and type 1 a three-picture row. Position 2 is the third
        // item, the one with three pictures.
        assertEquals(0, news.getAdapter().getItemViewType(0));
        assertEquals(1, news.getAdapter().getItemViewType(2));

        // load more at the end, up to the last page; a failed one is asked for again
        View refresh = page.findViewById(R.id.refreshLayout);
        NestedScrollView column = (NestedScrollView) ((ViewGroup) refresh).getChildAt(0);
        // Scrolling the column to its bottom makes the following drag from y 300 up to 100 count
        // as a pull-up for load-more.
        column.scrollTo(0, column.getChildAt(0).getHeight());
        withServerDown(() -> {
            drag(refresh, 300, 100);
            settle(1000);
        });
        // The load-more failed while the server was down, so the list keeps its first 10 rows.
        assertEquals(10, rows(page, R.id.tuijiannews));
        // Without scrolling again, the next pull-up asks for the same page and adds 4 rows: 10 + 4
        // = 14.
        drag(refresh, 300, 100);
        waitUntil(() -> rows(page, R.id.tuijiannews) == 14);
        column.scrollTo(0, column.getChildAt(0).getHeight());
        drag(refresh, 300, 100);
        settle(300);
        // A further pull-up at the bottom adds nothing, so 14 rows is the end of the recommend
        // news.
        assertEquals(14, rows(page, R.id.tuijiannews));

        // pull to refresh starts again from the first page
        column.scrollTo(0, 0);
        // At the top, a drag down from 100 to 300 refreshes and the list starts again from its
        // first page of 10.
        drag(refresh, 100, 300);
        waitUntil(() -> rows(page, R.id.tuijiannews) == 10);

        // a row opens its article
        news.getChildAt(0).findViewById(R.id.newsContainer).performClick();
        // nextStarted returns the intent the click started. It must target WebActivity and carry a
        // non-empty url extra.
        Intent intent = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").length() > 0);
    }

    @Test
    public void recommendReplyWithoutBannerStillFillsTheOtherLists() throws Exception {
        // The queued "home,home,index" reply carries only area_news with one item and no banner
        // entries. The test checks that this still yields one recommend row and a full first page
        // of news.
        server.replyNext("home,home,index", reply("{\"code\":200,\"msg\":\"成功\",\"success\":1,\"data\":{\"area_news\":["
                + "{\"id\":\"601\",\"classid\":\"22\",\"classname\":\"区县\",\"title\":\"北山县首条旅游公路全线通车\","
                + "\"titlepic\":\"http://media.example/d/file/news/601.jpg\",\"titleurl\":\"html/news/601.html\",\"truetime\":\"1796950000\"}]}}"));
        home();
        View page = pages.getItem(0).getView();
        waitUntil(() -> rows(page, R.id.tuijianList) == 1 && rows(page, R.id.tuijiannews) == 10);
    }

    @Test
    public void columnListPagesByClassidAndShowsTheEmptyHintOnError() throws Exception {
        // the column's first page fails: the empty hint shows
        server.replyNext("home,home,news_content", reply("{\"code\":100,\"msg\":\"失败\",\"success\":0,\"data\":[]}"));
        home();
        ((ViewPager) FirstFragment.getInstance().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        View page = pages.getItem(1).getView();
        View hint = page.findViewById(R.id.ll_empty);
        waitUntil(() -> hint.getVisibility() == View.VISIBLE);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.newsList0);

        // a refresh loads the first page and hides the hint
        drag(page.findViewById(R.id.refreshLayout), 100, 300);
        // After the failed first page, a pull-down loads 10 rows and the hint must go back to
        // GONE.
        waitUntil(() -> rows(page, R.id.newsList0) == 10 && hint.getVisibility() == View.GONE);

        // a load-more that fails, or is answered without news, is asked for again; after the failure
        // the rows stay and no hint covers them
        failedLoadmoreIsAskedAgain(page, R.id.newsList0, 13, "home,home,news_content",
                () -> assertEquals(View.GONE, hint.getVisibility()));
        pullUp(list, page.findViewById(R.id.refreshLayout));
        settle(300);
        // One more pull-up adds nothing, so 13 rows is the end of this column.
        assertEquals(13, rows(page, R.id.newsList0));
    }
}
