/*
 * Shows the user's ringtone list below a header with four tiles that display counts and open
 * further screens. getCachedList stores the local ringtone count in myMusicCount and reloads the
 * data manager before the base class reads its cache. createAdapter then builds the adapter with
 * the header and its listeners and refreshes all four counts. The count methods read lists 7, 8
 * and 13 from the data manager, build the text on the calling thread and post only setText through
 * runOnUiThread, and they do nothing while their view or mainActivity is null. setupRecycler must
 * run before createAdapter so headerView and the count views exist.
 */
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

public class FragmentMyRingtone extends SMSRingListFragment<RingtoneModel> implements View.OnClickListener {
    private TextView collectionCountView;
    private TextView favoriteCountView;
    private TextView historyCountView;
    private View headerView;
    private TextView myMusicCountView;
    private int myMusicCount;

    /**
     * Opens the detail screen for the tapped ringtone together with the list it came from; direct
     * playback goes through the adapter's onPlay instead.
     */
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

    private void setFavoriteCount(String text) {
        favoriteCountView.setText(text);
    }

    private void setHistoryCount(String text) {
        historyCountView.setText(text);
    }

    private void setMyMusicCount(String text) {
        myMusicCountView.setText(text);
    }

    public void createHeaderView() {
        headerView = LayoutInflater.from(mainActivity)
                .inflate(R.layout.fragment_header_my_ringtone, null);
        // Half the screen width is truncated to an int and then halved again, for example 1081
        // gives 540 and then 270, so each row is a quarter of the screen width tall.
        int height = (int) ((int) (mainActivity.getScreenWidth() / 2.0F) * 0.5F);
        LinearLayout firstRow
                = headerView.findViewById(R.id.ll_floating_list1);
        LinearLayout secondRow
                = headerView.findViewById(R.id.ll_floating_list2);

        // The cast needs each row's parent in the layout to be a LinearLayout; setLayoutParams is
        // called again so the changed height takes effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                firstRow.getLayoutParams();
        params.height = height;
        firstRow.setLayoutParams(params);

        params = (LinearLayout.LayoutParams)
                secondRow.getLayoutParams();
        params.height = height;
        secondRow.setLayoutParams(params);
        // The count fields take these ids: favoriteCountView uses tv_ringtone_count,
        // historyCountView uses tv_favorite_count, and myMusicCountView uses tv_download_count;
        // the update methods write through these fields.
        favoriteCountView = headerView.findViewById(R.id.tv_ringtone_count);
        historyCountView = headerView.findViewById(R.id.tv_favorite_count);
        collectionCountView = headerView.findViewById(R.id.tv_collection_count);
        myMusicCountView = headerView.findViewById(R.id.tv_download_count);
        // All four tile buttons are handled by this fragment's onClick.
        headerView.findViewById(R.id.btn_favorite).setOnClickListener(this);
        headerView.findViewById(R.id.btn_all_ringtone).setOnClickListener(this);
        headerView.findViewById(R.id.btn_my_collection).setOnClickListener(this);
        headerView.findViewById(R.id.btn_downloads).setOnClickListener(this);
    }

    public void updateCollectionCount() {
        // Counts list 13, the same store the collection screen deletes from, and a null list
        // counts as 0; 0 or 1 uses the singular string, so 1 gives title_collection with "1" and 3
        // gives title_collections with "3".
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
    public void onItemChanged(int position) {
        // Adds one to step past the header row, so item 4 is passed on as position 5.
        super.onItemChanged(position + 1);
    }

    public void updateFavoriteCount() {
        int favoriteCount = 0;
        // Nothing is computed while the view or the activity is missing, so an early call leaves
        // the text unchanged.
        if (favoriteCountView != null && mainActivity != null) {
            // The favourite count reads store type 7, the same type the Favorites button opens.
            ArrayList favoriteList = mainActivity.dataManager.getList(7);
            if (favoriteList != null) {
                favoriteCount = favoriteList.size();
            }
            String countText;
            if (favoriteCount <= 1) {
                // The text goes to favoriteCountView, which is tv_ringtone_count in the header.
                countText = String.format(mainActivity.getString(R.string.title_ringtone),
                        String.valueOf(favoriteCount));
            } else {
                countText = String.format(mainActivity.getString(R.string.title_ringtones),
                        String.valueOf(favoriteCount));
            }
            String finalCountText = countText;
            mainActivity.runOnUiThread(() -> setFavoriteCount(finalCountText));
        }
    }

    public void updateHistoryCount() {
        int historyCount = 0;
        // Works like the favourite count, except that the text lands in historyCountView, which is
        // tv_favorite_count.
        if (historyCountView != null && mainActivity != null) {
            // History reads store type 8 and reuses the ringtone singular and plural strings.
            ArrayList historyList = mainActivity.dataManager.getList(8);
            if (historyList != null) {
                historyCount = historyList.size();
            }
            String countText;
            if (historyCount <= 1) {
                countText = String.format(mainActivity.getString(R.string.title_ringtone),
                        String.valueOf(historyCount));
            } else {
                countText = String.format(mainActivity.getString(R.string.title_ringtones),
                        String.valueOf(historyCount));
            }
            String finalCountText = countText;
            mainActivity.runOnUiThread(() -> setHistoryCount(finalCountText));
        }
    }

    /**
     * Uses myMusicCount, which getCachedList fills, so it shows 0 until that has run.
     */
    public void updateMyMusicCount() {
        String countText;
        if (myMusicCountView != null && mainActivity != null) {
            // Uses the download singular and plural strings, with the same rule that 0 or 1 counts
            // as singular.
            if (myMusicCount <= 1) {
                countText = String.format(mainActivity.getString(R.string.title_download),
                        String.valueOf(myMusicCount));
            } else {
                countText = String.format(mainActivity.getString(R.string.title_downloads),
                        String.valueOf(myMusicCount));
            }
            String finalCountText = countText;
            mainActivity.runOnUiThread(() -> setMyMusicCount(finalCountText));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_all_ringtone :
                if (mainActivity != null) {
                    // Each button opens the list for its store type: 7 for favorites, 18 for
                    // my music, 8 for history.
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
            // This button opens the collection screen rather than a list screen for a store type.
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
        // Row taps open the detail screen, onPlay plays from the tapped ringtone within the whole
        // list, favourite toggles are saved asynchronously, and the menu button builds the shared
        // ringtone menu.
        SMSRingtoneAdapter adapter = new SMSRingtoneAdapter(mainActivity, dataList, headerView);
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
        // Every new adapter refreshes all four header counts, and the music count shows whatever
        // value getCachedList last stored.
        updateFavoriteCount();
        updateHistoryCount();
        updateCollectionCount();
        updateMyMusicCount();
        return adapter;
    }

    @Override
    public ArrayList<RingtoneModel> getCachedList() {
        // Unlike the collection screen, this fragment recounts local ringtones and reloads the
        // data manager on every call, before the base class returns its cached list.
        myMusicCount = RingtoneApi.countLocalRingtones(mainActivity);
        mainActivity.dataManager.reload(mainActivity, true);
        return super.getCachedList();
    }

    @Override
    public ResultModel<RingtoneModel> requestPage(int pageNumber, int limit) {
        return null;
    }
}
