/*
 * Drives the main screen's three tabs and checks what a user sees in them. It covers the top
 * chart's sort dialog and stored sort choice, and its paging of twenty rows up to eighty with pull
 * to refresh. It also covers the discover categories with their own sort, offline reading after
 * leaving through the more-apps screen, and the counter of category opens. Finally it checks the
 * my-ringtones counts and lists, and the device music list read from an in-memory media table.
 * Private helpers find the top-chart list, select tabs, open the filter menu and play a finger
 * drag on the refresh layout.
 */
package ringtones.freeringtones.smsringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import ringtones.freeringtones.smsringtones.fragment.FragmentTopChart;
import unnamed.AppPrefs;

/** The three tabs: top chart, discover and my ringtones, the lists they open, their paging and caches. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Runs both before and after every test, so a test neither inherits state from the previous
     * one nor leaves any behind.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        Screens.reset();
    }

    @Test
    public void topChartSortChoiceIsStoredAndReloads() throws Exception {
        SMSMainActivity main = Screens.main();
        RecyclerView chart = chart(main);
        filterMenu(main);
        // AppHarness.texts walks visible non-empty TextViews depth-first, so the dialog's title
        // comes first, then the three choices, then Cancel.
        assertEquals(Arrays.asList("Sort by", "Rating", "Most popular", "Newest", "Cancel"), AppHarness.texts(Screens.dialog()));
        Screens.tap(Screens.dialog(), "Newest");
        // The choice is stored under its lowercase key as soon as it is tapped, before the list
        // has reloaded.
        assertEquals("newest", AppPrefs.getSortType(main));
        // The reload is asynchronous, so the test waits until the first row changes; in newest
        // order Robot Voice leads.
        AppHarness.waitUntil(() -> Screens.rows(chart).get(0).equals("Robot Voice"), 15000);
        assertEquals(Arrays.asList("Robot Voice", "Doorbell", "Summer Pop"), Screens.rows(chart).subList(0, 3));
    }

    @Test
    public void topChartPagesTwentyUpToFourPagesAndPullRefreshes() throws Exception {
        // This server has enough rows for the chart to fill all four pages.
        SMSMainActivity main = Screens.main(Screens.bigServer());
        RecyclerView chart = chart(main);
        // Each pass scrolls to the last shown row, which must load the next page of twenty: 20 to
        // 40, 40 to 60, 60 to 80, after which shown reaches 80 and the loop stops.
        for (int shown = 20; shown < 80; shown += 20) {
            assertEquals(shown, chart.getAdapter().getItemCount());
            chart.scrollToPosition(shown - 1);
            int next = shown + 20;
            AppHarness.waitUntil(() -> chart.getAdapter().getItemCount() == next, 10000);
        }
        chart.scrollToPosition(79);
        // At 80 rows the chart must not load more, so the count is expected to stay at 80 through
        // two seconds of waiting.
        assertFalse(Screens.within(() -> chart.getAdapter().getItemCount() > 80, 2000));

        // Pulling the list down loads it anew from the server.
        AppHarness.server();
        // The list goes back to the top before the drag; the wait with a zero timeout still idles
        // the main looper once for 100 ms, so the scroll settles first.
        chart.scrollToPosition(0);
        AppHarness.waitUntil(() -> true, 0);
        pull(fragment(main, FragmentTopChart.class).getView().findViewById(R.id.refresh_layout));
        // The refresh replaces the eighty paged rows with a fresh first load, which here holds 15
        // rows, so the count drops from 80 to 15.
        AppHarness.waitUntil(() -> Screens.rows(chart).get(0).equals("Old Phone Ring"), 15000);
        assertEquals(15, chart.getAdapter().getItemCount());
    }

    @Test
    public void discoverListsCategoriesAndOpensASortableCategory() throws Exception {
        SMSMainActivity main = Screens.main();
        View root = AppHarness.root(main);
        tab(main, 1);
        Screens.await(root, "Pop");
        // the category images come from the web API, not the placeholder
        ImageView image = Screens.first(Ui.row(root, "Pop"), ImageView.class);
        // The category image starts as the play icon; the wait passes once the ImageView holds a
        // drawable not made from that resource.
        AppHarness.waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.icon_play, 10000);
        // In this tab the top_chart_list view is the strip above the categories, and it must hold
        // exactly these two rows.
        RecyclerView strip = main.findViewById(R.id.top_chart_list);
        assertEquals(Arrays.asList("Trending", "Top Downloads"), Screens.rows(strip));
        Screens.tap(root, "Pop");
        Screens.await(root, "Dance Beat");
        assertEquals("Pop", main.getSupportActionBar().getTitle());
        // The opened category shows its own list inside the container view, not in the tab's list.
        RecyclerView list = main.findViewById(R.id.container).findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Summer Pop", "Pop Hook", "Dance Beat"), Screens.rows(list));

        filterMenu(main);
        Screens.tap(Screens.dialog(), "Newest");
        // A category's sort is stored apart from the top chart's: the genre key becomes newest
        // while the chart's key keeps rating.
        assertEquals("newest", AppPrefs.getGenreSortType(main));
        assertEquals("rating", AppPrefs.getSortType(main));
        AppHarness.waitUntil(() -> Screens.rows(list).equals(Arrays.asList("Summer Pop", "Dance Beat", "Pop Hook")), 15000);
    }

    @Test
    public void listsAreReadOfflineAfterLeavingThroughMoreApps() throws Exception {
        SMSMainActivity main = Screens.main();
        tab(main, 1);
        Screens.await(AppHarness.root(main), "Pop");
        // The first back press brings up a dialog, which is cancelled; the second leaves, and the
        // more-apps screen it starts is then built from that intent.
        Screens.back(main);
        Screens.tap(Screens.dialog(), "Cancel");
        Screens.back(main);
        ActivityController<SMSMoreAppsActivity> apps = Robolectric.buildActivity(SMSMoreAppsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Screens.close();
        Screens.await(apps.get().findViewById(R.id.recycler_view), "Quick Notes");
        // The more-apps list loads online before the screen is torn down, so the offline part
        // below has something to read.
        apps.pause().stop().destroy();

        // With the network off, a new main screen must still show the top chart, the categories
        // and the strip, and a new more-apps screen its list, all from earlier loads.
        Screens.online(false);
        main = Screens.main();
        View root = AppHarness.root(main);
        tab(main, 0);
        Screens.await(root, "Old Phone Ring");
        tab(main, 1);
        Screens.await(root, "SMS & Notification");
        assertNotNull(Screens.find(main.findViewById(R.id.top_chart_list), "Trending"));
        Screens.await(AppHarness.root(Robolectric.buildActivity(SMSMoreAppsActivity.class).setup().get()), "Quick Notes");
    }

    @Test
    public void categoryOpensAreCountedOnlineForTheAdInterval() throws Exception {
        // Sets the ad interval to 2 through a system property before the main screen is created.
        System.setProperty("ringtones.config.click_cat_ads", "2");
        SMSMainActivity main = Screens.main();
        View root = AppHarness.root(main);
        tab(main, 1);
        // The second open is the ad's turn; no ad loads, so the category opens all the same.
        for (String[] category : new String[][]{{"Pop", "Dance Beat"}, {"Funny", "Funny Siren"}}) {
            Screens.await(root, category[0]);
            Screens.tap(root, category[0]);
            Screens.await(main.findViewById(R.id.container), category[1]);
            assertEquals(category[0], main.getSupportActionBar().getTitle());
            Screens.back(main);
        }
        // Both online opens were counted, including the second one, which was the ad's turn.
        assertEquals(2, AppPrefs.getCategoryClickCount(main));
        // Offline, a category still opens, but the counter stays at 2.
        Screens.online(false);
        Screens.tap(root, "Pop");
        Screens.await(main.findViewById(R.id.container), "Dance Beat");
        assertEquals(2, AppPrefs.getCategoryClickCount(main));
    }

    @Test
    public void myRingtonesCountsOpenFavoritesHistoryAndCollections() throws Exception {
        SMSMainActivity main = Screens.main();
        View root = AppHarness.root(main);
        RecyclerView chart = chart(main);
        // Hearts one row, plays another and adds the first to a new collection named Party, so
        // each of the three lists below gets one entry.
        Screens.row(chart, "Old Phone Ring").findViewById(R.id.btn_heart_button).performClick();
        Screens.row(chart, "Morning Piano").findViewById(R.id.iv_icon_play).performClick();
        Screens.row(chart, "Old Phone Ring").findViewById(R.id.iv_icon_menu).performClick();
        Screens.tap(Screens.dialog(), "Add to collection");
        Screens.first(Screens.dialog(), EditText.class).setText("Party");
        Screens.tap(Screens.dialog(), "OK");

        tab(main, 2);
        // With no device audio the song count reads "0 song"; the music test below reads "3 songs"
        // with three rows.
        Screens.await(root, "0 song");
        assertNotNull(Screens.find(root, "1 collection"));
        // Each pair is a list's title and the entry it must show. Favorites and Recently played
        // are left with back, but My collections stays open so Party can be tapped in it next.
        String[][] lists = {{"Favorites", "Old Phone Ring"}, {"Recently played", "Morning Piano"}, {"My collections", "Party"}};
        for (String[] list : lists) {
            Screens.tap(root, list[0]);
            RecyclerView shown = main.findViewById(R.id.container).findViewById(R.id.recycler_view);
            Screens.await(shown, list[1]);
            assertEquals(list[0], main.getSupportActionBar().getTitle());
            if (list[0].equals("Favorites")) {
                ImageView heart = Screens.row(shown, list[1]).findViewById(R.id.btn_heart_button);
                // An entry in Favorites shows the filled star on its heart button.
                assertEquals(android.R.drawable.btn_star_big_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
            }
            if (!list[0].equals("My collections")) {
                Screens.back(main);
            }
        }
        Screens.tap(main.findViewById(R.id.container), "Party");
        Screens.await(main.findViewById(R.id.container), "Old Phone Ring");
        assertEquals("Party", main.getSupportActionBar().getTitle());
    }

    @Test
    public void myMusicListsTheDeviceAudioInTheChosenOrder() throws Exception {
        // An in-memory database holds the device audio; the columns are untyped, which SQLite
        // accepts.
        SQLiteDatabase audio = SQLiteDatabase.create(null);
        audio.execSQL("create table audio (_id integer primary key, artist, title, duration, _data, date_modified, is_music)");
        String[] titles = {"Zebra Song", "Apple Tune", "Moon Walk"};
        // Each title gets a real 2048-byte file and a row whose date_modified is its index: Zebra
        // Song 0, Apple Tune 1, Moon Walk 2.
        for (int i = 0; i < titles.length; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), titles[i] + ".mp3");
            Files.write(file.toPath(), new byte[2048]);
            audio.execSQL("insert into audio values (?, 'Ann', ?, 30000, ?, ?, 1)", new Object[]{i + 1, titles[i], file.getPath(), i});
        }
        // The static table must be set before the provider is registered under the media
        // authority, because query reads it.
        MediaStore.audio = audio;
        Robolectric.setupContentProvider(MediaStore.class, "media");
        SMSMainActivity main = Screens.main();
        View root = AppHarness.root(main);
        tab(main, 2);
        Screens.await(root, "3 songs");
        Screens.tap(root, "My music");
        RecyclerView list = main.findViewById(R.id.container).findViewById(R.id.recycler_view);
        Screens.await(list, "Zebra Song");
        // The default order is by title, A to Z.
        assertEquals(Arrays.asList("Apple Tune", "Moon Walk", "Zebra Song"), Screens.rows(list));
        filterMenu(main);
        Screens.tap(Screens.dialog(), "Newest first");
        // Newest first sorts by date_modified descending, so 2, 1, 0 gives Moon Walk, Apple Tune,
        // Zebra Song.
        AppHarness.waitUntil(() -> Screens.rows(list).equals(Arrays.asList("Moon Walk", "Apple Tune", "Zebra Song")), 10000);
    }

    /** The device's media store: audio rows in a table, queried as the platform provider does. */
    public static class MediaStore extends Ui.ReadOnlyProvider {
        /**
         * Shared by every instance of the provider, and null until a test sets it.
         */
        static SQLiteDatabase audio;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is not looked at: every media uri reads the same audio table, with the
            // caller's projection, selection and order.
            return audio.query("audio", projection, selection, args, null, null, order);
        }
    }

    /**
     * Finds the top-chart fragment's list and waits up to 15 s for its first rows, so callers can
     * read rows right away.
     */
    private static RecyclerView chart(SMSMainActivity main) {
        RecyclerView chart = fragment(main, FragmentTopChart.class).getView().findViewById(R.id.recycler_view);
        AppHarness.waitUntil(() -> chart.getChildCount() > 0, 15000);
        return chart;
    }

    /**
     * Returns the first attached fragment of the given class, or null when there is none.
     */
    private static Fragment fragment(SMSMainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The tests use index 0 for top chart, 1 for discover and 2 for my ringtones; one idle of the
     * looper after selecting lets the tab's content attach.
     */
    private static void tab(SMSMainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(index).select();
        AppHarness.waitUntil(() -> true, 0);
    }

    /**
     * Passes the toolbar's filter item straight to the activity's item handler instead of clicking
     * it.
     */
    private static void filterMenu(SMSMainActivity main) {
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_filter));
    }

    /** A finger dragging the list down from its top and letting go. */
    private static void pull(SwipeRefreshLayout layout) {
        // All events share one down time, and each event's time moves forward with its y position,
        // so the gesture lasts 1100 ms.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves from y 40 to 1000 in steps of 60 pixels, 17 moves in all, before lifting the
        // finger at 1000.
        for (int y = 40; y <= 1000; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
        // The spinner now shows; its settling animation, which hands on to the listener, is not
        // run by the host, so the listener is called as it would then be.
        assertTrue(layout.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }
}
