package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote settings. The remote settings service is not reachable, so the values are the defaults
 * from an XML resource in the {@code <defaultsMap><entry><key/><value/></entry></defaultsMap>}
 * form; a fetch takes the values a run sets as system properties "ringtones.config.<key>" (the
 * stand-in's remote side) over them and reports ready, or, without a network, fails and keeps
 * the values it had.
 */
public class RemoteConfig {
    private final Map<String, String> values = new HashMap<>();
    private final Context context;

    /**
     * @param minFetchIntervalSeconds how often a fetch may go to the service; unused, as there is
     *                                no service here
     * @param defaultsResId           the XML resource holding the defaults
     */
    public RemoteConfig(Context context, long minFetchIntervalSeconds, int defaultsResId) {
        this.context = context.getApplicationContext();
        try (XmlResourceParser parser = context.getResources().getXml(defaultsResId)) {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the fetched values, then reports on the main thread, after the caller returns, that
     * they are ready; without a network nothing is fetched and it reports failure.
     */
    public void fetch(Runnable onReady, Runnable onFailed) {
        boolean online = NetworkUtils.isNetworkAvailable(context);
        for (String name : System.getProperties().stringPropertyNames()) {
            if (online && name.startsWith("ringtones.config.")) {
                values.put(name.substring("ringtones.config.".length()), System.getProperty(name));
            }
        }
        new Handler(Looper.getMainLooper()).post(online ? onReady : onFailed);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        String value = values.get(key);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public long getLong(String key) {
        return getLongOrDefault(key, 0L);
    }

    public long getLongOrDefault(String key, long defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
