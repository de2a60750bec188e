package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and counters, kept in one SharedPreferences file.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "sms_ringtones_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Sort of the top chart and the lists cached under it: "rating", "most_popular" or "newest".
     */
    public static String getSortType(Context context) {
        return prefs(context).getString("sort_type", "rating");
    }

    public static void setSortType(Context context, String sortType) {
        prefs(context).edit().putString("sort_type", sortType).apply();
    }

    /**
     * Sort of the category (genre) lists, kept apart from the top chart's.
     */
    public static String getGenreSortType(Context context) {
        return prefs(context).getString("genre_sort_type", "rating");
    }

    public static void setGenreSortType(Context context, String sortType) {
        prefs(context).edit().putString("genre_sort_type", sortType).apply();
    }

    /**
     * Player repeat: 0 = off, 1 = one, 2 = all.
     */
    public static int getRepeatType(Context context) {
        return prefs(context).getInt("repeat_type", 0);
    }

    public static void setRepeatType(Context context, int repeatType) {
        prefs(context).edit().putInt("repeat_type", repeatType).apply();
    }

    /**
     * Order of the My Music list: 0/1 title ascending/descending, 2/3 date ascending/descending.
     */
    public static int getMusicFilter(Context context) {
        return prefs(context).getInt("music_filter", 0);
    }

    public static void setMusicFilter(Context context, int filter) {
        prefs(context).edit().putInt("music_filter", filter).apply();
    }

    public static boolean isShowcaseShown(Context context) {
        return prefs(context).getBoolean("showcase_shown", false);
    }

    public static void setShowcaseShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("showcase_shown", shown).apply();
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean("rated", rated).apply();
    }

    public static long getInstallTime(Context context) {
        return prefs(context).getLong("install_time", 0L);
    }

    public static void setInstallTime(Context context, long time) {
        prefs(context).edit().putLong("install_time", time).apply();
    }

    public static long getLastShowTime(Context context) {
        return prefs(context).getLong("last_show_time", 0L);
    }

    public static void setLastShowTime(Context context, long time) {
        prefs(context).edit().putLong("last_show_time", time).apply();
    }

    public static long getLastUpdateCheck(Context context) {
        return prefs(context).getLong("last_update_check", 0L);
    }

    public static void setLastUpdateCheck(Context context, long time) {
        prefs(context).edit().putLong("last_update_check", time).apply();
    }

    public static int getOpenCount(Context context) {
        return prefs(context).getInt("open_count", 0);
    }

    public static void setOpenCount(Context context, int count) {
        prefs(context).edit().putInt("open_count", count).apply();
    }

    public static int getBackCount(Context context) {
        return prefs(context).getInt("back_count", 0);
    }

    public static void setBackCount(Context context, int count) {
        prefs(context).edit().putInt("back_count", count).apply();
    }

    public static long getCategoryClickCount(Context context) {
        return prefs(context).getLong("category_click_count", 0L);
    }

    public static void setCategoryClickCount(Context context, long count) {
        prefs(context).edit().putLong("category_click_count", count).apply();
    }

    public static long getCollectionClickCount(Context context) {
        return prefs(context).getLong("collection_click_count", 0L);
    }

    public static void setCollectionClickCount(Context context, long count) {
        prefs(context).edit().putLong("collection_click_count", count).apply();
    }

    public static long getDetailViewCount(Context context) {
        return prefs(context).getLong("detail_view_count", 0L);
    }

    public static void setDetailViewCount(Context context, long count) {
        prefs(context).edit().putLong("detail_view_count", count).apply();
    }
}
