/*
 * Checks two adapter rules without starting any screen: how AskAdapter.update merges a new page
 * into its rows, and which row view type NewsListAdapter picks from an item's picture list. asks()
 * builds rows from JSON with Gson, and ids() joins their ids back into one string for comparison.
 */
package net.peldavan.yiping.adapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.peldavan.yiping.bean.AskDetail;
import net.peldavan.yiping.bean.TuijianBlowNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    private static List<AskDetail.AskContent> asks(String ids) {
        StringBuilder json = new StringBuilder("[");
        for (String id : ids.split(",")) {
            // A comma goes in once the builder holds more than the opening bracket, so 1,2 gives
            // an array of two objects with ids 1 and 2.
            json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(id).append("\"}");
        }
        return new Gson().fromJson(json.append("]").toString(),
                new TypeToken<List<AskDetail.AskContent>>() {}.getType());
    }

    private static String ids(List<AskDetail.AskContent> rows) {
        StringBuilder s = new StringBuilder();
        for (AskDetail.AskContent c : rows) {
            s.append(s.length() > 0 ? "," : "").append(c.id);
        }
        return s.toString();
    }

    @Test
    public void updateReplacesWithTagOneAppendsOtherwiseAndKeepsRowsOnEmpty() {
        List<AskDetail.AskContent> rows = new ArrayList<>(asks("0"));
        // The adapter works on the list it is given, which is why the test reads rows rather than
        // the adapter after each update.
        AskAdapter adapter = new AskAdapter(RuntimeEnvironment.getApplication(), rows);
        // Tag 1 replaces, turning 0 into 1,2; tags 0 and 2 then append 3 and 4.
        adapter.update(asks("1,2"), 1);
        assertEquals("1,2", ids(rows));
        adapter.update(asks("3"), 0);
        adapter.update(asks("4"), 2);
        assertEquals("1,2,3,4", ids(rows));
        // An empty or a null page leaves the four rows in place, and a later tag-1 page still
        // replaces them all with 5.
        adapter.update(new ArrayList<AskDetail.AskContent>(), 1);
        adapter.update(null, 1);
        assertEquals(4, adapter.getItemCount());
        adapter.update(asks("5"), 1);
        assertEquals("5", ids(rows));
    }

    private static TuijianBlowNews.DefaultRecommend news(List<String> pictures) {
        TuijianBlowNews.DefaultRecommend item = new TuijianBlowNews.DefaultRecommend();
        item.three_title_picture = pictures;
        return item;
    }

    @Test
    public void newsRowKindFollowsThreePictureList() {
        NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                news(Arrays.asList("a.jpg", "b.jpg", "c.jpg")), news(Collections.singletonList("a.jpg")),
                news(null), news(Collections.<String>emptyList())));
        // Three pictures or one give type 1; a null or an empty list gives type 0.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(0, adapter.getItemViewType(3));
    }
}
