/*
 * Supplies the paging hooks of the inherited list fragment. requestPage fetches fresh rows,
 * getCachedPage and getCachedList return stored rows, filterList post-processes loaded rows, and
 * createAdapter routes item clicks, play, favorite and menu actions to mainActivity. categoryId
 * and topFlag choose the category and whether it is ordered by "rating" instead of the saved genre
 * sort. Both survive recreation through onSaveInstanceState and restoreArguments. requestPage,
 * getCachedPage and getCachedList build the same order key, so pages cached under a key are read
 * back under that key.
 */
package ringtones.freeringtones.smsringtones.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.adapter.SMSRingtoneAdapter;
import ringtones.freeringtones.smsringtones.libs.activity.BaseFragmentActivity;
import ringtones.freeringtones.smsringtones.model.CollectionModel;
import ringtones.freeringtones.smsringtones.model.ResultModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;

import unnamed.AppPrefs;
import unnamed.ItemAdapter;
import unnamed.RingtoneApi;
import unnamed.NetworkUtils;

/**
 * Ringtone list that serves several screens, picked by the inherited type code. Type 10 pages a
 * category from the network with a local cache, type 18 lists the device's music, 8 and 15 use cached
 * lists. Most methods catch and print any exception and return null instead of throwing.
 */
public class FragmentDetailList extends SMSRingListFragment<RingtoneModel> {

    /**
     * Category loaded for type 10; 0 when nothing was saved under "&cat_id=".
     */
    private long categoryId;
    /**
     * Any value above 0 forces the order key "rating" in place of the saved genre sort; 0 by
     * default.
     */
    private int topFlag;

    /**
     * For types 10 and 18, returns what dataManager.insertAdRingtones gives for the rows with
     * argument 1; other types, and any exception, give null.
     */
    @Override
    public ArrayList<RingtoneModel> filterList(ArrayList<RingtoneModel> data) {
        try {
            if(type == 10 || type == 18){
                return mainActivity.dataManager.insertAdRingtones(mainActivity,data,1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing unless the adapter, the activity and a non-empty dataList all exist, so a
     * filter chosen before the first load is not stored.
     */
    public void applyMusicFilter(final int filter){
        try {
            if(adapter != null && mainActivity != null && dataList != null && dataList.size() > 0) {
                // Acts only on type 18. The filter is stored in AppPrefs, and
                // the list is then reloaded through onRefresh rather than edited in place.
                if(this.type == 18) {
                    AppPrefs.setMusicFilter(mainActivity,filter);
                    setHintVisible(false);
                    onRefresh();
                }
            }
        }catch (final Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setupRecycler() {
        mainActivity.setupVerticalList(mRecyclerView,null);
        mRecyclerView.setPadding(0,0,0,0);
    }

    /**
     * With a non-empty allList and type 10 or 18, opens the detail view with allList; otherwise
     * with the list the adapter was built with.
     */
    private void addToQueue(final ArrayList<RingtoneModel> ringtones, final RingtoneModel ringtone){
        if(allList != null && allList.size() > 0 &&
                (type == 10 || type == 18))
            mainActivity.viewRingtoneDetail(allList,ringtone);
        else
            mainActivity.viewRingtoneDetail(ringtones,ringtone);
    }

    @Override
    public void restoreArguments(final Bundle savedInstanceState) {
        super.restoreArguments(savedInstanceState);
        if(savedInstanceState != null) {
            categoryId = savedInstanceState.getLong("&cat_id=", 0L);
            topFlag = savedInstanceState.getInt("isTop", 0);
            if(savedState != null && getActivity() != null &&
                    !TextUtils.isEmpty(screenName))
            {
                final BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
                activity.setActionBarTitle(screenName);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("&cat_id=", categoryId);
        outState.putInt("isTop", topFlag);
    }

    /**
     * Type 10 without network, and any type other than 10 and 18, return null. Example: topFlag 1
     * gives orderKey "rating" whatever the saved sort, while topFlag 0 uses
     * AppPrefs.getGenreSortType. A successful page is cached by offset, categoryId and that key,
     * which is where getCachedPage looks.
     */
    @Override
    public ResultModel<RingtoneModel> requestPage(int offset, int pageSize) {
        try {
            if(type == 10){
                if(NetworkUtils.isNetworkAvailable(mainActivity)) {
                    final String order = AppPrefs.getGenreSortType(mainActivity);
                    final boolean top = topFlag > 0;
                    final String orderKey = top ? "rating" : order;
                    ResultModel<RingtoneModel> result = RingtoneApi.getRingtonesByCategory(mainActivity,offset,pageSize,categoryId,topFlag,orderKey);
                    if(result != null && result.isResultOk()) {
                        mainActivity.cacheRingtones(result.getListModels(), offset, categoryId, orderKey);
                    }
                    return result;
                 }
            }else if(type == 18){
                // On restore from saved state, dataManager is reloaded before the local scan runs.
                if(savedState != null)
                    mainActivity.dataManager.reload(mainActivity);
                // Reads the filter stored by applyMusicFilter, so the refresh that method starts
                // picks up the new value.
                final ResultModel<RingtoneModel> result = RingtoneApi.getLocalRingtones(mainActivity,AppPrefs.getMusicFilter(mainActivity));
                // A null result still calls refreshFileStatus, passing null.
                mainActivity.dataManager.refreshFileStatus(mainActivity,result != null ? result.getListModels() : null);
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ArrayList<RingtoneModel> getCachedPage(int offset, int pageSize) {
        try {
            if(type == 10){
                final String order = AppPrefs.getGenreSortType(mainActivity);
                final boolean top = topFlag > 0;
                final String orderKey = top ? "rating" : order;
                return mainActivity.loadCachedRingtones(categoryId,orderKey,false,offset,pageSize);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ItemAdapter<RingtoneModel> createAdapter(final ArrayList<RingtoneModel> ringtones) {
        final SMSRingtoneAdapter adapter = new SMSRingtoneAdapter(mainActivity,ringtones);
        // Clicks go through addToQueue, which may pass allList instead of this adapter's list.
        adapter.setOnItemClickListener(ringtone -> addToQueue(ringtones,ringtone));
        adapter.setActionListener(new SMSRingtoneAdapter.RingtoneActionListener() {
            @Override
            public void onPlay(final RingtoneModel ringtone) {
                // Same list choice as addToQueue; the last argument is true only for type 10.
                if(allList != null && allList.size() > 0 &&
                        (type == 10 || type == 18))
                    mainActivity.playRingtone(allList, ringtone, true,false, type == 10);
                else
                    mainActivity.playRingtone(ringtones, ringtone, true,false, type == 10);
            }

            @Override
            public void onFavoriteChange(final RingtoneModel ringtone, final boolean checked) {
                mainActivity.setFavoriteAsync(ringtone,checked);
            }

            @Override
            public void onMenuClick(final View anchor, final RingtoneModel ringtone) {
                // Type 15 shows a menu for dataManager's current collection; every other type
                // builds the general ringtone menu, with the last flag true only for type 8.
                if(type != 15)
                    mainActivity.buildRingtoneMenu(anchor, ringtone, null, false, type == 8);
                else
                    mainActivity.showCollectionMenu(anchor, ringtone, mainActivity.dataManager.getCollection());
            }
        });
        return adapter;
    }

    @Override
    public ArrayList<RingtoneModel> getCachedList() {
        // This reload sits before the try, so an exception thrown by it is not caught here.
        if(savedState != null)
            mainActivity.dataManager.reload(mainActivity);
        ArrayList<RingtoneModel> ringtones = null;
        try {
            if(type == 10) {
                final String order = AppPrefs.getGenreSortType(mainActivity);
                final String orderBy = topFlag > 0 ? "rating": order;
                ringtones = mainActivity.loadCachedRingtones(categoryId, orderBy, false, 0, pageSize);
            }else {
                ringtones = super.getCachedList();
                if (type == 8)
                    mainActivity.dataManager.refreshFileStatus(mainActivity, ringtones);
                else if (type == 15) {
                    final CollectionModel collection = mainActivity.dataManager.getCollection();
                    if (collection != null) {
                        ringtones = collection.getListRingtoneModels();
                        mainActivity.dataManager.refreshFileStatus(mainActivity, ringtones);
                    }
                }
            }
        }catch (final Exception e){
            e.printStackTrace();
        }
        return ringtones;
    }

}
