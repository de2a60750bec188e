package ringtones.freeringtones.smsringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Search: hot keywords and history when the box opens, paged matches, the history kept and edited. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Runs both before and after each test, so neither the session nor the remote settings carry
     * into other test classes.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        Screens.reset();
    }

    @Test
    public void searchShowsKeywordsAndHistoryAndListsMatches() throws Exception {
        SMSMainActivity main = Screens.main();
        View root = AppHarness.root(main);
        Screens.openSearch(main);
        assertEquals("Search", main.getSupportActionBar().getTitle());
        // The history header is absent until a search has been made.
        assertNull(Screens.find(root, "Recent searches"));

        submit(main, "bell");
        Screens.await(root, "Laughing Bells");
        RecyclerView results = main.findViewById(R.id.listViewTrack);
        assertEquals(Arrays.asList("Crystal Bells", "Doorbell", "Laughing Bells"), Screens.rows(results));
        // the toolbar's white tint stays on the toolbar: the rows' menu icons keep their colour
        assertNull(((ImageView) results.getChildAt(0).findViewById(R.id.iv_icon_menu)).getDrawable().getColorFilter());

        // Back shows the keywords again, with the query in the history; a chip searches too.
        Screens.back(main);
        Screens.await(root, "Recent searches");
        Screens.tap(root, "piano");
        Screens.await(results, "Morning Piano");
        Screens.back(main);
        RecyclerView history = main.findViewById(R.id.listHistoryView);
        Screens.await(history, "bell");
        // The header counts as a row because rows() takes each child's first text. Newest entry
        // first: piano was searched after bell.
        assertEquals(Arrays.asList("Trending searches", "piano", "bell"), Screens.rows(history));
        // The close icon keeps its own colour, free of the toolbar's tint.
        assertNull(((ImageView) Screens.row(history, "bell").findViewById(R.id.mImgClose)).getDrawable().getColorFilter());

        // The close icon removes an entry; an empty query is not searched.
        Screens.row(history, "bell").findViewById(R.id.mImgClose).performClick();
        // Removal is awaited rather than asserted at once, since it may take effect later.
        AppHarness.waitUntil(() -> Screens.row(history, "bell") == null, 5000);
        submit(main, "");
        // The empty submit leaves the history unchanged.
        assertEquals(Arrays.asList("Trending searches", "piano"), Screens.rows(history));

        // Nothing matches: the trending ringtones are shown instead.
        submit(main, "zzz");
        Screens.await(root, "Doorbell");
        assertEquals("No exact match: showing trending ringtones", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsComeTwentyAPage() throws Exception {
        SMSMainActivity main = Screens.main(Screens.bigServer());
        Screens.openSearch(main);
        submit(main, "tone");
        RecyclerView results = main.findViewById(R.id.listViewTrack);
        Screens.await(results, "Tone 1");
        // 20 ringtones and the two ad slots the list keeps (no ad ever loads), then the next 20 from the 21st on.
        assertEquals(22, results.getAdapter().getItemCount());
        // Position 21 is the last item. Reaching it is what loads the next page.
        results.scrollToPosition(21);
        AppHarness.waitUntil(() -> results.getAdapter().getItemCount() == 42, 10000);
        results.scrollToPosition(41);
        Screens.await(results, "Tone 40");
        results.scrollToPosition(22);
        Screens.await(results, "Tone 21");
        assertEquals(Arrays.asList("Tone 21", "Tone 22", "Tone 23"), Screens.rows(results).subList(0, 3));
    }

    private static void submit(SMSMainActivity main, String query) {
        SearchView search = main.searchView;
        // Opens the box first so the query can be submitted even while the search view is
        // iconified. The true argument submits the query.
        search.setIconified(false);
        search.setQuery(query, true);
        AppHarness.waitUntil(() -> true, 0);
    }
}
