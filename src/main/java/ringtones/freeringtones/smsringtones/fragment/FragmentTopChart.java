/*
 * Supplies the top chart list to its list base class: a cached first list, remote pages, and
 * cached pages by offset. chartId is read from the data manager at setup and picks the endpoint
 * for every remote page. Each successful remote page is written to the local cache at its offset
 * for the sort type saved in preferences, and cached reads use that same sort type, so each sort
 * type reads and writes its own cache.
 */
package ringtones.freeringtones.smsringtones.fragment;

import android.view.View;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.adapter.SMSRingtoneAdapter;
import ringtones.freeringtones.smsringtones.model.ResultModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;

import unnamed.AppPrefs;
import unnamed.ItemAdapter;
import unnamed.RingtoneApi;
import unnamed.NetworkUtils;

/**
 * Top chart list. A chartId of 0 uses the top-ringtones endpoint, and any other id loads that
 * category. Pages are cached per sort type under key -4.
 */
public class FragmentTopChart extends SMSRingListFragment<RingtoneModel> {
  /**
   * Set in setupRecycler from the data manager; until then it stays 0.
   */
  private long chartId;
  /**
   * Flag for getCachedList, set on its first call.
   */
  private boolean hasLoadedCache;

  private void playTopChartRingtone(ArrayList<RingtoneModel> ringtones,
      RingtoneModel ringtone) {
    mainActivity.viewRingtoneDetail(ringtones, ringtone);
  }

  @Override
  public void setupRecycler() {
    mainActivity.setupVerticalList(mRecyclerView, null);
    mRecyclerView.setPadding(0, 0, 0, 0);
    chartId = mainActivity.dataManager.getFeatureCatId();
  }

  @Override
  public ItemAdapter<RingtoneModel> createAdapter(
      ArrayList<RingtoneModel> ringtones) {
    SMSRingtoneAdapter adapter = new SMSRingtoneAdapter(mainActivity, ringtones);
    // Taps open the detail view and play actions use the list this adapter was built from.
    adapter.setOnItemClickListener(item -> playTopChartRingtone(ringtones, item));
    adapter.setActionListener(new SMSRingtoneAdapter.RingtoneActionListener() {
      @Override
      public void onPlay(RingtoneModel item) {
        mainActivity.playRingtone(ringtones, item, true, false, true);
      }

      @Override
      public void onFavoriteChange(RingtoneModel track,
          boolean favorite) {
        mainActivity.setFavoriteAsync(track, favorite);
      }

      @Override
      public void onMenuClick(View anchor, RingtoneModel track) {
        mainActivity.showRingtoneMenu(anchor, track);
      }
    });
    // The menu showcase is shown only when there are rows to show.
    if (ringtones != null && ringtones.size() > 0) {
      mainActivity.showShowcase(R.id.menuRingtone);
    }
    return adapter;
  }

  @Override
  public ArrayList<RingtoneModel> getCachedList() {
    ArrayList<RingtoneModel> results = null;
    // The superclass initial data is read only on the first call. Later calls, or an empty result,
    // fall back to the cache for the current sort type.
    if (hasLoadedCache == false) {
      hasLoadedCache = true;
      results = super.getCachedList();
    }
    //Read result from cache.
    if (results == null || results.size() == 0) {
      String sortType = AppPrefs
          .getSortType(mainActivity);
      // Falls back to the first pageSize cached rows for the current sort type.
      results = mainActivity.loadCachedRingtones(-4L,
          sortType,
          false, 0, pageSize);
      // An empty cache is reported as null rather than as an empty list.
      if (results == null || results.size() == 0) {
        return null;
      }
    }
    return results;
  }

  @Override
  public ResultModel<RingtoneModel> requestPage(int offset, int pageSize) {
    //Get ringtone from remote server
    ResultModel<RingtoneModel> results = null;
    // Offline, this returns null without touching the cache.
    if (NetworkUtils.isNetworkAvailable(mainActivity) == true) {
      String sortType = AppPrefs
          .getSortType(mainActivity);
      if (this.chartId == 0) {
        results = RingtoneApi
            .getRingtonesByOrder(mainActivity, offset, pageSize, sortType);
      } else {
        results = RingtoneApi
            .getRingtonesByCategory(mainActivity, offset, pageSize,
                this.chartId, 0, sortType);
      }
      // Only successful responses are cached, at their own offset, so a failed page writes
      // nothing.
      if (results != null && results.isResultOk()) {
        //Cache ringtones locally
        mainActivity.cacheRingtones(results.getListModels(), offset,
            -4L, sortType);
      }
    }
    return results;
  }

  @Override
  public ArrayList<RingtoneModel> getCachedPage(int offset,
      int pageSize) {
    //Get ringtone from local
    String sortType = AppPrefs
        .getSortType(mainActivity);
    // Reads the cache only, so this works offline for pages cached earlier.
    return mainActivity.loadCachedRingtones(-4L, sortType, false,
        offset,
        pageSize);
  }
}
