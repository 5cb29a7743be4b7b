/*
 * Opens the question tab of the main screen and follows its fragment from the server's question
 * classes to tabs, the bold state of the selected tab, the paged loading of the lists and the
 * opening of a question row. The helpers read the tab views and a private flag of the refresh
 * layout. Waits poll because the data comes from asynchronous requests.
 */
package net.peldavan.yiping.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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

public class AskFragmentTest extends AppTestCase {

    /** The text view of a tab, found in the tab strip's views. */
    private static TextView tabText(TabLayout tabs, int i) {
        // The tab strip is the layout's first child, and tab i is its i-th child; the first
        // TextView among that tab's children is returned.
        ViewGroup tab = (ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
        for (int c = 0; c < tab.getChildCount(); c++) {
            if (tab.getChildAt(c) instanceof TextView) {
                return (TextView) tab.getChildAt(c);
            }
        }
        throw new AssertionError("no text in tab " + i);
    }

    private static boolean bold(TabLayout tabs, int i) {
        Typeface face = tabText(tabs, i).getTypeface();
        // A tab counts as bold only when its typeface style is exactly BOLD, so a bold italic face
        // would fail.
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    private static boolean loadmoreFinished(View refresh) throws Exception {
        // getDeclaredField looks only at the layout's own runtime class, not at its superclasses.
        java.lang.reflect.Field f = refresh.getClass().getDeclaredField("mLoadmoreFinished");
        f.setAccessible(true);
        return f.getBoolean(refresh);
    }

    @Test
    public void questionClassesBecomeTabsWithPagedListsAndRowsOpenTheWebPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.type_ask_layout).performClick();
        waitUntil(() -> AskFragment.getInstance().getView() != null);
        View root = AskFragment.getInstance().getView();
        TabLayout tabs = (TabLayout) root.findViewById(R.id.sliding_tabs);
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("服务答疑", tabs.getTabAt(0).getText());
        assertEquals("答达人", tabs.getTabAt(1).getText());
        assertEquals("政策咨询", tabs.getTabAt(2).getText());
        FirstPagerAdapter adapter = (FirstPagerAdapter) pager.getAdapter();
        // The middle class uses the expert page fragment, and the other two use the plain question
        // fragment.
        assertTrue(adapter.getItem(0) instanceof AskDetailFragment);
        assertTrue(adapter.getItem(1) instanceof AskDetailProFragment);
        assertTrue(adapter.getItem(2) instanceof AskDetailFragment);
        // the expert list pages like the others
        waitUntil(() -> adapter.getItem(1).getView() != null && rows(adapter.getItem(1).getView(), R.id.mList) == 10);
        // The expert list goes through the same failed-then-retried load-more check as the
        // question list below, with 13 rows expected.
        failedLoadmoreIsAskedAgain(adapter.getItem(1).getView(), R.id.mList, 13, "question,index,expert", () -> { });

        // the selected tab is bold, and the bold follows the selection
        assertTrue(bold(tabs, 0));
        assertFalse(bold(tabs, 2));
        ((View) tabText(tabs, 2).getParent()).performClick();
        waitUntil(() -> pager.getCurrentItem() == 2);
        assertTrue(bold(tabs, 2));
        assertFalse(bold(tabs, 0));
        ((View) tabText(tabs, 0).getParent()).performClick();
        waitUntil(() -> pager.getCurrentItem() == 0);

        // the question list: 10 rows, a drag up loads page 2 (after a failed one), a further drag finds no more
        View page = adapter.getItem(0).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.mList);
        View refresh = page.findViewById(R.id.refreshLayout);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // The list grows from 10 to 14, so page 2 adds four rows. A further pull loads nothing and
        // marks load-more as finished.
        failedLoadmoreIsAskedAgain(page, R.id.mList, 14, "question,index,questionAll", () -> { });
        pullUp(list, refresh);
        settle(300);
        assertEquals(14, list.getAdapter().getItemCount());
        assertTrue(loadmoreFinished(refresh));

        // After scrolling back to the top, the first row opens the web page at its question
        // address.
        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.askContainer).performClick();
        Intent started = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("html/question/801.html", started.getStringExtra("url"));
    }
}
