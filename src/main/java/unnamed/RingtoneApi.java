/*
 * Fetches ringtone, category, hot-keyword and app lists from a remote HTTP API, and reads local
 * music from MediaStore, returning results wrapped in ResultModel. Each remote call builds a query
 * URL and fetches it with HttpClient.get. It then passes the body and a Gson TypeToken type to
 * ResponseParser.parse. Exceptions are printed and become null, 0 for the local count, or a fixed
 * default in the locale helpers. Remote ringtone lists that parse with an ok result go to
 * AppSession to refresh file status before they are returned.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import ringtones.freeringtones.smsringtones.model.AbstractModel;
import ringtones.freeringtones.smsringtones.model.AppModel;
import ringtones.freeringtones.smsringtones.model.CategoryModel;
import ringtones.freeringtones.smsringtones.model.HotKeywordModel;
import ringtones.freeringtones.smsringtones.model.ResultModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;

public class RingtoneApi implements PagedListContract {
    /**
     * Sends the id as ringtone_id and returns the parsed reply, or null if building the URL,
     * fetching or parsing throws.
     */
    public static ResultModel<AbstractModel> updateDownloadCount(Context context, long ringtoneId) {
        try {
            String url = String.format("https://api.example/api_v3/api.php?method=%1$s", "updateDownloadCount") + "&api_key=YOUR_API_KEY&ringtone_id=" + ringtoneId;
            // The anonymous TypeToken subclass captures the full generic type
            // ResultModel<AbstractModel>, so the parser can rebuild the parameterised type that
            // erasure would otherwise lose.
            Type type = new TypeToken<ResultModel<AbstractModel>>() {
            }.getType();
            return ResponseParser.parse(HttpClient.get(context, url), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same request shape as updateDownloadCount, but with the updateListenCount method name.
     */
    public static ResultModel<AbstractModel> updateListenCount(Context context, long ringtoneId) {
        try {
            String url = String.format("https://api.example/api_v3/api.php?method=%1$s", "updateListenCount") + "&api_key=YOUR_API_KEY&ringtone_id=" + ringtoneId;
            Type type = new TypeToken<ResultModel<AbstractModel>>() {
            }.getType();
            return ResponseParser.parse(HttpClient.get(context, url), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes a null keyword, so no text filter is added.
     */
    public static ResultModel<RingtoneModel> getLocalRingtones(Activity activity, int order) {
        return queryLocalRingtones(activity, order, null);
    }

    /**
     * The keyword clause is added only when a keyword is given.
     */
    private static ResultModel<RingtoneModel> queryLocalRingtones(Context context, int order, String keyword) {
        Cursor cursor = null;
        try {
            String[] projection = {"_id", "artist", "title", "duration", "_data", "date_modified"};
            // Orders 0 and 1 sort by title ascending or descending, and 2 and 3 by modification
            // date. Any other value leaves sortOrder null, so the provider's default order
            // applies.
            String sortOrder = null;
            if (order == 0) {
                sortOrder = "title ASC";
            } else if (order == 1) {
                sortOrder = "title DESC";
            } else if (order == 2) {
                sortOrder = "date_modified ASC";
            } else if (order == 3) {
                sortOrder = "date_modified DESC";
            }
            // Keeps only rows flagged as music and drops any whose path matches the like pattern.
            String selection = "is_music = 1 and _data not like '%sms_ringtones_free%'";
            if (!TextUtils.isEmpty(keyword)) {
                // Doubling each single quote keeps a keyword such as "don't" from closing the SQL
                // string literal early.
                String escapedKeyword = keyword.replaceAll("'", "''");
                // The keyword matches as a substring of the title, the artist or the file path.
                selection = selection + " and ( title like '%" + escapedKeyword + "%' or artist like '%" + escapedKeyword
                        + "%' or _data like '%" + escapedKeyword + "%')";
            }
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, sortOrder);
            // No matching rows yields null rather than an empty result, so callers get null both
            // for empty and for failure.
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            // Column indices are looked up once, before the loop, and reused for every row.
            int artistIndex = cursor.getColumnIndex("artist");
            int titleIndex = cursor.getColumnIndex("title");
            int durationIndex = cursor.getColumnIndex("duration");
            int idIndex = cursor.getColumnIndex("_id");
            int dataIndex = cursor.getColumnIndex("_data");
            ArrayList<RingtoneModel> ringtones = new ArrayList<>();
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                long id = cursor.getLong(idIndex);
                String artist = cursor.getString(artistIndex);
                String title = cursor.getString(titleIndex);
                long duration = cursor.getLong(durationIndex);
                // Rows whose path no longer names an existing regular file are skipped, so the
                // list can be shorter than the cursor, or even empty with status 200.
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    // A zero-length file gets a null size, because formatFileSize returns null for
                    // 0.
                    String size = FileSizeUtils.formatFileSize(file.length());
                    RingtoneModel ringtoneModel = new RingtoneModel(id, title);
                    ringtoneModel.setPath(path);
                    ringtoneModel.setDownloaded(true);
                    ringtoneModel.setTag(artist);
                    ringtoneModel.setSize(size);
                    ringtoneModel.setDuration(duration);
                    ringtones.add(ringtoneModel);
                }
            }
            // Built locally with code 200 and message "ok", since no server is involved.
            ResultModel<RingtoneModel> resultModel = new ResultModel<>(200, "ok");
            resultModel.setListModels(ringtones);
            return resultModel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early null return and the exception path, so the
            // cursor is always released.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Locale.getCountry gives an empty string when the default locale has no country; "US" is
     * returned only if an exception is thrown.
     */
    public static String getCountryCode() {
        try {
            return Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
            return "US";
        }
    }

    /**
     * French in France gives "fr-FR". Any English locale gives "EN" because of the
     * case-insensitive check. A non-English locale with no country gives the language followed by
     * a trailing hyphen, e.g. "fr-".
     */
    public static String getLanguageTag() {
        try {
            Locale locale = Locale.getDefault();
            if (!locale.getLanguage().equalsIgnoreCase("EN")) {
                return locale.getLanguage() + "-" + locale.getCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "EN";
    }

    public static ResultModel<CategoryModel> getCategories(Context context) {
        try {
            String url = String.format("https://api.example/api_v3/api.php?method=%1$s", "getCategories") + "&api_key=YOUR_API_KEY&hl=" + getLanguageTag();
            // The regex replaces everything after api_key= up to the next ampersand, so the logged
            // URL shows "api_key=***".
            DebugLog.log("DCM", "==========>getListCategoryModel=" + url.replaceAll("api_key=[^&]*", "api_key=***"));
            Type type = new TypeToken<ResultModel<CategoryModel>>() {
            }.getType();
            return ResponseParser.parse(HttpClient.get(context, url), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ResultModel<HotKeywordModel> getHotKeywords(Context context) {
        try {
            String url = String.format("https://api.example/api_v3/api.php?method=%1$s", "hotKeyword") + "&api_key=YOUR_API_KEY&hl=" + getLanguageTag();
            DebugLog.log("DCM", "==========>getListHotKeywordModel=" + url.replaceAll("api_key=[^&]*", "api_key=***"));
            Type type = new TypeToken<ResultModel<HotKeywordModel>>() {
            }.getType();
            return ResponseParser.parse(HttpClient.get(context, url), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ResultModel<AppModel> getMoreApps(Context context) {
        try {
            String url = String.format("https://api.example/api_v3/api.php?method=%1$s", "getMoreApps") + "&api_key=YOUR_API_KEY";
            DebugLog.log("DCM", "==========>getListMoreApps=" + url.replaceAll("api_key=[^&]*", "api_key=***"));
            Type type = new TypeToken<ResultModel<AppModel>>() {
            }.getType();
            return ResponseParser.parse(HttpClient.get(context, url), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The category id and isTop are sent only when positive. Zero or negative values leave those
     * filters off.
     */
    public static ResultModel<RingtoneModel> getRingtonesByCategory(Context context, int offset, int limit, long categoryId, int isTop, String order) {
        return fetchRingtones(context, null, offset, limit, order, categoryId, isTop);
    }

    /**
     * Passing 0 for both the category and isTop means neither filter is added to the request.
     */
    public static ResultModel<RingtoneModel> getRingtonesByOrder(Context context, int offset, int limit, String order) {
        return fetchRingtones(context, null, offset, limit, order, 0L, 0);
    }

    /**
     * The order value and the numbers are appended as given; only the search text goes through
     * StringUtils.urlEncode.
     */
    private static ResultModel<RingtoneModel> fetchRingtones(Context context, String query, int offset, int limit, String order, long categoryId, int isTop) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(String.format("https://api.example/api_v3/api.php?method=%1$s", "getRingtones"));
            stringBuilder.append("&api_key=YOUR_API_KEY");
            stringBuilder.append("&order=");
            stringBuilder.append(order);
            stringBuilder.append("&offset=");
            stringBuilder.append(offset);
            stringBuilder.append("&limit=");
            stringBuilder.append(limit);
            stringBuilder.append("&hl=");
            stringBuilder.append(getLanguageTag());
            // E.g. categoryId 5 and isTop 1 append "&cat_id=5&is_top=1".
            if (categoryId > 0L) {
                stringBuilder.append("&cat_id=");
                stringBuilder.append(categoryId);
            }
            if (isTop > 0) {
                stringBuilder.append("&is_top=");
                stringBuilder.append(isTop);
            }
            if (!TextUtils.isEmpty(query)) {
                stringBuilder.append("&q=");
                stringBuilder.append(StringUtils.urlEncode(query));
            }
            String url = stringBuilder.toString();
            DebugLog.log("DCM", "==========>getListRingtoneModel=" + url.replaceAll("api_key=[^&]*", "api_key=***"));
            ResultModel<RingtoneModel> resultModel = ResponseParser.parse(HttpClient.get(context, url), new TypeToken<ResultModel<RingtoneModel>>() {
            }.getType());
            // Refreshes file status only when the parse returned a result and it reports ok.
            // Failed or null results are returned as they are.
            if (resultModel != null && resultModel.isResultOk()) {
                AppSession.getInstance(context).refreshFileStatus(context, resultModel.getListModels());
            }
            return resultModel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The count(_id) projection makes the provider return one aggregate row. It uses the same
     * selection as the local list but has no file-existence check, so it can exceed the list
     * length.
     */
    public static int countLocalRingtones(Activity activity) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"count(_id)"},
                    "is_music = 1 and _data not like '%sms_ringtones_free%'", null, null);
            // Returns 0 when the cursor is null or has no first row.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Searches always sort by "rating" and never add a category or top filter.
     */
    public static ResultModel<RingtoneModel> searchRingtones(Context context, String query, int offset, int limit) {
        return fetchRingtones(context, query, offset, limit, "rating", 0L, 0);
    }
}
