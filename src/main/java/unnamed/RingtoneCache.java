/*
 * Caches ringtones, categories and apps as Couchbase Lite documents whose type is held in a "t"
 * property, with a six-hour lifetime passed to BaseCache. The mapper indexes each document under a
 * list key built from that type. Ringtone keys add the category id and rate kind, and categories
 * get a second key that puts the id first. Query methods read these keys back through queryModels,
 * and createModel turns each row's properties into the matching model. Per-term timestamp
 * documents record when a search was last stored. Any exception in the timestamp, cache or delete
 * calls sets cacheEnabled false; after that, queries return null, deletes do nothing and
 * getTimestamp returns 0.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.couchbase.lite.Document;
import com.couchbase.lite.Mapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ringtones.freeringtones.smsringtones.model.AppModel;
import ringtones.freeringtones.smsringtones.model.CategoryModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;

public class RingtoneCache extends BaseCache implements PagedListContract {

    public RingtoneCache(Context context) {
        super(context, 60 * 60 * 6L); // 6 hours
    }

    @Override
    public String getCacheType() {
        return "search";
    }

    @Override
    public String getVersion() {
        return "3.0";
    }

    @Override
    public Mapper getMapper() {
        // Type "t": -1 ringtones, -3 categories, -4 apps.
        return (document, emitter) -> {
            // Documents without "t" are not indexed, and a non-numeric "t" makes parseInt throw
            // NumberFormatException.
            if (document.get("t") != null) {
                int itemType = Integer.parseInt(document.get("t").toString());
                if (itemType == -1) {
                    // If a document has no id, toString on the null value throws.
                    String id = document.get("id").toString();
                    String genreId = (String) document.get("genre_id");
                    String kindRate = (String) document.get("kind_rate");
                    // A ringtone with an empty or missing genre_id gets no index entry at all.
                    if (!TextUtils.isEmpty(genreId)) {
                        List<String> keys = new ArrayList<>();
                        keys.add(String.valueOf(itemType));
                        keys.add(genreId);
                        // For example, genre "12" with kind "top" emits ["-1", "12", "top"];
                        // without a kind the key is ["-1", "12"].
                        if (!TextUtils.isEmpty(kindRate)) {
                            keys.add(kindRate);
                        }
                        emitter.emit(keys, id);
                    }
                } else if (itemType == -3) {
                    String id = document.get("id").toString();
                    List<String> keys = new ArrayList<>();
                    keys.add(String.valueOf(itemType));
                    emitter.emit(keys, id);
                    // After the first emit, the id is inserted at the front, so id "7" is emitted
                    // once under ["-3"] and then under ["7", "-3"].
                    keys.add(0, id);
                    emitter.emit(keys, id);
                } else if (itemType == -4) {
                    String id = document.get("id").toString();
                    List<String> keys = new ArrayList<>();
                    keys.add(String.valueOf(itemType));
                    emitter.emit(keys, id);
                }

            }
        };
    }

    @Override
    public BaseModel createModel(int typeIndex, Map<String, Object> properties) {
        // id, name and img are read for every type before typeIndex is checked; an unknown
        // typeIndex returns null.
        long id = getLong(properties, "id");
        String name = getString(properties, "name");
        String img = getString(properties, "img");
        if (typeIndex == -1) {
            RingtoneModel ringtoneModel = new RingtoneModel(id, name, img);
            ringtoneModel.setUrl(getString(properties, "url"));
            ringtoneModel.setDownload(getLong(properties, "download"));
            ringtoneModel.setTag(getString(properties, "tag"));
            ringtoneModel.setUser(getString(properties, "user"));
            ringtoneModel.setSize(getString(properties, "size"));
            ringtoneModel.setRates(getInt(properties, "rates"));
            ringtoneModel.setRated(getInt(properties, "rated"));
            ringtoneModel.setTopIndex(getInt(properties, "top_index"));
            ringtoneModel.setCatId(getLong(properties, "genre_id"));
            return ringtoneModel;
        } else if (typeIndex == -3) {
            CategoryModel catModel = new CategoryModel(id, name, img);
            catModel.setTopIndex(getInt(properties, "top_index"));
            catModel.setIsTopChart(getInt(properties, "isTop"));
            return catModel;
        } else if (typeIndex == -4) {
            AppModel appModel = new AppModel(id, name, img);
            appModel.setDes(getString(properties, "des"));
            appModel.setPkg(getString(properties, "&pkg="));
            appModel.setUrl(getString(properties, "url"));
            return appModel;
        }
        return null;
    }


    /**
     * Writes the current time in milliseconds, as a string, to the document "timestamp-" + term.
     * For example, term "rock" updates "timestamp-rock" with key "rock".
     */
    public void saveTimestamp(String term) {
        if (!TextUtils.isEmpty(term) && manager != null && database != null && cacheEnabled) {
            try {
                String key = "timestamp-" + term;
                Document doc = database.getDocument(key);
                Map<String, Object> props = new HashMap<>();
                // The existing properties are copied first so that fields not set below are kept;
                // the null check covers a document with no saved properties.
                if (doc.getProperties() != null){
                    props.putAll(doc.getProperties());
                }
                props.put("key", term);
                props.put("timestamp", String.valueOf(System.currentTimeMillis()));
                doc.putProperties(props);
            } catch (Exception e) {
                e.printStackTrace();
                cacheEnabled = false;
            }
        }
    }

    /**
     * Returns the stored time through getLong. It returns 0 when the term is empty, the cache is
     * off or unavailable, or the read fails, and a failure also disables the cache.
     */
    public long getTimestamp(String term) {
        if (!TextUtils.isEmpty(term) && manager != null && database != null && cacheEnabled) {
            try {
                Document doc = database.getDocument("timestamp-" + term);
                return getLong(doc.getProperties(), "timestamp");
            } catch (Exception e) {
                e.printStackTrace();
                cacheEnabled = false;
            }
        }
        return 0;
    }

    /**
     * An empty term counts as not expired; for any other term, a term never saved reaches
     * isTimeExpired as timestamp 0.
     */
    public boolean isExpired(String term) {
        if (!TextUtils.isEmpty(term)) {
            return isTimeExpired(getTimestamp(term));
        }
        return false;
    }

    /**
     * Passes each row that queryApps returns to saveModel; a null or empty result saves nothing,
     * which is also the case whenever the cache is already disabled.
     */
    public void cacheApps() {
        try {
            if (manager != null && database != null) {
                ArrayList<AppModel> list = queryApps();
                if (list != null && list.size() > 0) {
                    for (AppModel item : list) {
                        saveModel(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            cacheEnabled = false;
        }
    }

    public void cacheCategories() {
        try {
            if (manager != null && database != null) {
                ArrayList<CategoryModel> list = queryCategories();
                if (list != null && list.size() > 0) {
                    for (CategoryModel item : list) {
                        saveModel(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            cacheEnabled = false;
        }
    }

    /**
     * Each queried ringtone is given the category id and kind it was requested with before
     * saveModel, and 0 is passed for both skip and limit.
     */
    public void cacheRingtones(long id, String kind) {
        try {
            if (manager != null && database != null) {
                ArrayList<RingtoneModel> list = queryRingtones(id, kind, true, 0, 0);
                if (list != null && list.size() > 0) {
                    for (RingtoneModel item : list) {
                        item.setCatId(id);
                        item.setKindRate(kind);
                        saveModel(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            cacheEnabled = false;
        }
    }

    /**
     * Reads the rows under the one-element key ["-3"] in ascending order. Unlike the cache
     * methods, a failure here returns null but leaves cacheEnabled unchanged.
     */
    public ArrayList<CategoryModel> queryCategories() {
        if (cacheEnabled) {
            try {
                if (manager != null && database != null) {
                    List<String> keys = Arrays.asList(String.valueOf(-3));
                    return (ArrayList<CategoryModel>) queryModels(-3, false, keys, keys, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ArrayList<RingtoneModel> queryRingtones(long categoryId, String kind, boolean descending, int skip, int limit) {
        if (cacheEnabled) {
            try {
                if (manager != null && database != null) {
                    // categoryId 0 or an empty kind returns null. The key has three elements, so
                    // ringtones indexed without kind_rate cannot match; categoryId is compared as
                    // decimal text, so 12 finds "12" but not "012".
                    if (categoryId != 0 && !TextUtils.isEmpty(kind)) {
                        List<String> keys = Arrays.asList(String.valueOf(-1), String.valueOf(categoryId), kind);
                        // limit is passed before skip here, the reverse of this method's own
                        // parameter order.
                        return (ArrayList<RingtoneModel>) queryModels(-1, descending, keys, keys, limit, skip);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Removes the cached ringtones under the key queryRingtones reads for categoryId and kind.
     */
    public void deleteRingtones(long categoryId, String kind) {
        // Unlike queryRingtones, this accepts categoryId 0 and an empty kind and builds the key
        // from them as given; a failure disables the cache.
        if (cacheEnabled && manager != null && database != null) {
            try {
                List<String> keys = Arrays.asList(String.valueOf(-1), String.valueOf(categoryId), kind);
                deleteModels(keys, keys);
            } catch (Exception e) {
                e.printStackTrace();
                cacheEnabled = false;
            }
        }
    }

    /**
     * Follows the same pattern as queryCategories with the key ["-4"], and returns null when
     * disabled or on failure.
     */
    public ArrayList<AppModel> queryApps() {
        if (cacheEnabled) {
            try {
                if (manager != null && database != null) {
                    List<String> keys = Arrays.asList(String.valueOf(-4));
                    return (ArrayList<AppModel>) queryModels(-4, false, keys, keys, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
