/*
 * Describes one ringtone with its JSON fields plus transient playback, favourite and list-position
 * state. getLinkStream picks the source to play, trying a local file, then cached copies, then a
 * download or the remote address. getDocId builds list-position keys from topIndex, catId and a
 * rate kind, and getPropertiesToImport writes that same position data next to the content fields.
 * cloneObject makes the copies CollectionModel stores, and ad rows get null from cloning, import
 * and streaming.
 */
package ringtones.freeringtones.smsringtones.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppPrefs;
import unnamed.AppSession;
import unnamed.DownloadUtils;
import unnamed.HttpClient;
import unnamed.JsonField;
import unnamed.NetworkUtils;
import unnamed.PagedListContract;
import unnamed.StringUtils;

public class RingtoneModel extends AbstractModel implements PagedListContract {
    @JsonField("tag")
    private String tag;
    @JsonField("rated")
    private int rated;
    @JsonField("rates")
    private int rates;
    @JsonField("path")
    private String path;
    @JsonField("user")
    private String user;
    @JsonField("url")
    private String url;
    @JsonField("size")
    private String size;
    private transient long duration;
    private transient boolean isAddListenCount;
    private transient boolean isFavorite;
    private transient boolean isDownloaded;
    @JsonField("download")
    private long download;
    /**
     * Category of the list this ringtone was loaded in; 0 means none, which keeps it out of both
     * doc ids and the import map.
     */
    private transient long catId;
    private transient Date currentDate;
    /**
     * Position in a ranked list; only values above 0 are used, by getDocId and by the import map.
     */
    private transient int topIndex;
    /**
     * Sort kind for doc ids; when empty, getDocId reads the stored sort preference instead.
     */
    private transient String kindRate;

    public RingtoneModel(boolean isShowAds) {
        super(isShowAds);
    }

    /**
     * Copies the content fields but not isAddListenCount, isDownloaded, catId, topIndex or
     * kindRate, so a clone has no list position and getDocId falls back to the base id. The Date
     * is assigned rather than copied, so both objects share it.
     */
    public RingtoneModel cloneObject() {
        if (isShowAds) {
            return null;
        } else {
            RingtoneModel clone = new RingtoneModel(id, name, image);
            clone.setTag(tag);
            clone.setRated(rated);
            clone.setRates(rates);
            clone.setPath(path);
            clone.setUrl(url);
            clone.setUser(user);
            clone.setSize(size);
            clone.setDuration(duration);
            clone.setFavorite(isFavorite);
            clone.setDownload(download);
            if (currentDate != null) {
                clone.setCurrentDate(currentDate);
            }
            return clone;
        }
    }

    @Override
    public String getDocId(Context context) {
        // For example, topIndex 3 in category 12 gives "ringofcategory-12-<rate>_" plus
        // padLong(3, 4). Category lists fall back to the default rate kind, others to the current
        // one.
        if (topIndex > 0) {
            String key = StringUtils.padLong(topIndex, 4);
            if (catId != 0) {
                String rate = !TextUtils.isEmpty(kindRate) ? kindRate : AppPrefs.getGenreSortType(context);
                return "ringofcategory" + "-" + String.valueOf(catId) + "-" + rate + "_" + key;
            } else {
                String rate = !TextUtils.isEmpty(kindRate) ? kindRate : AppPrefs.getSortType(context);
                return "ringtone" + "-" + rate + "_" + key;
            }
        } else {
            return super.getDocId(context);
        }
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Tries, in order, an existing file at path, the session cache entry for url, and a downloaded
     * file named from url's hash code plus ".sms". A hash code of 123 is looked up as "123.sms",
     * and a negative one gives a name such as "-45.sms".
     */
    public String getLinkStream(Context context, boolean isAllowDownload) {
        if (isShowAds) {
            return null;
        }
        try {
            if (!TextUtils.isEmpty(path) && new File(path).exists() && new File(path).isFile()) {
                //first, if path of ringtone exited => return this
                return path;
            } else if (!TextUtils.isEmpty(url)) {
                //second, if url of ringtone exited => check cache
                String cachedFromUrl = AppSession.getInstance(context).findPath(context, url);
                if (!TextUtils.isEmpty(cachedFromUrl)) {
                    return cachedFromUrl;
                } else {
                    //third, if ringtone not exits => check cached file
                    String fileName = url.hashCode() + ".sms";
                    String cachedPath = AppSession.getInstance(context).findDownloadedPath(context, fileName);
                    if (!TextUtils.isEmpty(cachedPath)) {
                        return cachedPath;
                    } else {
                        // When downloads are allowed, a download directory and a network
                        // connection lead to a download under that same file name; without either,
                        // the remote address is returned.
                        if (isAllowDownload) {
                            String downloadUrl = HttpClient.resolveUrl(String.format("https://media-host.example/ringtone/%1$s", url));
                            File cacheDir = AppSession.getInstance(context).getDownloadDir(context);
                            if (cacheDir != null && NetworkUtils.isNetworkAvailable(context)) {
                                return DownloadUtils.downloadFile(downloadUrl, cacheDir.getAbsolutePath(), fileName);
                            } else {
                                return downloadUrl;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when downloads are disallowed or something above threw, so a url still yields
        // the remote address, and null comes back only for ad rows or when there is neither a
        // usable path nor a url.
        if (!TextUtils.isEmpty(url)) {
            return HttpClient.resolveUrl(String.format("https://media-host.example/ringtone/%1$s", url));
        }
        return null;
    }

    public String getPath() {
        return path;
    }

    @Override
    public Map<String, Object> getPropertiesToImport() {
        // Ad rows hold no ringtone data to import.
        if (isShowAds) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("t", -1); //type of ringtone is -1
        map.put("id", String.valueOf(id)); //ringtone id
        map.put("name", getName());
        if (!TextUtils.isEmpty(getImage())) {
            map.put("img", getImage());
        }

        // download always goes in as a string, even when 0, while rates and rated below go in as
        // ints.
        map.put("download", String.valueOf(download));

        if (!TextUtils.isEmpty(tag)) {
            map.put("tag", tag);
        }
        // kind_rate, top_index and genre_id carry the list position used by getDocId, and each is
        // written only when set.
        if (!TextUtils.isEmpty(kindRate)) {
            map.put("kind_rate", kindRate);
        }
        if (topIndex > 0) {
            map.put("top_index", String.valueOf(topIndex));
        }
        if (catId != 0) {
            map.put("genre_id", String.valueOf(catId)); //ringtone's category
        }

        // user, size and url are put even when null, unlike tag and path.
        map.put("user", user);

        map.put("size", size);
        map.put("rates", rates);
        map.put("rated", rated);
        map.put("url", url);

        if (!TextUtils.isEmpty(path)){
            map.put("path",path);
        }

        return map;
    }

    public String getSize() {
        return size;
    }

    public String getTag() {
        // Never returns null, so an unset tag reads as an empty string.
        return TextUtils.isEmpty(tag) ? "" : tag;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAddListenCount() {
        return isAddListenCount;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Only checks that a path string is set; unlike getLinkStream, it does not test that the file
     * exists.
     */
    public boolean isOfflineTrack() {
        return !TextUtils.isEmpty(path);
    }

    @Override
    public boolean isShowAds() {
        return isShowAds;
    }

    public void setAddListenCount(boolean addListenCount) {
        isAddListenCount = addListenCount;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public void setDownload(long download) {
        this.download = download;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setKindRate(String kindRate) {
        this.kindRate = kindRate;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRated(int rated) {
        this.rated = rated;
    }

    public void setRates(int rates) {
        this.rates = rates;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public RingtoneModel(long id, String name, String image) {
        super(id, name, image);
    }

    /**
     * Leaves image null, the same as passing null to the three-argument constructor.
     */
    public RingtoneModel(long id, String name) {
        super(id, name, null);
    }
}
