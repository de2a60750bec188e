/*
 * Loads a list of items of type T, shows it in a recycler view and can page in more items on
 * scroll, with a progress bar, an empty-result text, swipe-to-refresh and a footer view. The hook
 * loadData() wires the views, and onRefresh or startLoad then runs loadData(boolean) on a
 * background executor. That method reads the data manager's cache or calls requestPage, optionally
 * filters the result, and posts onLoadResult to the UI thread, where setData installs the adapter.
 * Further pages go through onLoadNextPage, loadMoreData in the background, and onPageLoaded on the
 * UI thread. Behaviour flags come from the arguments bundle, and the destroyed flag makes late UI
 * callbacks return.
 */
package ringtones.freeringtones.smsringtones.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.SMSMainActivity;
import ringtones.freeringtones.smsringtones.libs.fragment.BaseFragment;
import ringtones.freeringtones.smsringtones.libs.view.AppRecyclerView;
import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;
import ringtones.freeringtones.smsringtones.model.AbstractModel;
import ringtones.freeringtones.smsringtones.model.ResultModel;

import unnamed.DebugLog;
import unnamed.PagedListContract;
import unnamed.NetworkUtils;
import unnamed.ItemAdapter;
import unnamed.AppExecutors;

/**
 * Subclasses supply setupRecycler, createAdapter and requestPage, and may override filterList and
 * getCachedPage, whose defaults return null.
 */
public abstract class SMSRingListFragment<T> extends BaseFragment implements PagedListContract, AppRecyclerView.DBListViewListener {

    /**
     * Assigned in loadData(); until then the public entry points that check it return early.
     */
    protected SMSMainActivity mainActivity;

    @BindView(R.id.recycler_view)
    AppRecyclerView mRecyclerView;

    @BindView(R.id.progressBar1)
    CircularProgressBar mProgressBar;

    @BindView(R.id.tvNoResult)
    TextView mTvNoResult;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * The list the adapter shows; after filtering it is the filtered list.
     */
    protected ArrayList<T> dataList;
    /**
     * Holds the unfiltered list only when filterList produced items, otherwise null; loadMoreData
     * takes its size as the next offset when it is non-empty.
     */
    public ArrayList<T> allList;

    /**
     * Null until setData creates it; showNoResult uses that to choose between inline text and a
     * toast.
     */
    public ItemAdapter<T> adapter;
    /**
     * Key into the data manager's lists; the cache-read paths in loadData also need it above 0.
     */
    public int type = -1;
    /**
     * Turns on the next-page listener and page counting in setData.
     */
    private boolean allowMore;
    private boolean readCache;
    private boolean isTab;
    @BindView(R.id.footerView)
    View mFooterView;
    private boolean allowRefresh = true;
    public int pageSize = 20;
    public int maxPage = 20;
    public boolean allowShowNoData;
    /**
     * Set after the first setData; onVisibilityChanged waits for it.
     */
    private boolean dataLoaded;
    private boolean destroyed;
    /**
     * Offline lists are read only from the cache, never requested, and are not cleared by setData
     * or onDestroy.
     */
    private boolean offlineData;
    private boolean cacheWhenNoData;
    /**
     * Makes the first load read the cache; setData clears it so later loads follow the other
     * rules.
     */
    private boolean alreadyLoaded;

    /**
     * Swipe-to-refresh listener; passes false because the swipe spinner already shows progress.
     */
    private void reloadData() {
        startRefresh(false);
    }

    private void refreshItem(int position) {
        onItemChanged(position);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Runs on the UI thread with the outcome of loadData; both progress indicators are hidden
     * before the outcome is shown.
     */
    private void onLoadResult(boolean fromNetwork, ResultModel<T> result, ArrayList<T> items, ArrayList<T> all) {
        if (destroyed) {
            return;
        }
        try {
            this.showProgress(false);

            this.mRefreshLayout.setRefreshing(false);
            // A failed request shows the cached list when cacheWhenNoData is set. Otherwise it
            // shows the server message, or a network or generic message when that is empty. A load
            // served only from cache (fromNetwork false) always goes to setData.
            if (fromNetwork && (result == null || !result.isResultOk())) {
                if (cacheWhenNoData) {
                    setData(items, all);
                } else {
                    String msg = result != null ? result.getMsg() : null;
                    if (!TextUtils.isEmpty(msg)) {
                        showNoResultText(msg);
                    } else {
                        showNoResult(!NetworkUtils.isNetworkAvailable(mainActivity) ? R.string.msg_no_network_list : R.string.msg_no_data_list);
                    }
                }
            } else {
                setData(items, all);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Set first, so that callbacks already posted to the UI thread return without touching
        // views.
        destroyed = true;
        try {
            if (mRecyclerView != null) {
                // The adapter is detached before its lists are cleared.
                mRecyclerView.setAdapter(null);
            }
            // Offline lists come from getCachedList, so they are left intact; ads are released
            // only from lists this fragment replaces.
            if (!offlineData && dataList != null) {
                releaseAds();
                dataList.clear();
                dataList = null;
            }

            if (allList != null) {
                allList.clear();
                allList = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * UI-thread end of loadMoreData; size is the item count already taken in the background.
     */
    private void onPageLoaded(ArrayList<T> items, boolean hasMore, int size) {
        if (destroyed) {
            return;
        }
        try {
            this.hideFooterView();
            // An empty page while offline only stops the spinner, shows a toast and clears the
            // adding flag, so a later scroll can retry; the page counter is left unchanged.
            if (!NetworkUtils.isNetworkAvailable(mainActivity) && (items == null || items.size() == 0)) {
                this.mRefreshLayout.setRefreshing(false);
                mainActivity.showLongToastRes(R.string.msg_connection_error);
                mRecyclerView.setStartAddingPage(false);
                return;
            }
            // Paging stops at maxPage, counting the page just arrived. Example: maxPage 4 and the
            // 4th page in means no further page is requested even if it was full.
            boolean canAdd = hasMore && mRecyclerView.getCurrentPage() + 1 < maxPage;
            mRecyclerView.setAllowAddPage(canAdd);
            if (canAdd) {
                int page = mRecyclerView.getCurrentPage();
                page += 1;
                mRecyclerView.setCurrentPage(page);
            }
            // size is the count of items, so a null or empty page never reaches addAll.
            if (size > 0) {
                dataList.addAll(items);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // Lets the recycler ask for the next page again.
            mRecyclerView.setStartAddingPage(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls onDestroyAds on each AbstractModel in dataList; countRelease counts only the calls
     * that return true.
     */
    private void releaseAds() {
        try {
            if (dataList != null) {
                int countRelease = 0;
                for (T item : dataList) {
                    if (item instanceof AbstractModel) {
                        if (((AbstractModel) item).onDestroyAds()) {
                            countRelease++;
                        }
                        // stop once every ad slot was released, or after 20 at most
                        if (countRelease == PagedListContract.AD_RINGTONE_POSITIONS.length || countRelease >= 20) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces both lists and builds a fresh adapter from createAdapter each time.
     */
    private void setData(ArrayList<T> items, ArrayList<T> all) {
        if (destroyed) {
            return;
        }
        // The old adapter is detached before its lists are cleared, so the recycler never binds
        // from a cleared list.
        mRecyclerView.setAdapter(null);
        // Offline lists and those read through the data manager are not cleared, because the same
        // instances may be handed back in as items.
        if (!offlineData && !readCache) {
            if (dataList != null) {
                dataList.clear();
                dataList = null;
            }
            if (allList != null) {
                allList.clear();
                allList = null;
            }
        }
        dataList = items;
        allList = all;

        int size = items != null ? items.size() : 0;
        // The list is shown when it has items, or, with allowShowNoData, when it exists even
        // though it is empty.
        if (size > 0 || (allowShowNoData && dataList != null)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            adapter = createAdapter(items);
            if (adapter != null) {
                mRecyclerView.setAdapter(adapter);
            }
            if (allowMore) {
                // Example: pageSize 20 and 20 items gives page 1 < maxPage and 20 >= 20, so paging
                // is enabled and the counter moves on by one.
                boolean hasMore = hasMorePages(size);
                mRecyclerView.setAllowAddPage(hasMore);
                if (hasMore) {
                    int page = mRecyclerView.getCurrentPage();
                    mRecyclerView.setCurrentPage(++page);
                }
            }
        }
        // With allowShowNoData the empty text is left as it is; otherwise it follows dataList.
        if (!allowShowNoData) {
            updateEmptyView();
        }
        dataLoaded = true;
        alreadyLoaded = false;
    }

    /**
     * Hides the text when dataList has items; otherwise it shows the offline message, or the
     * no-network or no-data message depending on connectivity.
     */
    private void updateEmptyView() {
        if (mTvNoResult != null) {
            boolean hasData = dataList != null && dataList.size() > 0;
            mTvNoResult.setVisibility(hasData ? View.GONE : View.VISIBLE);
            if (!hasData) {
                int msgId;
                if (!offlineData) {
                    msgId = !NetworkUtils.isNetworkAvailable(mainActivity)
                            ? R.string.msg_no_network_list
                            : R.string.msg_no_data_list;
                    mTvNoResult.setText(msgId);
                } else {
                    mTvNoResult.setText(R.string.msg_no_offline_data);
                }
            }
        }
    }

    public abstract void setupRecycler();

    public abstract ItemAdapter<T> createAdapter(ArrayList<T> data);

    /**
     * The null default makes loadData keep the loaded list as dataList and leave allList null.
     */
    public ArrayList<T> filterList(ArrayList<T> items) {
        return null;
    }

    /**
     * Called on a background thread, with offset 0 from loadData and with the running offset from
     * loadMoreData; a null result or one that is not ok counts as a failure.
     */
    public abstract ResultModel<T> requestPage(int offset, int limit);

    /**
     * page = floor(size / pageSize). Example: 45 items with pageSize 20 gives page 2 < 20 and 45
     * >= 20, so true; 15 items gives false because 15 < 20.
     */
    private boolean hasMorePages(int size) {
        float pagef = (float) size / (float) pageSize;
        int page = (int) Math.floor(pagef);
        DebugLog.log("DCM", "=======>page=" + page + "==>mMaxPage=" + maxPage);
        return page < maxPage && size >= pageSize;
    }

    /**
     * Runs on the background executor. The offset is allList's size, or dataList's size when
     * allList is null or empty. Example: allList null and 40 shown items gives offset 40.
     */
    private void loadMoreData() {
        int offset = allList != null ? allList.size() : 0;
        if (dataList != null) {
            offset = offset == 0 ? dataList.size() : offset;
        }

        // The cache is tried first; with the null default every page comes from requestPage.
        ArrayList<T> items = getCachedPage(offset, pageSize);
        DebugLog.log("DCM", "=========>listLoadMores from cache=" + (items != null ? items.size() : 0) + "=>offset=" + offset);

        // The network is used only when online and the cache gave nothing, so offline with an
        // empty cache leaves items null and onPageLoaded shows the connection toast.
        if (NetworkUtils.isNetworkAvailable(mainActivity) && (items == null || items.size() == 0)) {
            ResultModel<T> result = requestPage(offset, pageSize);
            items = result != null && result.isResultOk() ? result.getListModels() : null;
        }
        int size = items != null ? items.size() : 0;
        if (!destroyed) {
            // allList is non-null only for a filtered list; dataList gets the same page later on
            // the UI thread in onPageLoaded.
            if (size > 0 && allList != null && allList.size() > 0) {
                allList.addAll(items);
            }
        }

        // A full page means there may be more. Example: 20 of 20 gives true, 19 gives false.
        final boolean finalHasMore = size >= pageSize;
        final int finalSize = size;

        final ArrayList<T> finalItems = items;
        this.mainActivity.runOnUiThread(() -> onPageLoaded(finalItems, finalHasMore, finalSize));
    }

    /**
     * Background half of a full load; the result always reaches onLoadResult on the UI thread.
     */
    private void loadData(boolean isNeedRefresh) {
        boolean fromNetwork = false;
        ArrayList<T> items = null;

        // The cache is read first when alreadyLoaded is set, when the list is offline, or when
        // this is not a forced refresh and readCache has a valid type.
        if (alreadyLoaded || offlineData || (!isNeedRefresh && readCache && type > 0)) {
            items = getCachedList();
        }
        DebugLog.log("DCM", "====>isOfflineData=" + offlineData + "==>isNeedRefresh=" + isNeedRefresh);
        ResultModel<T> result = null;
        // A request is made only for online lists, when the cache gave nothing or a refresh is
        // forced.
        if (!offlineData && (items == null || isNeedRefresh)) {
            result = requestPage(0, pageSize);
            if (result != null && result.isResultOk()) {
                // With readCache, the fresh page is stored under type and read back, so the list
                // shown is the data manager's instance; the raw result is used if that read gives
                // nothing.
                if (readCache && type > 0) {
                    mainActivity.dataManager.setData(type, result.getListModels());
                    items = (ArrayList<T>) mainActivity.dataManager.getList(type);
                }
                if (items == null || items.size() == 0) {
                    items = result.getListModels();
                }
            } else {
                // On failure without cacheWhenNoData, items keeps whatever the cache step gave,
                // possibly null.
                if (cacheWhenNoData) {
                    items = getCachedList();
                }
            }
            // True for any request attempt, whether it succeeded or failed; onLoadResult combines
            // it with result to detect failure.
            fromNetwork = true;
        }
        // when filtering yields items, show the filtered list and keep the original one as the full list
        ArrayList<T> all = items;
        // Filtering happens only when online, when the data manager allows native ads, and when
        // the list is not offline; in every other case allList ends up null.
        if (NetworkUtils.isNetworkAvailable(mainActivity) && mainActivity.dataManager.isAllowNativeAds()) {
            if (!offlineData) {
                items = filterList(items);
                if (items == null || items.size() <= 0) {
                    items = all;
                    all = null;
                }
            } else {
                all = null;
            }
        } else {
            all = null;
        }

        final boolean finalFromNetwork = fromNetwork;
        final ResultModel<T> finalResult = result;
        final ArrayList<T> finalItems = items;
        final ArrayList<T> finalAll = all;
        this.mainActivity.runOnUiThread(() -> onLoadResult(finalFromNetwork, finalResult, finalItems, finalAll));


    }

    /**
     * If the type has no list yet, the data manager is asked once to reload it and is read again;
     * the result can still be null.
     */
    public ArrayList<T> getCachedList() {
        ArrayList<T> items = (ArrayList<T>) mainActivity.dataManager.getList(type);
        if (items == null) {
            mainActivity.dataManager.reloadByType(mainActivity, type);
            items = (ArrayList<T>) mainActivity.dataManager.getList(type);
        }
        return items;
    }

    public ArrayList<T> getCachedPage(int offset, int pageSize) {
        return null;
    }

    /**
     * False when the view is not bound or the list is idle.
     */
    public boolean isScrolling() {
        try {
            if (mRecyclerView != null) {
                return mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * A delete triggers a full refresh and empty-view update; otherwise only the row found by id
     * is refreshed, and a negative position is ignored.
     */
    public void updateItem(long id, boolean delete) {
        if (mainActivity == null || dataList == null || dataList.size() <= 0) {
            return;
        }
        if (delete) {
            onDataChanged();
        } else {
            int position = mainActivity.dataManager.indexOfRingtone((ArrayList) dataList, id);
            if (position >= 0) {
                onItemChanged(position);
            }
        }

    }

    /**
     * Updates the flag in both the shown and the unfiltered list but does not notify the adapter.
     */
    public void updateItemState(long id, boolean downloaded) {
        if (mainActivity == null) {
            return;
        }

        mainActivity.dataManager.setDownloadedById((ArrayList) dataList, id, downloaded);
        mainActivity.dataManager.setDownloadedById((ArrayList) allList, id, downloaded);
    }

    /**
     * The row refresh goes through runOnUiThread, so the adapter is notified on the main thread
     * whichever thread calls this.
     */
    public void updateItemAndNotify(long id, boolean downloaded) {
        if (mainActivity == null) {
            return;
        }
        final int position = mainActivity.dataManager.setFavoriteById((ArrayList) dataList, id, downloaded);
        if (position >= 0) {
            mainActivity.runOnUiThread(() -> refreshItem(position));
        }
    }

    public int getLayoutId() {
        return R.layout.fragment_ring_list;
    }

    public void startRefresh(boolean showProgress) {
        loadIfIdle(true, showProgress);
    }

    /**
     * Does nothing when a full load (progress bar) or, with paging, a page load (footer) is
     * already showing, but it still stops the swipe spinner so it does not keep spinning.
     */
    public void loadIfIdle(boolean needRefresh, boolean showProgress) {
        if (mainActivity == null || mProgressBar == null) {
            return;
        }

        if (mProgressBar.getVisibility() == View.VISIBLE) {
            this.mRefreshLayout.setRefreshing(false);
            return;
        }

        if (allowMore && mFooterView != null && mFooterView.getVisibility() == View.VISIBLE) {
            this.mRefreshLayout.setRefreshing(false);
            return;
        }
        startLoad(needRefresh, showProgress);
    }

    /**
     * With showProgress the list is hidden until onLoadResult reaches setData.
     */
    private void startLoad(boolean needRefresh, boolean showProgress) {
        mRecyclerView.setLoadingPage(false);
        if (showProgress) {
            mRecyclerView.setVisibility(View.GONE);
            showProgress(true);
        }
        AppExecutors.getInstance().backgroundExecutor().execute(() -> loadData(needRefresh));
    }

    /**
     * Showing the bar hides the list and the empty text; hiding it leaves them, and setData or the
     * no-result methods restore them.
     */
    public void showProgress(boolean show) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                mRecyclerView.setVisibility(View.GONE);
                mTvNoResult.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no adapter the message shows inline; with an existing adapter the old list stays and
     * the message appears as a toast instead.
     */
    public void showNoResult(int msgResource) {
        if (mTvNoResult != null) {
            mTvNoResult.setText(msgResource);
            if (adapter == null) {
                mTvNoResult.setVisibility(View.VISIBLE);
            } else {
                mTvNoResult.setVisibility(View.GONE);
                mainActivity.showShortToastRes(msgResource);
            }
        }
    }

    public void showNoResultText(String text) {
        if (mTvNoResult != null) {
            mTvNoResult.setText(text);
            if (adapter == null) {
                mTvNoResult.setVisibility(View.VISIBLE);
            } else {
                mTvNoResult.setVisibility(View.GONE);
                mainActivity.showShortToast(text);
            }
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

    /**
     * Called by AppRecyclerView, which has this listener only when allowMore is set.
     */
    @Override
    public void onLoadNextPage() {
        if (mainActivity != null && mRecyclerView != null) {
            AppExecutors.getInstance().backgroundExecutor().execute(() -> loadMoreData());
        }
    }

    /**
     * Back is consumed while a page is loading for an online list, while a full load runs, or
     * while the list is scrolling.
     */
    @Override
    public boolean shouldInterceptBack() {
        if (!offlineData) {
            if (mFooterView != null && mFooterView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }

        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (isScrolling()) {
            return true;
        }

        return super.shouldInterceptBack();
    }

    /**
     * Lifecycle hook from BaseFragment that must run before the other methods can act, since it
     * sets mainActivity. Tab fragments load only when visible; other fragments load at once.
     */
    @Override
    public void loadData() {
        mainActivity = (SMSMainActivity) getActivity();

        mRefreshLayout.setOnRefreshListener(this::reloadData);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_accent));
        mRefreshLayout.setEnabled(allowRefresh);

        setupRecycler();
        if (allowMore) {
            mRecyclerView.setOnDBListViewListener(this);
        }

        if (!isTab || isUserVisible()) {
            onRefresh();
        }

    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (!allowShowNoData) {
                updateEmptyView();
            }
        }

    }

    @Override
    public void onItemChanged(int position) {
        super.onItemChanged(position);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Missing keys fall back to the same defaults as the field initialisers.
     */
    @Override
    public void restoreArguments(Bundle arg) {
        super.restoreArguments(arg);
        if (arg != null) {
            type = arg.getInt("type", -1);
            allowMore = arg.getBoolean("allow_more", false);
            readCache = arg.getBoolean("read_cache", false);
            isTab = arg.getBoolean("is_tab", false);
            allowRefresh = arg.getBoolean("allow_refresh", true);
            allowShowNoData = arg.getBoolean("allow_show_no_data", false);
            pageSize = arg.getInt("number_item_page", 20);
            maxPage = arg.getInt("max_page", 20);
            offlineData = arg.getBoolean("offline_data", false);
            cacheWhenNoData = arg.getBoolean("cache_when_no_data", false);
            // already_loaded is not written by onSaveInstanceState, so a state saved there
            // restores it as false.
            alreadyLoaded = arg.getBoolean("already_loaded", false);
        }
    }

    /**
     * Writes the keys restoreArguments reads, so the configuration survives recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putBoolean("allow_more", allowMore);
        outState.putBoolean("read_cache", readCache);
        outState.putBoolean("is_tab", isTab);
        outState.putBoolean("allow_refresh", allowRefresh);
        outState.putBoolean("allow_show_no_data", allowShowNoData);
        outState.putInt("number_item_page", pageSize);
        outState.putInt("max_page", maxPage);
        outState.putBoolean("offline_data", offlineData);
        outState.putBoolean("cache_when_no_data", cacheWhenNoData);
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean firstTime) {
        super.onVisibilityChanged(visible, firstTime);

        // Acts only when a load has finished without creating an adapter. The first time it forces
        // a refresh; later it clears the hint flag, so the next onRefresh starts a load.
        if (visible && mainActivity != null && adapter == null && mRecyclerView != null && dataLoaded) {
            if (firstTime) {
                startRefresh(true);
            } else {
                setHintVisible(false);
            }
        }

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mainActivity == null) {
            return;
        }

        // The hint flag is set before loading, so repeated refresh calls start only one load until
        // it is cleared.
        if (!isHintVisible()) {
            setHintVisible(true);
            startLoad(false, true);
        }

    }
}
