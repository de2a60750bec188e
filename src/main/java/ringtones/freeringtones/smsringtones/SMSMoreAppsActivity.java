/*
 * Shows a list of other apps, from a local cache or a server call. onCreate sets up the list,
 * opens the cache under the storage root and starts loadApps on a background executor. loadApps
 * picks cached or fetched entries, may add ad entries, then posts showApps to the UI thread. The
 * cache field is shared by the background load and onDestroy, which closes it.
 */
package ringtones.freeringtones.smsringtones;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.adapter.SMSAppAdapter;
import ringtones.freeringtones.smsringtones.libs.activity.BaseFragmentActivity;
import ringtones.freeringtones.smsringtones.model.AppModel;
import ringtones.freeringtones.smsringtones.model.ResultModel;

import unnamed.AppExecutors;
import unnamed.AppSession;
import unnamed.IntentLauncher;
import unnamed.RingtoneApi;
import unnamed.NetworkUtils;
import unnamed.RingtoneCache;

/**
 * Opened on back from the main screen when online: lists the publisher's other apps, a tap opens
 * an app's store page, and back leaves the app.
 */
public class SMSMoreAppsActivity extends BaseFragmentActivity {
    private RecyclerView recyclerView;
    private RingtoneCache cache;

    /**
     * Same cache rule as the categories: the stored list is read offline or while it is still
     * fresh; otherwise the list is fetched and stored again.
     */
    private void loadApps() {
        ArrayList<AppModel> apps = null;
        boolean online = NetworkUtils.isNetworkAvailable(this);
        // Offline, the stored list is always read; online, it is read only while "apps-timestamp"
        // is fresh, so an expired cache leaves apps null.
        if (!online || !cache.isExpired("apps-timestamp")) {
            apps = cache.queryApps();
        }
        // A fresh but empty cache also triggers a fetch when online.
        if (online && (apps == null || apps.isEmpty())) {
            ResultModel<AppModel> result = RingtoneApi.getMoreApps(this);
            if (result != null && result.isResultOk()) {
                apps = result.getListModels();
                // The timestamp is saved only for a non-empty reply, so an empty one leaves the
                // cache expired and the next open fetches again.
                if (apps != null && apps.size() > 0) {
                    cache.saveTimestamp("apps-timestamp");
                    for (AppModel app : apps) {
                        cache.saveModel(app);
                    }
                }
            }
        }
        AppSession session = AppSession.getInstance(this);
        if (session.isAllowNativeAds()) {
            ArrayList<AppModel> withAds = session.insertAdModels(this, apps);
            // A null result keeps the list without ad entries.
            if (withAds != null) {
                apps = withAds;
            }
        }
        // The lambda needs an effectively final copy of apps.
        final ArrayList<AppModel> finalApps = apps;
        runOnUiThread(() -> showApps(finalApps));
    }

    private void showApps(ArrayList<AppModel> apps) {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // The spinner hides either way; a null or empty list shows the no-result text instead of
        // the list.
        if (apps == null || apps.isEmpty()) {
            findViewById(R.id.tvNoResult).setVisibility(View.VISIBLE);
            return;
        }
        SMSAppAdapter adapter = new SMSAppAdapter(this, apps);
        adapter.setOnItemClickListener(app -> IntentLauncher.openLink(this, app.getUrl()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        setupToolbarWithNavigation(-1, true);
        setActionBarTitleRes(R.string.more_apps_title);
        recyclerView = findViewById(R.id.recycler_view);
        setupVerticalList(recyclerView, null);
        cache = new RingtoneCache(this);
        File dir = AppSession.getInstance(this).getStorageRoot(this);
        // Without a storage root the cache is left unopened.
        if (dir != null) {
            cache.open(dir, "sms_ringtones");
        }
        AppExecutors.getInstance().backgroundExecutor().execute(this::loadApps);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cache.close();
    }

    @Override
    public boolean handleFragmentBack() {
        // Back here leaves the app: onExit runs, the screen finishes, and true keeps the press
        // from going further.
        onExit();
        finish();
        return true;
    }
}
