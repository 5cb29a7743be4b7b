/*
 * Opens the video tab in MainActivity and checks the first page of 10 rows with its relative-time
 * and play-count texts. It also checks the default cover on the third video, in-place playback
 * released by pausing the activity, and load-more retries, then pulls down at the top to bring the
 * list back to 10 rows.
 */
package net.peldavan.yiping.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ccic365.videolibrary.JCVideoPlayer;

import net.peldavan.yiping.AppTestCase;
import net.peldavan.yiping.R;
import net.peldavan.yiping.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The video tab. */
public class VideoFragmentTest extends AppTestCase {

    @Test
    public void videosArePagedWithDefaultCoverAndReleasedOnPause() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Clicking type_subscription switches MainActivity to the tab that holds VideoFragment.
        controller.get().findViewById(R.id.type_subscription).performClick();
        idleFor(10);
        final View page = VideoFragment.getInstance().getView();
        waitUntil(() -> rows(page, R.id.mList) == 10);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.mList);

        View first = list.getChildAt(0);
        // The time text ends in "前" and the play count in "播放", showing that both suffixes are
        // appended.
        assertTrue(((TextView) first.findViewById(R.id.timebefore)).getText().toString().endsWith("前"));
        assertTrue(((TextView) first.findViewById(R.id.brownnum)).getText().toString().endsWith("播放"));
        // the third video has no cover: the default picture is loaded into its thumbnail
        list.scrollToPosition(2);
        idleFor(10);
        final JCVideoPlayer noCover = (JCVideoPlayer) list.getLayoutManager().findViewByPosition(2)
                .findViewById(R.id.videocontroller);
        waitUntil(() -> noCover.thumbImageView.getDrawable() != null);

        // play in place, then pausing the tab releases playback
        noCover.playTextView.performClick();
        // Playing creates the player's videoView. Pausing the activity must drop it to null again,
        // and resume brings the tab back for the steps below.
        assertNotNull(noCover.videoView);
        controller.pause();
        assertNull(noCover.videoView);
        controller.resume();

        // a load-more that fails, or is answered without videos, is asked for again by the next pull-up
        failedLoadmoreIsAskedAgain(page, R.id.mList, 13, "video,index,index", () -> { });
        drag(page.findViewById(R.id.refreshLayout), 100, 300);
        settle(200);
        list.scrollToPosition(0);
        idleFor(10);
        // Only after scrolling back to position 0 does the pull-down refresh, returning to the
        // first 10 rows with the empty view hidden.
        drag(page.findViewById(R.id.refreshLayout), 100, 300);
        waitUntil(() -> rows(page, R.id.mList) == 10);
        assertEquals(View.GONE, page.findViewById(R.id.emptyView).getVisibility());
    }
}
