/*
 * Keeps one app-wide instance holding ad and category settings set by callers, plus a
 * RingtoneStore of lists keyed by integer type. The constructor registers the list types. The list
 * methods go through the store field and do nothing, or return null or false, once release has
 * cleared it. reload and reloadByType invalidate cached lists, then recompute each ringtone's
 * favorite and downloaded flags and relink collections to their ringtones. The file helpers build
 * a folder chain of storage root, then .temp, then .cache_dcm, and the ad helpers insert
 * placeholder models at fixed positions.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ringtones.freeringtones.smsringtones.model.AppModel;
import ringtones.freeringtones.smsringtones.model.CollectionModel;
import ringtones.freeringtones.smsringtones.model.HotKeywordModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;

public class AppSession implements PagedListContract {
    private static AppSession instance;
    private CollectionModel collection;
    private boolean allowSetRingtoneAds;
    private boolean allowNativeAds;
    /**
     * Zero is read as unset: getSearchCatTrending then stores and returns 70.
     */
    private long searchCatTrending;
    private long sensitiveAdsDay;
    private boolean allowCountListen;
    private long clickOtherAds;
    private long clickCatAds;
    private long clickCollectionAds;
    private long clickRingAds;
    private long featureCatId;
    /**
     * Set to null by release; each method that reads it after construction checks for null first.
     */
    private RingtoneStore store;


    private AppSession(Context context) {
        // The lambda defers getStoreDir, and with it the storage checks, until the store asks for
        // its directory, and keeps the first caller's context for that.
        this.store = new RingtoneStore(() -> getStoreDir(context));
        // Types 5 and 2 are marked memory-only before the registrations below.
        this.store.setMemoryOnly(5);
        this.store.setMemoryOnly(2);
        // Each registered type gets the Gson element type of its list; types 8 and 17 also pass a
        // limit, 100 and 50. Type 13 holds CollectionModel lists, 17 HotKeywordModel lists and the
        // rest RingtoneModel lists.
        this.store.register(4, new TypeToken<ArrayList<RingtoneModel>>() {
        }.getType());
        this.store.register(13, new TypeToken<ArrayList<CollectionModel>>() {
        }.getType());
        this.store.register(7, new TypeToken<ArrayList<RingtoneModel>>() {
        }.getType());
        this.store.registerWithLimit(8, new TypeToken<ArrayList<RingtoneModel>>() {
        }.getType(), 100);
        this.store.register(14, new TypeToken<ArrayList<RingtoneModel>>() {
        }.getType());
        this.store.registerWithLimit(17, new TypeToken<ArrayList<HotKeywordModel>>() {
        }.getType(), 50);
    }

    /**
     * Shares the .temp folder with getTempDir, so it can be null when no storage root is found.
     */
    private File getStoreDir(Context context) {
        return getTempDir(context);
    }

    private void removeRingtoneFromCollection(CollectionModel collectionModel, RingtoneModel ringtoneModel, ActionCallback actionCallback) {
        // The collection list is saved only when the ringtone was actually removed.
        if (collectionModel.removeRingtoneModel(ringtoneModel) != null) {
            saveList(13);
        }
        // Decided after the removal, so the collection just edited counts only if it still holds
        // the ringtone's id.
        boolean notInAnyCollection = true;
        ArrayList<?> collections = getList(13);
        if (collections != null && collections.size() > 0) {
            Iterator it = collections.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((CollectionModel) it.next()).hasRingtone(ringtoneModel.getId())) {
                    notInAnyCollection = false;
                    break;
                }
            }
        }
        // Type 14 thus keeps only ringtones that some collection still references. The callback
        // runs whether or not anything was removed, on the executor when reached through
        // removeRingtoneAsync.
        if (notInAnyCollection) {
            removeItem(14, ringtoneModel);
        }
        if (actionCallback != null) {
            actionCallback.onAction();
        }
    }

    /**
     * Refreshes the flags of the type 14 ringtones first, so the objects attached to each
     * collection already carry current favorite and downloaded state.
     */
    private void linkCollectionRingtones(Context context) {
        ArrayList<?> collections = getList(13);
        if (collections != null && collections.size() > 0) {
            ArrayList<?> ringtones = getList(14);
            refreshFileStatus(context, (ArrayList<RingtoneModel>) ringtones);
            Iterator it = collections.iterator();
            while (it.hasNext()) {
                linkRingtones((ArrayList<RingtoneModel>) ringtones, (CollectionModel) it.next());
            }
        }
    }

    /**
     * Matches ids to models by linear scan, attaching the first ringtone with each id; ids with no
     * match are skipped. Cost grows with ids times ringtones.
     */
    private void linkRingtones(ArrayList<RingtoneModel> ringtones, CollectionModel collectionModel) {
        if (ringtones != null && ringtones.size() > 0) {
            ArrayList<Long> listRingtoneIds = collectionModel.getListRingtoneIds();
            if (listRingtoneIds != null && listRingtoneIds.size() > 0) {
                Iterator<Long> idIterator = listRingtoneIds.iterator();
                while (idIterator.hasNext()) {
                    Long ringtoneId = idIterator.next();
                    Iterator<RingtoneModel> ringtoneIterator = ringtones.iterator();
                    while (ringtoneIterator.hasNext()) {
                        RingtoneModel ringtone = ringtoneIterator.next();
                        if (ringtone.getId() == ringtoneId.longValue()) {
                            collectionModel.addRingtoneModel(ringtone, false);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the instance lazily; the context of the first call stays captured by the store's
     * directory lambda, and later contexts are ignored until release.
     */
    public static AppSession getInstance(Context context) {
        if (instance == null) {
            instance = new AppSession(context);
        }
        return instance;
    }

    /**
     * Matches by id only; a null or empty list, or any exception while scanning, gives false.
     */
    private boolean containsRingtone(ArrayList<RingtoneModel> ringtones, long id) {
        try {
            if (ringtones != null && ringtones.size() > 0) {
                Iterator<RingtoneModel> it = ringtones.iterator();
                while (it.hasNext()) {
                    if (it.next().getId() == id) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares element by element with equals, in order. An empty or null second list gives false,
     * so two empty lists are not the same; a null element in first throws inside the try and also
     * gives false.
     */
    public boolean isSameList(ArrayList<RingtoneModel> first, ArrayList<RingtoneModel> second) {
        int secondSize;
        try {
            int firstSize = first != null ? first.size() : 0;
            if (second != null) {
                secondSize = second.size();
            } else {
                secondSize = 0;
            }
            if (secondSize <= 0 || firstSize != secondSize) {
                return false;
            }
            for (int i = 0; i < firstSize; i++) {
                if (!first.get(i).equals(second.get(i))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isAllowSetRingtoneAds() {
        return this.allowSetRingtoneAds;
    }

    public boolean isAllowNativeAds() {
        return this.allowNativeAds;
    }

    /**
     * After this the old object's store-backed methods do nothing or return null or false, and the
     * next getInstance builds a fresh instance with a new store.
     */
    public void release() {
        RingtoneStore ringtoneStore = this.store;
        if (ringtoneStore != null) {
            ringtoneStore.clear();
            this.store = null;
        }
        instance = null;
    }

    public void reload(Context context) {
        reload(context, false);
    }

    /**
     * invalidateAll runs before any getList, so every list read below is read after invalidation.
     * Favorites are flagged after the refresh, and collections are linked last.
     */
    public void reload(Context context, boolean mainListOnly) {
        RingtoneStore ringtoneStore = this.store;
        if (ringtoneStore != null) {
            ringtoneStore.invalidateAll();
            // When mainListOnly is set, only type 4 gets its file status refreshed; the reread
            // favorites get their flag and the collections their ringtones again either way.
            if (!mainListOnly) {
                refreshFileStatus(context,(ArrayList<RingtoneModel>)getList(18));
                refreshFileStatus(context, (ArrayList<RingtoneModel>) getList(8));
                refreshFileStatus(context, (ArrayList<RingtoneModel>) getList(5));
            }
            refreshFileStatus(context, (ArrayList<RingtoneModel>) getList(4));
            ArrayList<?> favorites = getList(7);
            if (favorites != null && favorites.size() > 0) {
                Iterator it = favorites.iterator();
                while (it.hasNext()) {
                    ((RingtoneModel) it.next()).setFavorite(true);
                }
            }
            linkCollectionRingtones(context);
        }
    }

    /**
     * Invalidates one type; only 4 and 8 then get their flags refreshed, 7 gets every entry marked
     * favorite, and any other type is just invalidated. Collections are not relinked here.
     */
    public void reloadByType(Context context, int type) {
        RingtoneStore ringtoneStore = this.store;
        if (ringtoneStore != null) {
            ringtoneStore.invalidate(type);
            if (type != 4 && type != 8) {
                if (type == 7) {
                    ArrayList<?> favorites = getList(7);
                    if (favorites != null && favorites.size() > 0) {
                        Iterator it = favorites.iterator();
                        while (it.hasNext()) {
                            ((RingtoneModel) it.next()).setFavorite(true);
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            refreshFileStatus(context, (ArrayList<RingtoneModel>) getList(type));
        }
    }

    /**
     * Returns false once the store is released; otherwise it returns the store's own result.
     */
    public boolean removeItem(int type, Object data) {
        RingtoneStore ringtoneStore = this.store;
        if (ringtoneStore != null) {
            return ringtoneStore.remove(type, data);
        }
        return false;
    }

    /**
     * Null arguments are ignored without calling the callback; otherwise the removal and its save
     * run on the background executor, so the callback fires on that executor.
     */
    public void removeRingtoneAsync(RingtoneModel ringtoneModel, CollectionModel collectionModel, ActionCallback actionCallback) {
        if (ringtoneModel != null && collectionModel != null) {
            AppExecutors.getInstance().backgroundExecutor().execute(() -> removeRingtoneFromCollection(collectionModel, ringtoneModel, actionCallback));
        }
    }

    public void saveList(int type) {
        RingtoneStore ringtoneStore = this.store;
        if (ringtoneStore != null) {
            ringtoneStore.save(type);
        }
    }

    public void setAllowCountListen(boolean allowCountListen) {
        this.allowCountListen = allowCountListen;
    }

    public void setSensitiveAdsDay(long sensitiveAdsDay) {
        this.sensitiveAdsDay = sensitiveAdsDay;
    }

    public void setClickOtherAds(long clickOtherAds) {
        this.clickOtherAds = clickOtherAds;
    }

    public void setClickCollectionAds(long clickCollectionAds) {
        this.clickCollectionAds = clickCollectionAds;
    }

    public void setClickRingAds(long clickRingAds) {
        this.clickRingAds = clickRingAds;
    }

    public void setClickCatAds(long clickCatAds) {
        this.clickCatAds = clickCatAds;
    }

    public void setCollection(CollectionModel collectionModel) {
        this.collection = collectionModel;
    }

    public void setData(int type, ArrayList<?> list) {
        RingtoneStore ringtoneStore = this.store;
        if (ringtoneStore != null) {
            ringtoneStore.set(type, list);
        }
    }

    public void setAllowSetRingtoneAds(boolean allowSetRingtoneAds) {
        this.allowSetRingtoneAds = allowSetRingtoneAds;
    }

    public void setAllowNativeAds(boolean allowNativeAds) {
        this.allowNativeAds = allowNativeAds;
    }

    public void setSearchCatTrending(long searchCatTrending) {
        this.searchCatTrending = searchCatTrending;
    }

    /**
     * When the store has no list for the type, the type is invalidated first; the item is then
     * passed to the store's update with index 0.
     */
    public void updateItem(int type, Object item) {
        RingtoneStore ringtoneStore = this.store;
        if (ringtoneStore != null) {
            if (ringtoneStore.get(type) == null) {
                this.store.invalidate(type);
            }
            this.store.update(type, 0, item);
        }
    }

    public void setFeatureCatId(long featureCatId) {
        this.featureCatId = featureCatId;
    }

    /**
     * Runs only when the download folder is not under 50 MiB (52,428,800 bytes). Then it deletes
     * at most 20 regular files per call, oldest first; folders are skipped and not counted.
     */
    public void cleanupCache(Context context) {
        try {
            File downloadDir = getDownloadDir(context);
            if (downloadDir != null && !FileSizeUtils.isFolderSmallerThan(downloadDir.getAbsolutePath(), 50 * 1024 * 1024)) {
                File[] files = downloadDir.listFiles();
                if (files != null && files.length > 0) {
                    // sorts the backing array, oldest files first
                    List<File> filesByAge = Arrays.asList(files);
                    // Compares the sign of the long difference instead of casting it to int, which
                    // could overflow for timestamps far apart.
                    Collections.sort(filesByAge, (first, second) -> {
                        long difference = first.lastModified() - second.lastModified();
                        if (difference > 0) {
                            return 1;
                        }
                        if (difference < 0) {
                            return -1;
                        }
                        return 0;
                    });
                    // The count rises on each attempt, whether delete returned true or false, so a
                    // call touches at most 20 files.
                    int deletedCount = 0;
                    for (File file : files) {
                        if (file.exists() && file.isFile()) {
                            if (deletedCount >= 20) {
                                return;
                            }
                            try {
                                file.delete();
                                deletedCount++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the first ringtone with the id. Clearing the flag also clears the path, so
     * refreshFileStatus later falls back to looking the file up by URL.
     */
    public void setDownloadedById(ArrayList<RingtoneModel> ringtones, long id, boolean downloaded) {
        if (ringtones != null && ringtones.size() > 0) {
            Iterator<RingtoneModel> it = ringtones.iterator();
            while (it.hasNext()) {
                RingtoneModel ringtone = it.next();
                if (ringtone.getId() == id) {
                    ringtone.setDownloaded(downloaded);
                    if (!downloaded) {
                        ringtone.setPath(null);
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Acts only when the path names an existing regular file and the delete succeeds. Then the
     * ringtone is removed from types 7, 8 and 4, and from type 18 too unless its path contains
     * "sms_ringtones_free". The callback runs only on success, collections and type 14 are left
     * unchanged, and exceptions are printed and swallowed.
     */
    public void deleteRingtone(RingtoneModel ringtoneModel, ActionCallback actionCallback) {
        File file;
        try {
            String path = ringtoneModel.getPath();
            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
            } else {
                file = null;
            }
            if (file != null && file.exists() && file.isFile()) {
                try {
                    if (file.delete()) {
                        if (!path.contains("sms_ringtones_free")) {
                            removeItem(18, ringtoneModel);
                        }
                        removeItem(7, ringtoneModel);
                        removeItem(8, ringtoneModel);
                        removeItem(4, ringtoneModel);
                        if (actionCallback != null) {
                            actionCallback.onAction();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag on the first match and returns its index from indexOf, or -1 when nothing
     * matches or the list is null or empty.
     */
    public int setFavoriteById(ArrayList<RingtoneModel> ringtones, long id, boolean favorite) {
        if (ringtones != null && ringtones.size() > 0) {
            Iterator<RingtoneModel> it = ringtones.iterator();
            while (it.hasNext()) {
                RingtoneModel ringtone = it.next();
                if (ringtone.getId() == id) {
                    ringtone.setFavorite(favorite);
                    return ringtones.indexOf(ringtone);
                }
            }
        }
        return -1;
    }

    /**
     * Favorite comes from whether the id is in the type 7 list. Downloaded is true when the model
     * has a path or, without one, when a file named by its URL string exists directly under the
     * storage root. The found path is not stored back on the model.
     */
    public void refreshFileStatus(Context context, ArrayList<RingtoneModel> ringtones) {
        ArrayList<?> favorites = getList(7);
        if (ringtones != null && ringtones.size() > 0) {
            for (RingtoneModel ringtoneModel : ringtones) {
                ringtoneModel.setFavorite(containsRingtone((ArrayList<RingtoneModel>) favorites, ringtoneModel.getId()));
                String path = ringtoneModel.getPath();
                if (TextUtils.isEmpty(path)) {
                    path = findPath(context, ringtoneModel.getUrl());
                }
                ringtoneModel.setDownloaded(!TextUtils.isEmpty(path));
            }
        }
    }

    /**
     * Mutates and returns the given list, or returns null when the list is null or empty or there
     * is no network. Each position i in AD_APP_POSITIONS adds a placeholder at i + 1 if the
     * original size is at least i + 1; for position 2 and 5 apps the placeholder lands at index 3.
     * Size is taken before inserting, so earlier insertions shift the items that later positions
     * point at.
     */
    public ArrayList<AppModel> insertAdModels(Context context, ArrayList<AppModel> apps) {
        if (apps != null && apps.size() > 0) {
            int size = apps.size();
            if (NetworkUtils.isNetworkAvailable(context)) {
                for (int i : PagedListContract.AD_APP_POSITIONS) {
                    if (size >= i + 1) {
                        apps.add(i + 1, new AppModel(true));
                    }
                }
                return apps;
            }
        }
        return null;
    }

    /**
     * Ads appear only in mode 1 and with network; otherwise the result is null, so callers keep
     * their own list. The input is shallow-cloned and left unchanged. Each position p in
     * AD_RINGTONE_POSITIONS inserts at p itself when the original size is at least p + 1; for p =
     * 3 and 10 ringtones, the item at index 3 moves to 4.
     */
    public ArrayList<RingtoneModel> insertAdRingtones(Context context, ArrayList<RingtoneModel> ringtones, int mode) {
        if (ringtones != null && ringtones.size() > 0) {
            boolean adsEnabled = true;
            if (mode != 1) {
                adsEnabled = false;
            }
            int size = ringtones.size();
            if (adsEnabled && NetworkUtils.isNetworkAvailable(context)) {
                ArrayList result = (ArrayList) ringtones.clone();
                for (int position : PagedListContract.AD_RINGTONE_POSITIONS) {
                    if (size >= position + 1) {
                        result.add(position, new RingtoneModel(true));
                    }
                }
                return result;
            }
        }
        return null;
    }

    public long getSensitiveAdsDay() {
        return this.sensitiveAdsDay;
    }

    public long getClickOtherAds() {
        return this.clickOtherAds;
    }

    public long getClickCollectionAds() {
        return this.clickCollectionAds;
    }

    public long getClickRingAds() {
        return this.clickRingAds;
    }

    public long getClickCatAds() {
        return this.clickCatAds;
    }

    public CollectionModel getCollection() {
        return this.collection;
    }

    /**
     * Same scan as setFavoriteById, without changing anything.
     */
    public int indexOfRingtone(ArrayList<RingtoneModel> ringtones, long id) {
        if (ringtones != null && ringtones.size() > 0) {
            Iterator<RingtoneModel> it = ringtones.iterator();
            while (it.hasNext()) {
                RingtoneModel ringtone = it.next();
                if (ringtone.getId() == id) {
                    return ringtones.indexOf(ringtone);
                }
            }
        }
        return -1;
    }

    /**
     * Last link of the folder chain of storage root, .temp, then .cache_dcm; null when there is no
     * temp folder. The mkdirs result is not checked.
     */
    public File getDownloadDir(Context context) {
        File tempDir = getTempDir(context);
        if (tempDir != null) {
            File file = new File(tempDir, ".cache_dcm");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }

    /**
     * Uses the shared external storage folder only when there is no scoped storage, external
     * storage is available and the storage permission is granted.
     */
    public File getStorageRoot(Context context) {
        try {
            // Falls back to a folder of the same name in the external cache, then in the internal
            // cache, so app files are still told apart by "sms_ringtones_free"; null if any step
            // throws.
            if (!FileUtils.hasScopedStorage() && NetworkUtils.isExternalStorageAvailable() && NetworkUtils.hasPermissions(context, PagedListContract.STORAGE_PERMISSION)) {
                File file = new File(Environment.getExternalStorageDirectory(), "sms_ringtones_free");
                if (!file.exists()) {
                    file.mkdirs();
                }
                return file;
            }
            File externalCacheDir = context.getExternalCacheDir();
            File file = new File(externalCacheDir == null ? context.getCacheDir() : externalCacheDir, "sms_ringtones_free");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Also serves as the store's directory through getStoreDir.
     */
    public File getTempDir(Context context) {
        File storageRoot = getStorageRoot(context);
        if (storageRoot != null) {
            File file = new File(storageRoot, ".temp");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }

    /**
     * Looks in .cache_dcm, whereas findPath looks directly in the storage root; both return null
     * for an empty name, a missing folder or a non-file.
     */
    public String findDownloadedPath(Context context, String fileName) {
        try {
            File downloadDir = getDownloadDir(context);
            if (!TextUtils.isEmpty(fileName) && downloadDir != null) {
                File file = new File(downloadDir, fileName);
                if (file.isFile()) {
                    return file.getAbsolutePath();
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String findPath(Context context, String fileName) {
        try {
            File storageRoot = getStorageRoot(context);
            if (!TextUtils.isEmpty(fileName) && storageRoot != null) {
                File file = new File(storageRoot, fileName);
                if (file.isFile()) {
                    return file.getAbsolutePath();
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null after release, otherwise whatever the store returns for the type; callers cast the
     * result to the list type registered for it.
     */
    public ArrayList<?> getList(int type) {
        RingtoneStore ringtoneStore = this.store;
        if (ringtoneStore != null) {
            return ringtoneStore.get(type);
        }
        return null;
    }

    public long getSearchCatTrending() {
        if (this.searchCatTrending == 0) {
            this.searchCatTrending = 70L;
        }
        return this.searchCatTrending;
    }

    public long getFeatureCatId() {
        return this.featureCatId;
    }

    public boolean isAllowCountListen() {
        return this.allowCountListen;
    }

    /**
     * Exact, case-sensitive name match over the type 13 list. A collection with a null name throws
     * inside the loop, and the search then ends with false.
     */
    public boolean hasCollectionNamed(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                ArrayList<?> collections = getList(13);
                if (collections != null && collections.size() > 0) {
                    Iterator it = collections.iterator();
                    while (it.hasNext()) {
                        if (((CollectionModel) it.next()).getName().equals(name)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
