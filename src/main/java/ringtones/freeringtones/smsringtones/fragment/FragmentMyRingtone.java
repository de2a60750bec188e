package ringtones.freeringtones.smsringtones.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.adapter.SMSRingtoneAdapter;
import ringtones.freeringtones.smsringtones.model.ResultModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;

import unnamed.RingtoneApi;
import unnamed.ItemAdapter;

/**
 * Shows a header with counts and shortcuts for ringtones, favorites, collections and downloads
 * above a ringtone list.
 */
public class FragmentMyRingtone extends SMSRingListFragment<RingtoneModel> implements View.OnClickListener {
    private TextView collectionCountView;
    private TextView ringtoneCountView;
    private TextView favoriteCountView;
    private View headerView;
    private TextView downloadCountView;
    private int ringtoneTotal;

    private void playRingtone(ArrayList dataList, RingtoneModel ringtone) {
        mainActivity.viewRingtoneDetail(dataList, ringtone);
    }

    private void setCollectionCount(String text) {
        collectionCountView.setText(text);
    }

    @Override
    public void setupRecycler() {
        mainActivity.setupVerticalList(mRecyclerView, null);
        mRecyclerView.setPadding(0, 0, 0, 0);
        // Unlike the collection screen, the header is created after the list setup; it still has
        // to exist before createAdapter uses headerView.
        createHeaderView();
    }

    private void setRingtoneCount(String text) {
        ringtoneCountView.setText(text);
    }

    private void setFavoriteCount(String text) {
        favoriteCountView.setText(text);
    }

    private void setDownloadCount(String text) {
        downloadCountView.setText(text);
    }

    public void createHeaderView() {
        headerView = LayoutInflater.from(mainActivity)
                .inflate(R.layout.fragment_header_my_ringtone, null);
        // Half the screen width, truncated, then halved again and truncated; for example, width
        // 1080 gives 540 and then 270. Both shortcut rows get this height.
        int height = (int) ((int) (mainActivity.getScreenWidth() / 2.0F) * 0.5F);
        LinearLayout llFavoriteList
                = headerView.findViewById(R.id.ll_floating_list1);
        LinearLayout llRingtoneList
                = headerView.findViewById(R.id.ll_floating_list2);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                llFavoriteList.getLayoutParams();
        params.height = height;
        llFavoriteList.setLayoutParams(params);

        params = (LinearLayout.LayoutParams)
                llRingtoneList.getLayoutParams();
        params.height = height;
        llRingtoneList.setLayoutParams(params);
        ringtoneCountView = headerView.findViewById(R.id.tv_ringtone_count);
        favoriteCountView = headerView.findViewById(R.id.tv_favorite_count);
        collectionCountView = headerView.findViewById(R.id.tv_collection_count);
        downloadCountView = headerView.findViewById(R.id.tv_download_count);
        headerView.findViewById(R.id.btn_favorite).setOnClickListener(this);
        headerView.findViewById(R.id.btn_all_ringtone).setOnClickListener(this);
        headerView.findViewById(R.id.btn_my_collection).setOnClickListener(this);
        headerView.findViewById(R.id.btn_downloads).setOnClickListener(this);
    }

    /**
     * The store may return null, which is counted as zero. A count of 0 or 1 uses the singular
     * string, and a larger count uses the plural. The text is set on the UI thread, so this can be
     * called from any thread.
     */
    public void updateCollectionCount() {
        int collectionCount = 0;
        if (collectionCountView != null && mainActivity != null) {
            ArrayList collectionList = mainActivity.dataManager.getList(13);
            if (collectionList != null) {
                collectionCount = collectionList.size();
            }
            String countText;
            if (collectionCount <= 1) {
                countText = String.format(mainActivity.getString(R.string.title_collection),
                        String.valueOf(collectionCount));
            } else {
                countText = String.format(mainActivity.getString(R.string.title_collections),
                        String.valueOf(collectionCount));
            }
            String finalCountText = countText;
            mainActivity.runOnUiThread(() -> setCollectionCount(finalCountText));
        }
    }

    @Override
    public void onPageChanged(int position) {
        super.onPageChanged(position + 1);
    }

    public void updateRingtoneCount() {
        int ringtoneCount = 0;
        if (ringtoneCountView != null && mainActivity != null) {
            // The ringtone count reads store type 7, the same type the all-ringtones button opens.
            ArrayList downloadList = mainActivity.dataManager.getList(7);
            if (downloadList != null) {
                ringtoneCount = downloadList.size();
            }
            String countText;
            if (ringtoneCount <= 1) {
                countText = String.format(mainActivity.getString(R.string.title_ringtone),
                        String.valueOf(ringtoneCount));
            } else {
                countText = String.format(mainActivity.getString(R.string.title_ringtones),
                        String.valueOf(ringtoneCount));
            }
            String finalCountText = countText;
            mainActivity.runOnUiThread(() -> setRingtoneCount(finalCountText));
        }
    }

    public void updateFavoriteCount() {
        int favCount = 0;
        if (favoriteCountView != null && mainActivity != null) {
            // Favorites read store type 8 and reuse the ringtone singular and plural strings.
            ArrayList favoriteList = mainActivity.dataManager.getList(8);
            if (favoriteList != null) {
                favCount = favoriteList.size();
            }
            String countText;
            if (favCount <= 1) {
                countText = String.format(mainActivity.getString(R.string.title_ringtone),
                        String.valueOf(favCount));
            } else {
                countText = String.format(mainActivity.getString(R.string.title_ringtones),
                        String.valueOf(favCount));
            }
            String finalCountText = countText;
            mainActivity.runOnUiThread(() -> setFavoriteCount(finalCountText));
        }
    }

    /**
     * Uses ringtoneTotal, which getCachedList fills, so it shows 0 until that has run.
     */
    public void updateDownloadCount() {
        String countText;
        if (downloadCountView != null && mainActivity != null) {
            if (ringtoneTotal <= 1) {
                countText = String.format(mainActivity.getString(R.string.title_download),
                        String.valueOf(ringtoneTotal));
            } else {
                countText = String.format(mainActivity.getString(R.string.title_downloads),
                        String.valueOf(ringtoneTotal));
            }
            String finalCountText = countText;
            mainActivity.runOnUiThread(() -> setDownloadCount(finalCountText));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_all_ringtone :
                if (mainActivity != null) {
                    // Each button opens the list for its store type: 7 for all ringtones, 18 for
                    // downloads, 8 for favorites.
                    mainActivity.openListScreen(7);
                }
                break;
            case R.id.btn_downloads :
                if (mainActivity != null) {
                    mainActivity.openListScreen(18);
                }
                break;
            case R.id.btn_favorite :
                if (mainActivity != null) {
                    mainActivity.openListScreen(8);
                }
                break;
            case R.id.btn_my_collection :
                if (mainActivity != null) {
                    mainActivity.openMyCollection();
                }
                break;
            default :
                break;
        }
    }

    @Override
    public ItemAdapter<RingtoneModel> createAdapter(ArrayList<RingtoneModel> dataList) {
        SMSRingtoneAdapter adapter = new SMSRingtoneAdapter(mainActivity, dataList, headerView);
        // Tapping a row opens the detail view with the full list, while the play action starts
        // playback instead.
        adapter.setOnItemClickListener(ringtoneModel ->
                playRingtone(dataList, ringtoneModel));
        adapter.setActionListener(new SMSRingtoneAdapter.RingtoneActionListener() {
            @Override
            public void onPlay(RingtoneModel ringtone) {
                mainActivity.playRingtone(dataList, ringtone, true, false, false);
            }

            @Override
            public void onFavoriteChange(RingtoneModel ringtone,
                                         boolean nowFavorite) {
                mainActivity.setFavoriteAsync(ringtone, nowFavorite);
            }

            @Override
            public void onMenuClick(View anchor, RingtoneModel ringtone) {
                mainActivity.buildRingtoneMenu(anchor,
                        ringtone, null, true, false);
            }
        });
        // The counts are refreshed every time an adapter is built, after the store has been loaded
        // by getCachedList.
        updateRingtoneCount();
        updateFavoriteCount();
        updateCollectionCount();
        updateDownloadCount();
        return adapter;
    }

    @Override
    public ArrayList<RingtoneModel> getCachedList() {
        // The download total and the store must be loaded before the base class returns the cached
        // list, so the counts and rows are current.
        ringtoneTotal = RingtoneApi.countLocalRingtones(mainActivity);
        mainActivity.dataManager.reload(mainActivity, true);
        return super.getCachedList();
    }

    @Override
    public ResultModel<RingtoneModel> requestPage(int pageNumber, int limit) {
        return null;
    }
}
