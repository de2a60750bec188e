/*
 * Runs the ringtone search screen: it first shows the stored keyword history and, when online,
 * server hot keywords as chips, and picking one runs a search. Each network call runs on the
 * background executor and hands its result back through runOnUiThread, where the list views are
 * swapped. A search fetches the first 20 matches, falls back to a rating-sorted trending category
 * when nothing matches, and may insert ad rows, keeping the raw results as fallbackRingtones for
 * playback and paging offsets. Further pages of 20 are appended as the list scrolls, and
 * isDestroyed stops late background results from touching views.
 */
package ringtones.freeringtones.smsringtones.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.SMSMainActivity;
import ringtones.freeringtones.smsringtones.SMSRingFragmentActivity;
import ringtones.freeringtones.smsringtones.adapter.SMSChipSearchAdapter;
import ringtones.freeringtones.smsringtones.adapter.SMSListSearchAdapter;
import ringtones.freeringtones.smsringtones.adapter.SMSRingtoneAdapter;
import ringtones.freeringtones.smsringtones.libs.activity.BaseFragmentActivity;
import ringtones.freeringtones.smsringtones.libs.fragment.BaseFragment;
import ringtones.freeringtones.smsringtones.libs.view.AppRecyclerView;
import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;
import ringtones.freeringtones.smsringtones.model.HotKeywordModel;
import ringtones.freeringtones.smsringtones.model.ResultModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;

import unnamed.AppExecutors;
import unnamed.DebugLog;
import unnamed.RingtoneApi;
import unnamed.NetworkUtils;
import unnamed.PagedListContract;

public class FragmentSearchRingtone extends BaseFragment implements PagedListContract,
        AppRecyclerView.DBListViewListener {
    /**
     * These view fields are filled in by the generated binding and set back to null on unbind,
     * which is why most UI methods check them for null before use.
     */
    @BindView(R.id.listViewTrack)
    AppRecyclerView mListViewTrack;
    @BindView(R.id.listHistoryView)
    RecyclerView mListHistoryView;
    @BindView(R.id.pbHistoriesLoading)
    CircularProgressBar mProgressBar;
    @BindView(R.id.layoutFooterView)
    View mFooterView;
    @BindView(R.id.tvResultText)
    TextView mTvResult;
    @BindView(R.id.tvNoKeywordResult)
    TextView mTvNoKeywordResult;
    @BindView(R.id.layoutSearchInfo)
    RelativeLayout mLayoutSearchInfo;
    /**
     * Term of the current search; loadNextPage reuses it for every further page, so it stays the
     * same until a new search call replaces it.
     */
    private String keyword;
    private SMSMainActivity activity;
    private ArrayList<HotKeywordModel> chipKeywords;
    private SMSChipSearchAdapter chipAdapter;
    private SMSListSearchAdapter keywordListAdapter;
    private SMSRingtoneAdapter ringtoneAdapter;
    /**
     * Set true by each online first-page fetch and cleared once a page returns fewer than 20 rows;
     * showResults only enables paging while it is true.
     */
    private boolean hasMorePages;
    /**
     * Set at the start of onDestroy; background results that arrive later check it and skip the
     * view updates.
     */
    private boolean isDestroyed;
    /**
     * ringtones is the list the adapter shows, possibly with ad rows inserted; fallbackRingtones
     * holds the same results without ads, or is null when no ads were inserted, and is preferred
     * for playback and for counting the paging offset.
     */
    private ArrayList<RingtoneModel> ringtones, fallbackRingtones;
    /**
     * True when the last search had no matches and the trending category was shown instead, so
     * later pages must come from that category rather than the search endpoint.
     */
    private boolean isTrendingSearch;
    /**
     * Keyword history last shown; whether it is empty decides if the chip area and the no-keyword
     * message are visible.
     */
    private ArrayList<HotKeywordModel> keywordHistory;
    /**
     * Chips header, inflated once in loadData and handed to the history adapter whenever hot
     * keywords exist.
     */
    private View chipsView;
    private View chipsContainer;
    private RecyclerView chipRecyclerView;
    private View chipsPlaceholder;

    /**
     * Wrapper used from runOnUiThread so a single-row refresh runs on the main thread.
     */
    private void notifyItemAt(int index) {
        this.onItemChanged(index);
    }

    private void applyKeywordResults(ArrayList<HotKeywordModel> list, ArrayList<HotKeywordModel> chips) {
        this.showKeywords(list, chips);
    }

    /**
     * Hides every result and keyword view and shows only the spinner; it also sets the hint flag,
     * which onRefresh requires to be false before it starts a keyword load.
     */
    private void showLoading() {
        mTvNoKeywordResult.setVisibility(View.GONE);
        mListHistoryView.setVisibility(View.GONE);
        mLayoutSearchInfo.setVisibility(View.GONE);
        mListViewTrack.setLoadingPage(false);
        mProgressBar.setVisibility(View.VISIBLE);
        setHintVisible(true);
    }

    /**
     * Shows the message text only when there is nothing to list, picking the wording from the
     * connection state at the time of the call; for example, an empty result while offline shows
     * the no-network label and hides the list.
     */
    private void updateEmptyState() {
        try {
            if (mTvResult == null || activity == null) {
                return;
            }
            int size = ringtones != null ? ringtones.size() : 0;
            mTvResult.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
            int textId = NetworkUtils.isNetworkAvailable(activity) ? R.string.label_no_result : R.string.label_no_network;
            mTvResult.setText(textId);
            mListViewTrack.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshUi() {
        updateResultViews();
    }

    /**
     * Runs on the background executor: removes the keyword from stored list 17, the list
     * loadHotKeywords reads as history, then refreshes the keyword views on the main thread.
     */
    private void removeKeywordFromHistory(HotKeywordModel keyword) {
        this.activity.dataManager.removeItem(17, keyword);
        this.activity.runOnUiThread(() -> refreshUi());
    }

    /**
     * Refreshes the history rows, then toggles the no-keyword message, but only while no chip
     * adapter exists and the history list is on screen; once a chip adapter has been set, this
     * method no longer changes the message.
     */
    public void updateResultViews() {
        try {
            if (keywordListAdapter != null) {
                keywordListAdapter.notifyDataSetChanged();
            }
            if (mTvNoKeywordResult != null && chipAdapter == null && mListHistoryView != null &&
                    mListHistoryView.getVisibility() == View.VISIBLE) {
                boolean hasResult = (keywordHistory != null && keywordHistory.size() > 0);
                mTvNoKeywordResult.setVisibility(hasResult ? View.GONE : View.VISIBLE);
            }
            updateKeywordsVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the chip container and its placeholder only when history has at least one entry; both
     * views come from inflateChipsView, so the placeholder check also covers the container.
     */
    private void updateKeywordsVisibility() {
        if (chipsPlaceholder != null) {
            boolean visible = (keywordHistory != null && keywordHistory.size() > 0);
            chipsPlaceholder.setVisibility(visible ? View.VISIBLE : View.GONE);
            chipsContainer.setVisibility(visible == false ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Main-thread end of a search: hides the spinner, swaps in the results and, when the keyword
     * was just saved to history, refreshes the history list so the new entry shows.
     */
    private void showKeywordSuggestions(ArrayList<RingtoneModel> ringtones, ArrayList<RingtoneModel> fallback,
            boolean added) {
        updateKeywordsVisibility();
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        showResults(ringtones, fallback);
        if (added) {
            this.updateResultViews();
        }
    }

    /**
     * Asks the data manager to insert ad rows into the results; any exception yields null, which
     * searchInBackground treats as no ads and keeps the raw list.
     */
    private ArrayList<RingtoneModel> filterRingtones(ArrayList<RingtoneModel> list) {
        try {
            SMSRingFragmentActivity activity = this.activity;
            return activity.dataManager.insertAdRingtones(activity, list, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Background step. The offset is the count of results loaded, without the ad slots (the
     * fallback list when it holds them), so with 40 results loaded the next request is offset 40,
     * limit 20.
     */
    private void loadNextPage() {
        ArrayList<RingtoneModel> results = this.fetchPage(fallbackRingtones != null && fallbackRingtones.size() > 0 ? fallbackRingtones.size() : ringtones.size(), 20);
        SMSRingFragmentActivity activity = this.activity;
        activity.dataManager.refreshFileStatus(activity, results);
        int size = results != null ? results.size() : 0;
        // New rows go into the ad-free fallback list here so the next offset counts them; the
        // shown list receives the same rows later, on the main thread in appendPage, with no ads
        // inserted.
        if (isDestroyed == false && size > 0) {
            if (fallbackRingtones != null && fallbackRingtones.size() > 0) {
                fallbackRingtones.addAll(results);
            }
        }
        // size is captured here so appendPage can tell an empty or failed fetch (0) from a real
        // page.
        this.activity.runOnUiThread(() -> appendPage(size, results));
    }

    /**
     * Appends a fetched page to the shown list and decides whether paging continues: a full page
     * of 20 keeps it on, while a page of, say, 12 rows, an empty fetch or a destroyed fragment
     * turns it off.
     */
    private void appendPage(int count, ArrayList<RingtoneModel> list) {
        try {
            hideFooterView();
            if (isDestroyed == true || count <= 0 || ringtones == null) {
                hasMorePages = false;
                mListViewTrack.setAllowAddPage(false);
            } else {
                int itemCount = list.size();
                ringtones.addAll(list);
                if (itemCount < 20) {
                    hasMorePages = false;
                    mListViewTrack.setAllowAddPage(false);
                } else {
                    mListViewTrack.setAllowAddPage(true);
                }
            }
            // onDataChanged is used here to refresh the whole adapter after the append.
            onDataChanged();
            // Clears the list view's adding-page flag once this page has been handled.
            mListViewTrack.setStartAddingPage(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the first 20 search matches; when the search succeeds but returns none, it logs a
     * KeyWordNoResult event and loads the first 20 of the trending category sorted by rating
     * instead, setting isTrendingSearch only if that list is non-empty. Offline or on failure the
     * result is null.
     */
    private ArrayList<RingtoneModel> fetchSearchResults() {
        boolean online = NetworkUtils.isNetworkAvailable(activity);
        ArrayList<RingtoneModel> result = null;
        if (online == true) {
            try {
                // Paging is assumed possible for every new online search until a short page turns
                // it off.
                hasMorePages = true;
                ResultModel<RingtoneModel> response = RingtoneApi.searchRingtones(activity, keyword, 0, 20);
                if (response != null && response.isResultOk()) {
                    result = response.getListModels();
                    int len = (result != null) ? result.size() : 0;
                    if (len == 0) {
                        activity.trackEvent("KeyWordNoResult",
                                keyword + "_" + RingtoneApi.getCountryCode());
                        long catId = activity.dataManager.getSearchCatTrending();
                        response = RingtoneApi.getRingtonesByCategory(activity, 0,
                                20, catId, 1, "rating");
                        if (response != null && response.isResultOk()) {
                            result = response.getListModels();
                            isTrendingSearch = (result != null) && (result.size() > 0);
                        }
                        DebugLog.log("DCM",
                                "===========>search trending isTrendingSearch=" + isTrendingSearch);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Loads one page from the same source the first page came from, so trending results keep
     * paging through the trending category; any failure returns null.
     */
    private ArrayList<RingtoneModel> fetchPage(int offset, int limit) {
        ArrayList<RingtoneModel> results = null;
        try {
            ResultModel<RingtoneModel> response = null;
            if (isTrendingSearch == false) {
                response = RingtoneApi.searchRingtones(activity, keyword, offset, limit);
            } else {
                long catId = activity.dataManager.getSearchCatTrending();
                response = RingtoneApi.getRingtonesByCategory(activity, offset,
                        limit, catId, 1, "rating");
            }
            if (response != null && response.isResultOk()) {
                results = response.getListModels();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Runs on the background executor. When add is true the keyword is first saved to history with
     * the current time, so chip searches are recorded while history searches are not added again.
     */
    private void searchInBackground(boolean add, String key) {
        if (add) {
            HotKeywordModel keywordModel = new HotKeywordModel(System.currentTimeMillis(),
                    key, "");
            this.activity.dataManager.updateItem(17, keywordModel);
        }
        ArrayList<RingtoneModel> results = fetchSearchResults();
        SMSRingFragmentActivity activity = this.activity;
        activity.dataManager.refreshFileStatus(activity, results);
        ArrayList<RingtoneModel> display = results;
        ArrayList<RingtoneModel> fallback = null;
        // Ad rows are inserted only when online and ads are allowed; when insertion succeeds the
        // raw results become the fallback list, otherwise the plain results are shown and the
        // fallback stays null.
        if (NetworkUtils.isNetworkAvailable(activity) == true && activity.dataManager.isAllowNativeAds() == true) {
            ArrayList<RingtoneModel> filtered = filterRingtones(results);
            if (filtered != null && filtered.size() > 0) {
                display = filtered;
                fallback = results;
            }
        }
        // Copied to final locals so the lambda can capture them.
        final ArrayList<RingtoneModel> displayList = display;
        final ArrayList<RingtoneModel> fallbackList = fallback;
        this.activity.runOnUiThread(() -> showKeywordSuggestions(displayList, fallbackList, add));
    }

    /**
     * Opens the detail screen with the ad-free list when there is one, so the list handed on holds
     * only the fetched ringtones.
     */
    private void playRingtone(ArrayList<RingtoneModel> fallback, ArrayList<RingtoneModel> list,
            RingtoneModel track) {
        if (fallback != null && fallback.size() > 0) {
            activity.viewRingtoneDetail(fallback, track);
        } else {
            activity.viewRingtoneDetail(list, track);
        }
    }

    /**
     * While the spinner shows, back is consumed; while results hide the history list, back returns
     * to the history view and is consumed; otherwise it is passed on.
     */
    @Override
    public boolean shouldInterceptBack() {
        if (mProgressBar == null || mProgressBar.getVisibility() != View.VISIBLE) {
            if (mListHistoryView != null && mListHistoryView.getVisibility() != View.VISIBLE) {
                mListHistoryView.setVisibility(View.VISIBLE);
                mLayoutSearchInfo.setVisibility(View.GONE);
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_ringtone, container, false);
    }

    /**
     * Binds the activity, configures both lists and the paging listener, builds the chips header,
     * then starts the keyword load; the chips view has to exist before showKeywords runs, since it
     * uses chipsView and chipRecyclerView.
     */
    @Override
    public void loadData() {
        activity = (SMSMainActivity) getActivity();
        activity.setupVerticalList(mListViewTrack, null);
        activity.setupVerticalList(mListHistoryView, null);
        mListViewTrack.setOnDBListViewListener(this);
        activity.setupVerticalList(mListViewTrack, null);
        mListViewTrack.setPadding(0, 0, 0, 0);
        inflateChipsView();
        this.onRefresh();
    }

    /**
     * Removal works on stored data, so it is moved off the main thread.
     */
    private void deleteKeywordAsync(HotKeywordModel keywordModel) {
        AppExecutors.getInstance().backgroundExecutor().execute(() -> removeKeywordFromHistory(keywordModel));
    }

    /**
     * Background step: fetches hot keywords only when online, then reads stored history from list
     * 17, reloading it from storage once if it comes back null, and posts both lists to the main
     * thread.
     */
    private void loadHotKeywords() {
        try {
            ArrayList<HotKeywordModel> list = null;
            //Get hot keywords.
            if (NetworkUtils.isNetworkAvailable(activity) == true) {
                ResultModel<HotKeywordModel> response = RingtoneApi
                        .getHotKeywords(activity);
                if (response != null && response.isResultOk()) {
                    list = response.getListModels();
                }
            }
            //Get history keywords
            ArrayList<HotKeywordModel> history = (ArrayList<HotKeywordModel>) activity.dataManager.getList(17);
            if (history == null) {
                activity.dataManager.reloadByType(activity,
                        17);
                history = (ArrayList<HotKeywordModel>) activity.dataManager.getList(17);
            }
            final ArrayList<HotKeywordModel> hotList = list;
            final ArrayList<HotKeywordModel> historyList = history;
            // Argument order matters here: history goes first and hot keywords second.
            this.activity.runOnUiThread(() -> applyKeywordResults(historyList, hotList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Starts a keyword load only after loadData has set the activity and while the hint flag
        // is false.
        if (activity != null && mListViewTrack != null && isHintVisible() == false) {
            this.showLoading();
            AppExecutors.getInstance().backgroundExecutor().execute(() -> loadHotKeywords());
        }
    }

    private void searchHistoryKeyword(HotKeywordModel keywordModel) {
        // History taps search without saving the keyword again.
        this.search(keywordModel.getName(), false);
    }

    private void searchChipKeyword(HotKeywordModel keywordModel) {
        // Chip taps save the keyword to history before searching.
        this.search(keywordModel.getName(), true);
    }

    /**
     * Empty keys and calls before loadData are ignored. The trending flag is reset so paging uses
     * the search endpoint unless the new first page falls back to trending again.
     */
    public void search(String key, boolean add) {
        if (TextUtils.isEmpty(key) == true || activity == null || mListViewTrack == null) {
            return;
        }
        this.keyword = key;
        isTrendingSearch = false;
        this.showLoading();
        AppExecutors.getInstance().backgroundExecutor().execute(() -> searchInBackground(add, key));
    }

    private void setupChipsLayout() {
        // Lays out chips in left-aligned rows of at most six, spaced by the grid_spacing_card
        // dimension both across and down.
        ChipsLayoutManager manager = ChipsLayoutManager.newBuilder(activity)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(6)
                .setGravityResolver(position -> Gravity.LEFT)
                .setOrientation(1)
                .setRowStrategy(2)
                .withLastRow(true)
                .build();
        chipRecyclerView.setLayoutManager(manager);
        int spaceDp = activity.getResources().getDimensionPixelOffset(R.dimen.grid_spacing_card);
        SpacingItemDecoration decoration = new SpacingItemDecoration(spaceDp, spaceDp);
        chipRecyclerView.addItemDecoration(decoration);
    }

    private void inflateChipsView() {
        // Inflated without a parent; it is not attached here and is only passed to the history
        // adapter in showKeywords.
        chipsView = LayoutInflater.from(activity).inflate(R.layout.chips_layout, null);
        chipsContainer = chipsView.findViewById(R.id.chipContainer);
        chipRecyclerView = chipsView.findViewById(R.id.recyclerView);
        chipsPlaceholder = chipsView.findViewById(R.id.placeholder);
        setupChipsLayout();
    }

    /**
     * Main-thread end of the keyword load. The history adapter is rebuilt whenever history is
     * non-null, with the chips view passed in only when there are hot keywords; the no-keyword
     * message shows only when both lists are null or empty, for example offline with an empty
     * history.
     */
    public void showKeywords(ArrayList<HotKeywordModel> history, ArrayList<HotKeywordModel> hotKeywords) {
        if (isDestroyed == true) {
            return;
        }
        try {
            mProgressBar.setVisibility(View.GONE);
            chipKeywords = hotKeywords;
            keywordHistory = history;
            //Show hot keywords.
            boolean showChips = (hotKeywords != null && hotKeywords.size() > 0);
            if (history != null) {
                if (showChips == true) {
                    keywordListAdapter = new SMSListSearchAdapter(activity, history, chipsView);
                } else {
                    keywordListAdapter = new SMSListSearchAdapter(activity, history);
                }
                mListHistoryView.setVisibility(View.VISIBLE);
                mListHistoryView.setAdapter(keywordListAdapter);
                // Delete removes the keyword in the background; a tap searches it without adding
                // it to history again.
                keywordListAdapter.setListener(keywordModel -> deleteKeywordAsync(keywordModel));
                keywordListAdapter.setOnItemClickListener(keywordModel -> searchHistoryKeyword(keywordModel));
            }

            if (showChips == false && (hotKeywords == null || hotKeywords.size() == 0) &&
                    (history == null || history.size() == 0)) {
                //No result
                mTvNoKeywordResult.setVisibility(View.VISIBLE);
            } else {
                if (showChips == true) {
                    //Show hot keyword chips.
                    chipAdapter = new SMSChipSearchAdapter(activity, hotKeywords);
                    chipRecyclerView.setAdapter(chipAdapter);
                    chipAdapter.setOnItemClickListener(keywordModel -> searchChipKeyword(keywordModel));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.updateKeywordsVisibility();
    }

    /**
     * Replaces the previous results: the adapter is detached first, the old lists are cleared and
     * dropped, and the new lists are stored even when empty so updateEmptyState can show the
     * message.
     */
    private void showResults(ArrayList<RingtoneModel> ringtones, ArrayList<RingtoneModel> fallbackRingtones) {
        try {
            if (isDestroyed == true || mListViewTrack == null) {
                return;
            }
            //Reset result view.
            mListViewTrack.setAdapter(null);
            if (this.ringtones != null) {
                this.ringtones.clear();
                this.ringtones = null;
            }
            if (this.fallbackRingtones != null) {
                this.fallbackRingtones.clear();
                this.fallbackRingtones = null;
            }
            this.ringtones = ringtones;
            this.fallbackRingtones = fallbackRingtones;
            mLayoutSearchInfo.setVisibility(View.VISIBLE);
            if (ringtones != null && ringtones.size() > 0) {
                if (isTrendingSearch == true) {
                    activity.showShortToastRes(R.string.label_song_recommend);
                }
                ringtoneAdapter = new SMSRingtoneAdapter(activity, ringtones);
                mListViewTrack.setAdapter(ringtoneAdapter);
                // Detail and playback use the lists captured at this call, preferring the ad-free
                // one.
                ringtoneAdapter.setOnItemClickListener(item -> playRingtone(fallbackRingtones, ringtones,
                                item));
                ringtoneAdapter.setActionListener(new SMSRingtoneAdapter.RingtoneActionListener() {
                    @Override
                    public void onPlay(RingtoneModel item) {
                        if (fallbackRingtones != null && fallbackRingtones.size() > 0) {
                            activity.playRingtone(fallbackRingtones, item,
                                    true, false, true);
                        } else {
                            activity.playRingtone(ringtones, item, true,
                                    false, true);
                        }
                    }

                    @Override
                    public void onFavoriteChange(RingtoneModel track,
                            boolean favorite) {
                        activity.setFavoriteAsync(track, favorite);
                    }

                    @Override
                    public void onMenuClick(View anchor, RingtoneModel track) {
                        activity.showRingtoneMenu(anchor, track);
                    }
                });
                // Only the first page is checked here: one shorter than 20 rows turns paging off,
                // and with ads inserted this count includes the ad rows.
                if (hasMorePages == true) {
                    if (ringtones.size() < 20) {
                        hasMorePages = false;
                        mListViewTrack.setAllowAddPage(false);
                    } else {
                        mListViewTrack.setAllowAddPage(true);
                    }
                }
            }
            updateEmptyState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if (ringtoneAdapter != null) {
            ringtoneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChanged(int position) {
        if (ringtoneAdapter != null) {
            ringtoneAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void hideFooterView() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFooterView() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadNextPage() {
        // Offline, the footer is hidden and paging turned off instead of fetching; otherwise the
        // next page loads in the background.
        if (NetworkUtils.isNetworkAvailable(this.activity) == false) {
            this.activity.showShortToastRes(R.string.msg_internet_not_working);
            this.hideFooterView();
            mListViewTrack.setAllowAddPage(false);
            return;
        }
        AppExecutors.getInstance().backgroundExecutor().execute(() -> loadNextPage());
    }

    /**
     * Updates the downloaded flag of the matching row without redrawing it.
     */
    public void setDownloaded(long id, boolean downloaded) {
        if (activity == null || ringtones == null || ringtones.size() == 0) {
            return;
        }
        activity.dataManager.setDownloadedById(ringtones, id, downloaded);
    }

    /**
     * The index is a position in the shown list, so it matches the adapter row; only a
     * non-negative index redraws that row, on the main thread.
     */
    public void refreshItemFavorite(long id, boolean status) {
        if (activity == null || ringtones == null || ringtones.size() == 0) {
            return;
        }
        int index = activity.dataManager.setFavoriteById(ringtones, id, status);
        if (index >= 0) {
            this.activity.runOnUiThread(() -> notifyItemAt(index));
        }
    }

    /**
     * Without undo only the affected row is redrawn; with undo the whole list is refreshed.
     */
    public void onRingtoneRemoved(long id, boolean undoAvaiable) {
        if (activity == null || ringtones == null || ringtones.size() == 0) {
            return;
        }
        if (undoAvaiable == false) {
            int index = this.activity.dataManager.indexOfRingtone(ringtones, id);
            if (index >= 0) {
                this.onItemChanged(index);
            }
        } else {
            this.onDataChanged();
        }

    }

    /**
     * After the base class restores arguments, a restored state with a screen name puts that name
     * back into the action bar.
     */
    @Override
    public void restoreArguments(Bundle bundle) {
        super.restoreArguments(bundle);
        if (savedState != null) {
            //Update screen name
            if (TextUtils.isEmpty(screenName) == false && getActivity() != null) {
                ((BaseFragmentActivity) getActivity()).setActionBarTitle(screenName);
            }
        }
    }

    /**
     * isDestroyed is set before anything else so background results that arrive after this point
     * skip the views, then the lists are emptied and dropped.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;
        try {
            if (mListViewTrack != null) {
                mListViewTrack.setAdapter(null);
            }
            if (ringtones != null) {
                ringtones.clear();
                ringtones = null;
            }
            if (chipKeywords != null) {
                chipKeywords.clear();
                chipKeywords = null;
            }
            if (fallbackRingtones != null) {
                fallbackRingtones.clear();
                fallbackRingtones = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
