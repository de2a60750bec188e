/*
 * Runs the app's main screen, made of three tab pages in a view pager, a container that takes
 * detail screens pushed over the tabs, and a bottom-sheet player whose small controls fade into an
 * expanded drag-and-drop player fragment. Playback goes through the PlaybackManager singleton and
 * service action strings, and the activity registers itself as the PlayerCallback so that loading,
 * progress, play-state and stop events reach the small controls and the open lists. Menu actions
 * on a ringtone go through handleRingtoneAction. Favorite, history and delete writes run on the
 * disk executor, and their results are pushed back to the tab fragments and to the pushed detail
 * fragments in the inherited fragments list. A RingtoneCache, opened in onSetupData and closed in
 * onDestroy, stores category and ringtone pages keyed by category id and rate.
 */
package ringtones.freeringtones.smsringtones;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;

import me.toptas.fancyshowcase.FancyShowCaseView;

import ringtones.freeringtones.smsringtones.fragment.FragmentDetailList;
import ringtones.freeringtones.smsringtones.fragment.FragmentDiscover;
import ringtones.freeringtones.smsringtones.fragment.FragmentDragDrop;
import ringtones.freeringtones.smsringtones.fragment.FragmentMyCollection;
import ringtones.freeringtones.smsringtones.fragment.FragmentMyRingtone;
import ringtones.freeringtones.smsringtones.fragment.FragmentSearchRingtone;
import ringtones.freeringtones.smsringtones.fragment.FragmentTopChart;
import ringtones.freeringtones.smsringtones.fragment.SMSRingListFragment;
import ringtones.freeringtones.smsringtones.libs.behavior.BaseBottomSheetBehavior;
import ringtones.freeringtones.smsringtones.libs.behavior.FixAppBarLayoutBehavior;
import ringtones.freeringtones.smsringtones.libs.fragment.BaseFragment;
import ringtones.freeringtones.smsringtones.libs.fragment.ViewPagerFragmentAdapter;
import ringtones.freeringtones.smsringtones.libs.view.AppViewPager;
import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;
import ringtones.freeringtones.smsringtones.model.AbstractModel;
import ringtones.freeringtones.smsringtones.model.CategoryModel;
import ringtones.freeringtones.smsringtones.model.CollectionModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;
import ringtones.freeringtones.smsringtones.playservice.PlayerCallback;
import ringtones.freeringtones.smsringtones.playservice.PlaybackManager;

import unnamed.SearchListener;
import unnamed.DebugLog;
import unnamed.NetworkUtils;
import unnamed.RingtoneCache;
import unnamed.IntentLauncher;
import unnamed.RingtoneApi;
import unnamed.AppSession;
import unnamed.AppPrefs;
import unnamed.AppExecutors;

public class SMSMainActivity extends SMSRingFragmentActivity implements View.OnClickListener, PlayerCallback {
    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.btn_next_small)
    ImageView mBtnSmallNext;
    @BindView(R.id.btn_play_small)
    ImageView mBtnSmallPlay;
    @BindView(R.id.btn_prev_small)
    ImageView mBtnSmallPrev;
    @BindView(R.id.img_small_song)
    ImageView mImgSmallSong;
    /**
     * Holds the tab fragments in page order: top chart, discover, my ringtones. An index into this
     * list equals the tab position and the pager position. onDestroy sets it to null, so later
     * readers check for null.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    @BindView(R.id.container)
    FrameLayout mLayoutContainer;
    @BindView(R.id.layout_drag_drop_container)
    FrameLayout mLayoutDragDropContainer;
    @BindView(R.id.layout_small_control)
    LinearLayout mLayoutSmallControl;
    @BindView(R.id.layout_total_drag_drop)
    View mLayoutTotalDragDrop;
    @BindView(R.id.progress_loading_music)
    CircularProgressBar mProgressLoadingMusic;
    @BindView(R.id.small_seek_bar)
    View mSmallSeekBar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.tv_small_song)
    TextView mTvSmallSong;
    @BindView(R.id.tv_small_tag)
    TextView mTvTag;
    @BindView(R.id.view_pager)
    AppViewPager mViewpager;
    /**
     * Set in onCreateOptionsMenu and null before that, which is why setMenuItemVisible and
     * showShowcase test it first.
     */
    private Menu menu;
    /**
     * The ringtone options sheet currently shown, if any. It is dismissed and cleared before any
     * chosen action runs.
     */
    private BottomSheetMenuDialog bottomSheetDialog;
    /**
     * Attached to mLayoutTotalDragDrop in setupBottomSheet. It must exist before
     * setDragDropVisible, expandBottomSheet or collapseBottomSheetIfOpen is called.
     */
    private BaseBottomSheetBehavior<View> bottomSheetBehavior;
    private FragmentDiscover discoverFragment;
    private FragmentDragDrop dragDropFragment;
    private FragmentMyRingtone myRingtoneFragment;
    private FragmentTopChart topChartFragment;
    /**
     * Height of the small controls plus the small seek bar. It is used both as the sheet's peek
     * height and as bottom padding for the pager and the container, so their last rows are not
     * hidden under the collapsed player.
     */
    private int peekHeight;
    /**
     * Read from the launch intent's "already_loaded" extra and passed on to the top chart tab's
     * arguments.
     */
    private boolean alreadyLoaded;
    /**
     * Tag of whatever was showing when the player was expanded, taken from getPivotTag: the top
     * pushed fragment's tag, or the current page index as text.
     */
    private String pivotTag;
    private FancyShowCaseView showcaseView;
    /**
     * Page index restored from saved state, or -1 when there is none. setupTabs uses it to choose
     * the first visible tab.
     */
    private int restoredTopIndex = -1;
    private RingtoneCache ringtoneCache;
    /**
     * Set to true just before finishing to open the settings or more-apps screen. While it is
     * true, onDestroy leaves AppSession unreleased.
     */
    private boolean leaving;

    /**
     * Completion of dataManager.deleteRingtone, which deleteRingtoneInBackground starts on the
     * disk executor. The downloaded flag is first cleared in every list, then refreshAfterDelete
     * is posted to the UI thread.
     */
    private void onRingtoneFileDeleted(RingtoneModel ringtone) {
        updateDownloadedState(ringtone.getId(), false);
        runOnUiThread(() -> refreshAfterDelete(ringtone));
    }

    /**
     * Before onCreateOptionsMenu has run this does nothing, and the requested visibility is not
     * remembered for later.
     */
    private void setMenuItemVisible(int id, boolean visible) {
        if (menu != null) {
            MenuItem item = menu.findItem(id);
            item.setVisible(visible);
        }
    }

    private void deleteRingtone(RingtoneModel ringtone) {
        dataManager.deleteRingtone(ringtone, () -> onRingtoneFileDeleted(ringtone));
    }

    /**
     * Shows or hides the whole player sheet and moves the pager and container padding to match. A
     * hide request is ignored while the sheet is expanded, so a stop event does not pull away an
     * open player.
     */
    private void setDragDropVisible(boolean visible) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && !visible) {
            return;
        }
        mLayoutTotalDragDrop.setVisibility(visible ? View.VISIBLE : View.GONE);
        mViewpager.setPadding(0, 0, 0, visible ? peekHeight : 0);
        mLayoutContainer.setPadding(0, 0, 0, visible ? peekHeight : 0);
        // Hiding also collapses the sheet, so the next show starts at peek height rather than
        // expanded.
        if (!visible) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * While a track loads, the three buttons become INVISIBLE, which keeps their layout space, and
     * the spinner takes their place. The expanded player receives the same loading state.
     */
    private void setPlayControlsLoading(boolean loading) {
        mBtnSmallPlay.setVisibility(!loading ? View.VISIBLE : View.INVISIBLE);
        mBtnSmallNext.setVisibility(!loading ? View.VISIBLE : View.INVISIBLE);
        mBtnSmallPrev.setVisibility(!loading ? View.VISIBLE : View.INVISIBLE);
        mProgressLoadingMusic.setVisibility(!loading ? View.GONE : View.VISIBLE);
        if (dragDropFragment != null) {
            dragDropFragment.updateLoadingState(loading);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Reloads the collection detail screen and the My Collection screen when they are in the
     * fragment manager, then updates the collection count on the My Ringtones tab.
     */
    private void refreshCollectionLists() {
        FragmentDetailList detailFragment =
                (FragmentDetailList) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_COLLECTION");
        if (detailFragment != null) {
            detailFragment.onDataChanged();
        }
        FragmentMyCollection collectionFragment =
                (FragmentMyCollection) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MY_COLLECTION");
        if (collectionFragment != null) {
            collectionFragment.onDataChanged();
        }
        refreshMyRingtones();
    }

    /**
     * Closes the showcase and records it as shown, but only while it is still visible and not yet
     * recorded. Any exception is printed rather than thrown.
     */
    private void dismissShowcase(View v) {
        try {
            if (showcaseView != null && FancyShowCaseView.isVisible(this) && !AppPrefs.isShowcaseShown(this)) {
                AppPrefs.setShowcaseShown(this, true);
                showcaseView.removeView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown on a fresh start during the first day after the stored show time.
     */
    private void showStartupDialog() {
        MaterialDialog.Builder builder = createDialogBuilder(R.string.title_startup, android.R.string.ok, 0);
        builder.content(getString(R.string.msg_startup));
        builder.build().show();
    }

    /**
     * Rating opens the store page, as the Rate menu item does, and marks the app rated.
     */
    private void showRatePrompt() {
        // Confirming runs openRatePage. Cancel has no action, so the prompt simply closes.
        createConfirmDialog(-1, R.string.title_rate_app, R.string.action_rate_now, R.string.btn_cancel,
                getString(R.string.msg_rate_app), this::openRatePage, null).show();
    }

    private void openRatePage() {
        // The %1$s placeholder is filled with this app's package name to make the store page URL.
        // onOptionsItemSelected builds the same URL for Rate and Share.
        String url = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
        IntentLauncher.openLink(this, url);
        // Once the rated flag is set, handleBackPress no longer offers the rate prompt.
        AppPrefs.setRated(this, true);
    }

    private void onRingtoneSetAsDefault() {
        showShortToastRes(R.string.msg_download_done);
    }

    /**
     * A null model leaves the display unchanged. Otherwise the sheet is made visible, and the name
     * is passed through Html.fromHtml so markup in it renders. An empty tag, or a tag equal to
     * "<unknown>" in any letter case, shows the localized unknown label.
     */
    private void showSongInfo(RingtoneModel model) {
        if (model != null) {
            setDragDropVisible(true);
            mTvSmallSong.setText(Html.fromHtml(model.getName()));
            String tag = model.getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (tag.equalsIgnoreCase("<unknown>")) {
                    mTvTag.setText(R.string.label_unknown_tag);
                } else {
                    mTvTag.setText(tag);
                }
            } else {
                mTvTag.setText(R.string.label_unknown_tag);
            }
        }
    }

    /**
     * Moves the delete onto the disk executor. The chain continues through deleteRingtone and
     * dataManager to onRingtoneFileDeleted.
     */
    private void deleteRingtoneInBackground(RingtoneModel ringtone) {
        AppExecutors.getInstance().getDiskIO().execute(() -> deleteRingtone(ringtone));
    }

    /**
     * Completion callback for addToCollection. The count update touches a fragment, so it is
     * posted to the UI thread.
     */
    private void refreshMyRingtoneList() {
        runOnUiThread(this::refreshMyRingtones);
    }

    /**
     * Completion callback for removeRingtoneAsync. It posts refreshCollectionLists to the UI
     * thread because those lists update their views.
     */
    private void refreshCollectionsOnUi() {
        runOnUiThread(() -> refreshCollectionLists());
    }

    /**
     * Tapping the collapsed small controls opens the full player.
     */
    private void onSmallControlClick(View view) {
        expandBottomSheet();
    }

    /**
     * Wires the OK button inside the custom showcase layout. The showcase is built with
     * closeOnTouch(false), so this button is what closes it.
     */
    private void setupShowcaseButton(View view) {
        Button btn = view.findViewById(R.id.btn_ok);
        btn.setOnClickListener(v -> dismissShowcase(v));
    }

    /**
     * The filter menu item opens a different dialog depending on the screen. When the My Music
     * detail fragment exists it opens the music filter; otherwise it opens the sort dialog, which
     * applies to the genre detail list or the top chart tab.
     */
    private void openFilterDialog() {
        FragmentDetailList myMusicFragment =
                (FragmentDetailList) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_MY_MUSIC");
        if (myMusicFragment != null) {
            trackEvent("GoToScreen", "FilterMusicScreen");
            showMusicFilterDialog();
        } else {
            trackEvent("GoToScreen", "FilterScreen");
            showSortDialog();
        }
    }

    /**
     * The chosen index goes to applyMusicFilter on the My Music list, which stores it as the music
     * filter and reloads; any failure there is swallowed so the dialog still closes and the choice
     * is still tracked.
     */
    private boolean onMusicFilterSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        // The tracked label is the numeric index, so choosing the second entry sends "1".
        String label = String.valueOf(which);
        try {
            FragmentDetailList fragment =
                    (FragmentDetailList) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_MY_MUSIC");
            if (fragment != null) {
                fragment.applyMusicFilter(which);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialog.dismiss();
        trackEvent("FilterByMusic", label);
        return true;
    }

    /**
     * Clearing the field lets later callers see that no sheet is open. Errors from dismissing are
     * printed, not thrown.
     */
    private void dismissBottomSheetDialog() {
        try {
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Indices 0, 1 and 2 map to "rating", "most_popular" and "newest", the same order
     * showSortDialog uses to preselect. The choice is saved under the genre key when a genre
     * detail list is open, and under the general key otherwise. For example, with the current sort
     * "newest", picking 1 saves "most_popular", sets changed, tracks "FilterBy"/"most_popular" and
     * reloads through applySortOrder. Picking the sort already active saves it again but neither
     * tracks nor reloads.
     */
    private boolean onSortOptionSelected(String currentSort, boolean genreScreen, MaterialDialog dialog, View view, int which, CharSequence text) {
        // The default label covers index 2. An index above 2 writes nothing and leaves changed
        // false.
        String label = "newest";
        boolean changed = false;
        if (which == 0) {
            changed = !currentSort.equalsIgnoreCase("rating");
            if (!genreScreen) {
                AppPrefs.setSortType(this, "rating");
            } else {
                AppPrefs.setGenreSortType(this, "rating");
            }
            label = "rating";
        } else if (which == 1) {
            changed = !currentSort.equalsIgnoreCase("most_popular");
            if (!genreScreen) {
                AppPrefs.setSortType(this, "most_popular");
            } else {
                AppPrefs.setGenreSortType(this, "most_popular");
            }
            label = "most_popular";
        } else if (which == 2) {
            changed = !currentSort.equalsIgnoreCase("newest");
            if (!genreScreen) {
                AppPrefs.setSortType(this, "newest");
            } else {
                AppPrefs.setGenreSortType(this, "newest");
            }
        }
        dialog.dismiss();
        if (changed) {
            trackEvent("FilterBy", label);
            applySortOrder();
        }
        return true;
    }

    /**
     * Does nothing when the sheet is already expanded. Otherwise it records the screen underneath
     * in pivotTag and makes the sheet non-hideable, so a swipe down collapses the player instead
     * of hiding it.
     */
    private void expandBottomSheet() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            pivotTag = getPivotTag();
            DebugLog.log("DCM", "=======>mPivotTag=" + pivotTag);
            setBottomSheetHideable(false);
        }
    }

    /**
     * Passes the tapped item's id to the shared action dispatcher, together with the ringtone and
     * collection captured when the menu was built.
     */
    private void onBottomSheetItemClick(RingtoneModel ringtone, CollectionModel collection, MenuItem item) {
        handleRingtoneAction(ringtone, collection, item.getItemId());
    }

    /**
     * Cancelling the sheet by tapping outside or pressing back clears bottomSheetDialog as well.
     */
    private void onBottomSheetCancelled(DialogInterface dialog) {
        dismissBottomSheetDialog();
    }

    /**
     * Runs on the disk executor, started from addListenCount, and reports one listen for the
     * ringtone id.
     */
    private void recordListenCount(RingtoneModel ringtone) {
        RingtoneApi.updateListenCount(this, ringtone.getId());
    }

    /**
     * Runs on the disk executor. Unfavoriting removes the stored type 7 record
     * and clears the flag when one was there; favoriting stores a clone so the stored record
     * carries the flag independently of the list item.
     */
    private void setFavoriteInBackground(boolean favorite, RingtoneModel ringtone) {
        if (!favorite) {
            boolean removed = dataManager.removeItem(7, ringtone);
            if (removed) {
                ringtone.setFavorite(false);
                updateFavoriteState(ringtone.getId(), false);
            }
            return;
        }
        // The flag is set on the original item too, so its row matches the stored record without a
        // reload.
        RingtoneModel copy = ringtone.cloneObject();
        copy.setFavorite(true);
        dataManager.updateItem(7, copy);
        ringtone.setFavorite(true);
        trackRingtoneEvent("Favorite", ringtone.getId(), ringtone.getName());
        updateFavoriteState(ringtone.getId(), true);
    }

    /**
     * A non-empty query is tracked together with the country code, joined by an underscore. The
     * search runs when the query is non-empty, or when showSuggestion is set; onSearchOpened
     * passes null with showSuggestion set to open the search screen with no query. An existing
     * search screen is reused through search; otherwise a new FragmentSearchRingtone is pushed
     * into the container, titled Search and with the filter item hidden.
     */
    private void performSearch(String query, boolean showSuggestion) {
        if (!TextUtils.isEmpty(query)) {
            trackEvent("SearchKeyWord1", query + "_" + RingtoneApi.getCountryCode());
        }
        if (!TextUtils.isEmpty(query) || showSuggestion) {
            dismissKeyboard();
            FragmentSearchRingtone searchFragment =
                    (FragmentSearchRingtone) getSupportFragmentManager()
                            .findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH");
            if (searchFragment != null) {
                searchFragment.search(query, true);
            } else {
                popFragment();
                setActionBarTitleRes(R.string.title_search);
                setDetailMode(true);
                setMenuItemVisible(R.id.action_filter, false);
                Bundle args = new Bundle();
                args.putString("name_screen", getString(R.string.title_search));
                addFragmentHideById("TAG_FRAGMENT_DETAIL_SEARCH", R.id.container, FragmentSearchRingtone.class.getName(), 0, args);
                trackEvent("GoToScreen", "SearchScreen");
            }
        }
    }

    /**
     * Runs on the disk executor. With add false, removeItem(8) removes the entry and the history list
     * is refreshed when one was there; with add true a clone is stored under flag 8.
     */
    private void addToHistoryInBackground(boolean add, RingtoneModel ringtone) {
        if (!add) {
            boolean removed = dataManager.removeItem(8, ringtone);
            if (removed) {
                refreshHistoryList();
            }
            return;
        }
        RingtoneModel copy = ringtone.cloneObject();
        dataManager.updateItem(8, copy);
        // Both branches refresh history through refreshHistoryList, which posts the work to the UI
        // thread.
        refreshHistoryList();
    }

    /**
     * Spreads a favorite change to the top chart tab, to the My Ringtones tab along with its
     * favorite count, to the player and to each pushed detail or search fragment. The favorites
     * detail list is reloaded in full because its membership changes, while other lists only flip
     * the item's flag. When called from setFavoriteInBackground this runs on the disk executor,
     * and only the favorites reload is posted with runOnUiThread.
     */
    private void updateFavoriteState(long id, boolean favorite) {
        if (topChartFragment != null) {
            topChartFragment.updateItemAndNotify(id, favorite);
        }
        if (myRingtoneFragment != null) {
            myRingtoneFragment.updateItemAndNotify(id, favorite);
            myRingtoneFragment.updateFavoriteCount();
        }
        if (dragDropFragment != null) {
            dragDropFragment.onFavoriteChanged(id, favorite);
        }
        if (fragments != null && fragments.size() > 0) {
            for (Fragment item : fragments) {
                if (item instanceof FragmentDetailList) {
                    final FragmentDetailList fragment = (FragmentDetailList) item;
                    String tag = fragment.getTag();
                    if (tag != null && tag.equalsIgnoreCase("TAG_FRAGMENT_DETAIL_FAVORITE")) {
                        runOnUiThread(() -> fragment.onDataChanged());
                    } else {
                        fragment.updateItemAndNotify(id, favorite);
                    }
                } else if (item instanceof FragmentSearchRingtone) {
                    FragmentSearchRingtone fragment = (FragmentSearchRingtone) item;
                    fragment.refreshItemFavorite(id, favorite);
                }
            }
        }
    }

    /**
     * Posts refreshHistoryFragments to the UI thread, since it is called from
     * addToHistoryInBackground on the disk executor.
     */
    private void refreshHistoryList() {
        runOnUiThread(() -> refreshHistoryFragments());
    }

    /**
     * Callback that runWithAd runs in openCategoryWithAd. openCollection plays the same role for
     * openCollectionWithAd.
     */
    private void openCategory(CategoryModel category) {
        openCategoryScreen(category);
    }

    private void openCollection(CollectionModel collection) {
        openCollectionScreen(collection);
    }

    /**
     * Reloads after a sort change. The open genre detail list takes priority; the top chart tab is
     * reloaded only when no genre list is present.
     */
    private void applySortOrder() {
        FragmentDetailList fragment =
                (FragmentDetailList) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_GENRE");
        if (fragment != null) {
            fragment.loadIfIdle(false, true);
        } else {
            if (topChartFragment != null) {
                topChartFragment.loadIfIdle(false, true);
            }
        }
    }

    /**
     * Callback for the ad path in viewRingtoneDetail, using the same arguments as the direct path.
     */
    private void playRingtoneAfterAd(ArrayList<RingtoneModel> playlist, RingtoneModel ringtone) {
        playRingtone(playlist, ringtone, true, true, true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            this.menu = menu;
            setupSearchView(menu, R.id.action_search, new SearchListener() {
                @Override
                public void onSearchClosed() {
                }

                @Override
                public void onQueryChange(String query) {
                }

                @Override
                public void onSearchOpened() {
                    FragmentSearchRingtone fragment = (FragmentSearchRingtone) getSupportFragmentManager()
                            .findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH");
                    if (fragment == null) {
                        // Passing null with showSuggestion set gets past performSearch's
                        // empty-query check, so the search screen opens without a query. An
                        // existing search screen is left as it is.
                        performSearch(null, true);
                    }
                }

                @Override
                public void onQuerySubmit(String suggestion) {
                    // An empty submission is ignored. Otherwise the text is written back into the
                    // search view without resubmitting, and the search runs.
                    if (!TextUtils.isEmpty(suggestion)) {
                        trackEvent("ClickSearchType", "manual");
                        searchView.setQuery(suggestion, false);
                        performSearch(suggestion, false);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PlaybackManager.getInstance().hasTracks()) {
            sendServiceAction(".action.STOP");
        } else {
            PlaybackManager.getInstance().release();
        }
        dismissBottomSheetDialog();
        if (fragmentList != null) {
            fragmentList.clear();
            fragmentList = null;
        }
        if (ringtoneCache != null) {
            ringtoneCache.close();
            ringtoneCache = null;
        }
        if (!leaving) {
            AppSession.getInstance(this).release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to super, so the base class also sees the item. For Share,
        // the app name and store URL fill the share_app_text format and go to a system chooser as
        // plain text.
        int id = item.getItemId();
        if (id == R.id.action_rate) {
            trackEvent("GoToScreen", "RateMeScreen");
            String url = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
            IntentLauncher.openLink(this, url);
            AppPrefs.setRated(this, true);
        } else if (id == R.id.action_share) {
            trackEvent("GoToScreen", "TellAFriendScreen");
            String url = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
            String subject = String.format(getString(R.string.share_app_text), getString(R.string.app_name), url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TEXT, subject);
            startActivity(Intent.createChooser(intent, getString(R.string.title_share_via)));
        } else if (id == R.id.action_contact) {
            trackEvent("GoToScreen", "ContactUsScreen");
            IntentLauncher.sendEmail(this, "support@app.example", getString(R.string.app_name), "");
        } else if (id == R.id.action_policy) {
            IntentLauncher.openLink(this, "https://app.example/privacypolicy.html");
        } else if (id == R.id.action_term) {
            IntentLauncher.openLink(this, "https://app.example/tos.html");
        } else if (id == R.id.action_filter) {
            openFilterDialog();
        } else if (id == R.id.action_settings) {
            try {
                onStopPlayback();
                // leaving must be set before finish() so that onDestroy keeps AppSession for the
                // settings screen.
                leaving = true;
                startActivity(new Intent(this, SMSSettingsActivity.class));
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current page under "top_index". onSetupData reads it back into
        // restoredTopIndex before setupTabs runs.
        if (mViewpager != null && mViewpager.getCurrentItem() >= 0) {
            outState.putInt("top_index", mViewpager.getCurrentItem());
        }
    }

    @Override
    public void onSetupData() {
        super.onSetupData();
        if (savedState != null) {
            restoredTopIndex = savedState.getInt("top_index", -1);
        }
        // An install time of 0 means it was never stored. On first run both the install time and
        // the last show time become now, so the startup dialog appears on that first launch.
        if (AppPrefs.getInstallTime(this) == 0L) {
            AppPrefs.setInstallTime(this, System.currentTimeMillis());
            AppPrefs.setLastShowTime(this, System.currentTimeMillis());
        }
        Intent intent = getIntent();
        if (intent != null) {
            alreadyLoaded = intent.getBooleanExtra("already_loaded", false);
        }
        setupActionBar();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        params.setBehavior(new FixAppBarLayoutBehavior());
        setBackConfirmEnabled(true);
        setupBottomSheet();
        setupTabs();
        registerPlayerCallback(this);
        dragDropFragment = (FragmentDragDrop) getSupportFragmentManager().findFragmentById(R.id.drag_drop_fragment);
        // A touch listener that returns true consumes touches on the playing panel, so they do not
        // reach views behind it. ln_musics gets the same treatment in setupBottomSheet.
        findViewById(R.id.ln_playing).setOnTouchListener((v, e) -> true);
        this.ringtoneCache = new RingtoneCache(this);
        File cacheDir = dataManager.getStorageRoot(this);
        if (cacheDir != null) {
            ringtoneCache.open(cacheDir, "sms_ringtones");
        }
        if (savedState == null) {
            // The startup dialog shows only on a fresh start, not a restore, and only within
            // a day of the last stored show time.
            long delay = System.currentTimeMillis() - AppPrefs.getLastShowTime(this);
            // For example, a last show time 10 hours ago is under DAY_IN_MILLIS (86,400,000 ms)
            // and the dialog shows; 25 hours ago it does not. Nothing in this method updates the
            // stored time.
            if (delay <= DateUtils.DAY_IN_MILLIS) {
                showStartupDialog();
            }
        }
        // A non-empty inherited fragments list means detail screens were restored. The screen
        // stays in detail mode and takes its title from the topmost one.
        if (fragments != null && fragments.size() > 0) {
            setDetailMode(true);
            BaseFragment fragment = (BaseFragment) fragments.get(fragments.size() - 1);
            Log.e("DCM", "====>nameScreen finall=" + fragment.getScreenName());
            if (!TextUtils.isEmpty(fragment.getScreenName())) {
                setActionBarTitle(fragment.getScreenName());
            }
        }
    }

    /**
     * Any open options sheet is dismissed first, and a null ringtone ends the call there. The
     * action ids are matched as they stand: action_delete removes the ringtone from history,
     * action_cut opens the cutter, and action_restore downloads the ringtone and toasts when the
     * download completes.
     */
    public void handleRingtoneAction(RingtoneModel ringtone, CollectionModel collection, int actionId) {
        dismissBottomSheetDialog();
        if (ringtone == null) {
            return;
        }
        if (actionId == R.id.action_delete) {
            addToRecentAsync(ringtone, false);
        } else if (actionId == R.id.action_cut) {
            openCutter(ringtone);
        } else if (actionId == R.id.action_restore) {
            trackActionEvent("ActionRingtone", "DownloadRingtone", ringtone.getName());
            trackRingtoneEvent("SelectRingtone", ringtone.getId(), ringtone.getName());
            downloadRingtone(ringtone, () -> onRingtoneSetAsDefault());
        } else if (actionId == R.id.action_notification) {
            // The notification, ringtone and alarm items pass the matching RingtoneManager type
            // constant to performSetAction.
            performSetAction(ringtone, RingtoneManager.TYPE_NOTIFICATION, false, null);
        } else if (actionId == R.id.action_ringtone) {
            performSetAction(ringtone, RingtoneManager.TYPE_RINGTONE, false, null);
        } else if (actionId == R.id.action_alarm) {
            performSetAction(ringtone, RingtoneManager.TYPE_ALARM, false, null);
        } else if (actionId == R.id.action_all) {
            // The set-all item passes 12 rather than a RingtoneManager constant.
            performSetAction(ringtone, 12, false, null);
        } else if (actionId == R.id.action_edit) {
            trackActionEvent("ActionRingtone", "DeleteSong", ringtone.getName());
            trackRingtoneEvent("DeleteSong", ringtone.getId(), ringtone.getName());
            // action_edit asks for confirmation first, and only a confirmed delete reaches the
            // disk executor.
            showConfirmDialog(R.string.title_delete_ringtone, getString(R.string.msg_delete_ringtone),
                    R.string.action_delete, R.string.action_cancel, () -> deleteRingtoneInBackground(ringtone));
        } else if (actionId == R.id.action_share) {
            trackActionEvent("ActionRingtone", "SelectShare", ringtone.getName());
            shareRingtone(ringtone);
        } else if (actionId == R.id.action_found) {
            trackActionEvent("ActionRingtone", "AddToCollection", ringtone.getName());
            // Adding to a collection refreshes the collection count on the My Ringtones tab when
            // it completes.
            addToCollection(ringtone, () -> refreshMyRingtoneList());
        } else if (actionId == R.id.action_delete_collection) {
            trackActionEvent("ActionRingtone", "RemoveFromCollection", ringtone.getName());
            // Removal from the collection the menu was built for, which is null outside a
            // collection screen, then reloads the collection screens on the UI thread.
            dataManager.removeRingtoneAsync(ringtone, collection, () -> refreshCollectionsOnUi());
        }
    }

    @Override
    public void onStopFragments() {
        super.onStopFragments();
        stopFragmentTimers();
        if (dragDropFragment != null) {
            dragDropFragment.pauseUpdates();
        }
        if (fragmentList != null && fragmentList.size() > 0) {
            int currentIndex = -1;
            if (mViewpager != null) {
                currentIndex = mViewpager.getCurrentItem();
            }
            boolean backInStack = fragments != null && fragments.size() > 0;
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment item = fragmentList.get(i);
                if (backInStack) {
                    ((SMSRingListFragment) item).setHintVisible(false);
                } else {
                    boolean visible = i == currentIndex;
                    ((SMSRingListFragment) item).onVisibilityChanged(true, visible);
                }
            }
        }
    }

    @Override
    public void onPauseFragments() {
        super.onPauseFragments();
        if (dragDropFragment != null) {
            dragDropFragment.pauseUpdates();
        }
    }

    /**
     * Drives the small seek bar by setting its background drawable's level. Android drawable
     * levels run from 0 to 10000, so 10000 is full and 0 is empty. A missing view or background
     * does nothing, and errors are printed.
     */
    public void setSeekProgress(int level) {
        try {
            if (mSmallSeekBar != null) {
                Drawable drawable = mSmallSeekBar.getBackground();
                if (drawable != null) {
                    drawable.setLevel(level);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void setupActionBar() {
        setupToolbarSimple(0);
        setActionBarTitleRes(R.string.title_home);
        removeActionBarElevation();
    }

    /**
     * peekHeight sums two dimensions; for example, 56 px of controls plus 4 px of seek bar gives
     * 60 px. The cast requires the sheet view's layout to declare a BaseBottomSheetBehavior. The
     * sheet starts collapsed, and the final setDragDropVisible(false) keeps it hidden until a
     * track loads or plays.
     */
    private void setupBottomSheet() {
        findViewById(R.id.ln_musics).setOnTouchListener((v, e) -> true);
        mTvSmallSong.setSelected(true);
        peekHeight = getResources().getDimensionPixelOffset(R.dimen.small_control_height);
        peekHeight += getResources().getDimensionPixelOffset(R.dimen.small_seek_bar_height);
        mLayoutSmallControl.setOnClickListener(view -> onSmallControlClick(view));
        bottomSheetBehavior = (BaseBottomSheetBehavior) BottomSheetBehavior.from(mLayoutTotalDragDrop);
        bottomSheetBehavior.setPeekHeight(peekHeight);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            public float lastSlideOffset;
            public boolean appBarCollapsed;

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                try {
                    // Collapses the app bar once per upward drag: only when the offset is positive
                    // and still rising, and only if not already done. Reaching STATE_COLLAPSED
                    // clears appBarCollapsed, so the next drag can collapse it again.
                    if (lastSlideOffset > 0 && slideOffset > lastSlideOffset && !appBarCollapsed) {
                        setAppBarExpanded(false);
                        appBarCollapsed = true;
                    }
                    lastSlideOffset = slideOffset;
                    mLayoutSmallControl.setVisibility(View.VISIBLE);
                    mLayoutDragDropContainer.setVisibility(View.VISIBLE);
                    // The offset runs from 0 when collapsed to 1 when expanded, and the two layers
                    // cross-fade. At 0.25 the small controls have alpha 0.75 and the player 0.25.
                    mLayoutSmallControl.setAlpha(1.0f - slideOffset);
                    mLayoutDragDropContainer.setAlpha(slideOffset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                try {
                    // Expanded shows the full player over a collapsed app bar and blocks hiding.
                    // Collapsed brings back the app bar and small controls and allows hiding.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        setAppBarExpanded(false);
                        setPlayerExpanded(true);
                        setBottomSheetHideable(false);
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        appBarCollapsed = false;
                        setAppBarExpanded(true);
                        setBottomSheetHideable(true);
                        setPlayerExpanded(false);
                        // When nothing is playing or loading, a collapsed sheet is hidden
                        // entirely.
                        if (!PlaybackManager.getInstance().isPlayerActive() && !PlaybackManager.getInstance().isLoading()) {
                            setDragDropVisible(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setDragDropVisible(false);
    }

    /**
     * Updates the history count on the My Ringtones tab and reloads the history detail list when
     * it is open.
     */
    private void refreshHistoryFragments() {
        if (myRingtoneFragment != null) {
            myRingtoneFragment.updateHistoryCount();
        }
        FragmentDetailList fragment =
                (FragmentDetailList) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_HISTORY");
        if (fragment != null) {
            fragment.onDataChanged();
        }
    }

    /**
     * Builds the three tabs and their fragments, with argument bundles read by the fragments
     * themselves. The first visible fragment is the restored index if there is one, otherwise My
     * Ringtones when offline, otherwise the top chart. setUserVisible is set before the adapter is
     * attached. An offscreen limit equal to the page count keeps all three pages alive, so the
     * stored fragment references stay attached.
     */
    private void setupTabs() {
        mTabLayout.setTabTextColors(getResources().getColor(R.color.tab_text), getResources().getColor(R.color.tab_selected_text));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabRippleColor(null);
        ViewCompat.setElevation(mTabLayout, 0);
        mViewpager.setPagingEnabled(true);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.tab_top_chart));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.tab_categories));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.tab_my_ringtones));
        Bundle chartArgs = new Bundle();
        chartArgs.putInt("type", 5);
        chartArgs.putBoolean("is_tab", true);
        chartArgs.putBoolean("read_cache", true);
        chartArgs.putBoolean("allow_more", true);
        chartArgs.putBoolean("cache_when_no_data", true);
        chartArgs.putBoolean("already_loaded", alreadyLoaded);
        chartArgs.putInt("max_page", 4);
        chartArgs.putInt("number_item_page", 20);
        topChartFragment = (FragmentTopChart) Fragment.instantiate(this, FragmentTopChart.class.getName(), chartArgs);
        fragmentList.add(topChartFragment);
        Bundle discoverArgs = new Bundle();
        discoverArgs.putInt("type", 2);
        discoverArgs.putBoolean("is_tab", true);
        discoverArgs.putBoolean("read_cache", true);
        discoverArgs.putBoolean("cache_when_no_data", true);
        discoverArgs.putBoolean("already_loaded", true);
        discoverFragment = (FragmentDiscover) Fragment.instantiate(this, FragmentDiscover.class.getName(), discoverArgs);
        fragmentList.add(discoverFragment);
        Bundle myArgs = new Bundle();
        myArgs.putInt("type", 4);
        myArgs.putBoolean("is_tab", true);
        myArgs.putBoolean("offline_data", true);
        myArgs.putBoolean("allow_refresh", false);
        myArgs.putBoolean("allow_show_no_data", true);
        myRingtoneFragment = (FragmentMyRingtone) Fragment.instantiate(this, FragmentMyRingtone.class.getName(), myArgs);
        fragmentList.add(myRingtoneFragment);
        if (restoredTopIndex >= 0) {
            ((BaseFragment) fragmentList.get(restoredTopIndex)).setUserVisible(true);
        } else {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                myRingtoneFragment.setUserVisible(true);
            } else {
                topChartFragment.setUserVisible(true);
            }
        }
        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList, mViewpager);
        mViewpager.setAdapter(adapter);
        mViewpager.setOffscreenPageLimit(fragmentList.size());
        mViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                dismissKeyboard();
                int position = tab.getPosition();
                // The filter item is visible only on the top chart tab, since its sort dialog
                // targets that list when no genre list is open.
                setMenuItemVisible(R.id.action_filter, position == fragmentList.indexOf(topChartFragment));
                mAppBarLayout.setExpanded(true);
                mViewpager.setCurrentItem(position);
                ((BaseFragment) fragmentList.get(position)).onRefresh();
                if (position == fragmentList.indexOf(topChartFragment)) {
                    trackEvent("GoToScreen", "TopChartScreen");
                } else if (position == fragmentList.indexOf(discoverFragment)) {
                    trackEvent("GoToScreen", "GenreScreen");
                } else if (position == fragmentList.indexOf(myRingtoneFragment)) {
                    trackEvent("GoToScreen", "MyRingToneScreen");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // The current page is set after both listeners are attached. TabLayoutOnPageChangeListener
        // moves the tab indicator when the user swipes, and tab selection moves the pager.
        if (restoredTopIndex >= 0) {
            mViewpager.setCurrentItem(restoredTopIndex);
        } else {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                mViewpager.setCurrentItem(fragmentList.indexOf(myRingtoneFragment));
            } else {
                mViewpager.setCurrentItem(0);
            }
        }
    }

    private void showOperationMessage() {
        // Posted through runDelayed from refreshAfterDelete rather than shown immediately.
        showShortToastRes(R.string.msg_ringtone_deleted);
    }

    /**
     * The stored filter index preselects an entry. With alwaysCallSingleChoiceCallback,
     * MaterialDialogs runs the callback on each tap instead of waiting for a positive button, so a
     * tap applies the filter at once.
     */
    private void showMusicFilterDialog() {
        int selected = AppPrefs.getMusicFilter(this);
        MaterialDialog.Builder builder = createDialogBuilder(R.string.title_sort, R.string.action_cancel, 0);
        builder.items(R.array.music_filter);
        builder.autoDismiss(true);
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(selected, (dialog, view, which, text) -> onMusicFilterSelected(dialog, view, which, text));
        builder.build().show();
    }

    /**
     * A null path or a path containing "sms_ringtones_free" counts as one of the app's own
     * ringtone files, and the My Ringtones tab reloads with its counts. Any other path counts as
     * device music, and the My Music list reloads. If the deleted item is the active track, an app
     * ringtone skips to the next track and device music stops playback.
     */
    private void refreshAfterDelete(final RingtoneModel ringtone) {
        String path = ringtone.getPath();
        if (path == null || path.contains("sms_ringtones_free")) {
            if (myRingtoneFragment != null) {
                myRingtoneFragment.onDataChanged();
                myRingtoneFragment.updateHistoryCount();
                myRingtoneFragment.updateFavoriteCount();
            }
        } else {
            // xóa music
            SMSRingListFragment fragment =
                    (SMSRingListFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_MY_MUSIC");
            if (fragment != null) {
                fragment.onDataChanged();
            }
        }
        if (PlaybackManager.getInstance().isPlayerActive() && PlaybackManager.getInstance().isCurrentId(ringtone.getId())) {
            // nếu là music thi stop, nếu là ringtone thi next
            if (path == null || path.contains("sms_ringtones_free")) {
                sendServiceActionWithCount(".action.NEXT", 1);
            } else {
                sendServiceAction(".action.STOP");
            }
        }
        runDelayed(() -> showOperationMessage());
    }

    /**
     * The current sort comes from the genre key when a genre detail list is open, and from the
     * general key otherwise. It maps to a preselected index: "most_popular" gives 1, "newest"
     * gives 2, and anything else, "rating" included, gives 0. Final copies are made so the lambda
     * can capture them.
     */
    private void showSortDialog() {
        boolean isGenreScreen = false;
        FragmentDetailList genreFragment =
                (FragmentDetailList) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_GENRE");
        if (genreFragment != null) {
            isGenreScreen = true;
        }
        String currentSort;
        if (isGenreScreen) {
            currentSort = AppPrefs.getGenreSortType(this);
        } else {
            currentSort = AppPrefs.getSortType(this);
        }
        int selectedIndex = 0;
        if (currentSort.equalsIgnoreCase("most_popular")) {
            selectedIndex = 1;
        } else if (currentSort.equalsIgnoreCase("newest")) {
            selectedIndex = 2;
        }
        MaterialDialog.Builder builder = createDialogBuilder(R.string.title_sort, R.string.action_cancel, 0);
        builder.items(R.array.sort_types);
        builder.autoDismiss(true);
        builder.alwaysCallSingleChoiceCallback();
        boolean finalIsGenreScreen = isGenreScreen;
        String finalCurrentSort = currentSort;
        builder.itemsCallbackSingleChoice(selectedIndex, (dialog, view, which, text) -> onSortOptionSelected(finalCurrentSort, finalIsGenreScreen, dialog, view, which, text));
        builder.build().show();
    }

    /**
     * Expanded hides the small controls with GONE and shows the player container. Collapsed shows
     * the small controls and makes the container INVISIBLE, so it keeps its size for the next
     * slide.
     */
    private void setPlayerExpanded(boolean expanded) {
        mLayoutSmallControl.setVisibility(!expanded ? View.VISIBLE : View.GONE);
        mLayoutDragDropContainer.setVisibility(!expanded ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public boolean handleBackPress() {
        if (showcaseView != null && FancyShowCaseView.isVisible(this)) {
            return true;
        } else if (collapseBottomSheetIfOpen()) {
            return true;
        } else if (super.handleBackPress()) {
            return true;
        } else {
            if (popFragment()) {
                if (fragments != null && fragments.size() > 0) {
                    return true;
                }
                setMenuItemVisible(R.id.action_filter, mViewpager.getCurrentItem() == fragmentList.indexOf(topChartFragment));
                setDetailMode(false);
                return true;
            }
            // Every back that reaches here is counted; the rate prompt shows when the count was a
            // multiple of 6 and the app is unrated, otherwise back falls through to the exit path.
            int backCount = AppPrefs.getBackCount(this);
            AppPrefs.setBackCount(this, backCount + 1);
            // The count is read before it is incremented. Stored values 0, 6, 12 and so on trigger
            // the prompt, so the first root back prompts and after that every sixth one does.
            if (backCount % 6 == 0 && !AppPrefs.isRated(this)) {
                showRatePrompt();
                return true;
            } else {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    onStopPlayback();
                    leaving = true;
                    startActivity(new Intent(this, SMSMoreAppsActivity.class));
                    finish();
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public boolean handleFragmentBack() {
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment item : fragmentList) {
                if (item instanceof BaseFragment && ((BaseFragment) item).shouldInterceptBack()) {
                    showLongToastRes(R.string.msg_loading_wait);
                    return true;
                }
            }
        }
        return super.handleFragmentBack();
    }

    /**
     * Detail mode swaps the tabs and pager for the container and shows the up arrow with
     * homeIndicator. Leaving detail mode restores the home title.
     */
    public void setDetailMode(boolean detail) {
        mLayoutContainer.setVisibility(detail ? View.VISIBLE : View.GONE);
        mTabLayout.setVisibility(detail ? View.GONE : View.VISIBLE);
        mViewpager.setVisibility(!detail ? View.VISIBLE : View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(detail);
        getSupportActionBar().setHomeButtonEnabled(detail);
        if (detail) {
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            mAppBarLayout.setExpanded(true);
            getSupportActionBar().setHomeAsUpIndicator(homeIndicator);
        } else {
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            setActionBarTitleRes(R.string.title_home);
        }
    }

    /**
     * Like showCollectionMenu, this passes canReset false, so the remove-from-history item is not
     * offered from here.
     */
    public void showRingtoneMenu(View anchor, RingtoneModel ringtone) {
        buildRingtoneMenu(anchor, ringtone, null, false, false);
    }

    public void showCollectionMenu(View anchor, RingtoneModel ringtone, CollectionModel collection) {
        buildRingtoneMenu(anchor, ringtone, collection, false, false);
    }

    /**
     * A ringtone counts as downloaded when findPath returns a local file or the item is an offline
     * track, and only ringtones that are not downloaded get the download item. Inside a collection
     * the sheet offers removal from it; elsewhere it offers add-to-collection. The delete item
     * appears only outside a collection, and only with a local file or a path in the app's folder.
     * Its localPath is copied into the model so the delete targets that file.
     */
    public void buildRingtoneMenu(View anchor, final RingtoneModel ringtone, final CollectionModel collection, boolean simple, boolean canReset) {
        String localPath = dataManager.findPath(this, ringtone.getUrl());
        boolean alreadyDownloaded = !TextUtils.isEmpty(localPath) || ringtone.isOfflineTrack();
        BottomSheetBuilder bottomSheetBuilder = new BottomSheetBuilder(this, R.style.BottomSheetMenuTheme);
        bottomSheetBuilder.setMode(BottomSheetBuilder.MODE_LIST);
        bottomSheetBuilder.setAppBarLayout(mAppBarLayout);
        bottomSheetBuilder.expandOnStart(true);
        bottomSheetBuilder.setTitleTextColor(getResources().getColor(R.color.bottom_sheet_title));
        bottomSheetBuilder.addTitleItem(R.string.title_ringtone_options);
        bottomSheetBuilder.addDividerItem();
        bottomSheetBuilder.setItemClickListener((item) -> onBottomSheetItemClick(ringtone, collection, item));
        if (canReset) {
            bottomSheetBuilder.addItem(R.id.action_delete, R.string.action_remove_history, getCompatDrawable(R.drawable.ic_remove));
        }
        if (!alreadyDownloaded) {
            bottomSheetBuilder.addItem(R.id.action_restore, R.string.action_download, getCompatDrawable(R.drawable.ic_download));
        }
        if (collection != null) {
            bottomSheetBuilder.addItem(R.id.action_delete_collection, R.string.action_remove_collection, getCompatDrawable(R.drawable.ic_remove));
        } else {
            bottomSheetBuilder.addItem(R.id.action_found, R.string.action_add_collection, getCompatDrawable(R.drawable.ic_add_collection));
        }
        bottomSheetBuilder.addItem(R.id.action_ringtone, R.string.action_set_ringtone, R.drawable.ic_ringtone);
        bottomSheetBuilder.addItem(R.id.action_notification, R.string.action_set_notification, R.drawable.ic_notification);
        bottomSheetBuilder.addItem(R.id.action_alarm, R.string.action_set_alarm, R.drawable.ic_alarm);
        bottomSheetBuilder.addItem(R.id.action_all, R.string.action_set_all, R.drawable.ic_set_all);
        String path = ringtone.getPath();
        if (!TextUtils.isEmpty(path) && !path.contains("sms_ringtones_free")) {
            // 360000 ms is six minutes. Device music longer than that gets no cut item, while the
            // app's own ringtones and items with no path always get it.
            boolean durationAllowed = ringtone.getDuration() <= 360000L;
            if (durationAllowed) {
                bottomSheetBuilder.addItem(R.id.action_cut, R.string.action_cut_ringtone, R.drawable.ic_cut);
            }
        } else {
            bottomSheetBuilder.addItem(R.id.action_cut, R.string.action_cut_ringtone, R.drawable.ic_cut);
        }
        bottomSheetBuilder.addItem(R.id.action_share, R.string.action_share_ringtone, R.drawable.ic_share);
        if (collection == null && (!TextUtils.isEmpty(localPath) || (path != null && path.contains("sms_ringtones_free")))) {
            if (localPath != null) {
                ringtone.setPath(localPath);
            }
            bottomSheetBuilder.addItem(R.id.action_edit, R.string.action_delete, getCompatDrawable(R.drawable.ic_delete));
        }
        // Keeping the dialog lets dismissBottomSheetDialog close it before an action runs, or on
        // cancel.
        bottomSheetDialog = bottomSheetBuilder.createDialog();
        bottomSheetDialog.setOnCancelListener((dialog) -> onBottomSheetCancelled(dialog));
        bottomSheetDialog.show();
    }

    /**
     * Counts each model object at most once, and only while online. The flag is set before the
     * checks on offline tracks and the server setting, so a track that is not reported is still
     * never retried.
     */
    public void addListenCount(RingtoneModel ringtone) {
        try {
            if (ringtone != null && !ringtone.isAddListenCount() && NetworkUtils.isNetworkAvailable(this)) {
                ringtone.setAddListenCount(true);
                if (!ringtone.isOfflineTrack() && dataManager.isAllowCountListen()) {
                    AppExecutors.getInstance().getDiskIO().execute(() -> recordListenCount(ringtone));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A different track is selected and started through the service; if selectModel returns false
     * nothing happens. For the current track with a live player, only the play button icon is
     * synced to the real state, and nothing toggles. With no player the track is selected and
     * started again. Any exception resets the icon and stops the service.
     */
    public void togglePlayback(RingtoneModel ringtone) {
        AbstractModel current = PlaybackManager.getInstance().getCurrentModel();
        boolean sameTrack = current != null && current.equals(ringtone);
        if (!sameTrack) {
            if (PlaybackManager.getInstance().selectModel(ringtone)) {
                trackRingtoneEvent("PlayRingTone", ringtone.getId(), ringtone.getName());
                sendServiceAction(".action.PLAY");
            }
            return;
        }
        try {
            if (PlaybackManager.getInstance().getMediaPlayer() != null) {
                int icon = PlaybackManager.getInstance().isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play;
                mBtnSmallPlay.setImageResource(icon);
            } else {
                mBtnSmallPlay.setImageResource(R.drawable.ic_play);
                if (PlaybackManager.getInstance().selectModel(ringtone)) {
                    trackRingtoneEvent("PlayRingTone", ringtone.getId(), ringtone.getName());
                    sendServiceAction(".action.PLAY");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mBtnSmallPlay.setImageResource(R.drawable.ic_play);
            sendServiceAction(".action.STOP");
        }
    }

    /**
     * A null ringtone is ignored. The write runs on the disk executor, and a failure to submit it
     * is printed.
     */
    public void setFavoriteAsync(final RingtoneModel ringtone, final boolean favorite) {
        if (ringtone == null) {
            return;
        }
        try {
            AppExecutors.getInstance().getDiskIO().execute(() -> setFavoriteInBackground(favorite, ringtone));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs addToHistoryInBackground on the disk executor. handleRingtoneAction passes false for
     * action_delete to remove an entry, and playRingtone passes true to record one.
     */
    public void addToRecentAsync(final RingtoneModel ringtone, final boolean add) {
        if (ringtone == null) {
            return;
        }
        try {
            AppExecutors.getInstance().getDiskIO().execute(() -> addToHistoryInBackground(add, ringtone));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the "category1-timestamp" key that getCachedCategories checks, then stores each
     * category with a 1-based position in list order; [A, B, C] become 1, 2, 3. A null or empty
     * list stores nothing.
     */
    public void cacheCategories(ArrayList<CategoryModel> categories) {
        try {
            if (ringtoneCache != null && categories != null && categories.size() > 0) {
                ringtoneCache.saveTimestamp("category1-timestamp");
                ringtoneCache.beginBatch();
                int index = 0;
                for (CategoryModel item : categories) {
                    index++;
                    item.setTopIndex(index);
                    ringtoneCache.saveModel(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cache key joins the category id and rate; id 12 with "newest" gives "12_newest". Only
     * the first page, at offset 0, clears old rows for that key, and only when isExpired reports
     * it expired, after which the timestamp is renewed. Positions continue from the offset, so 20
     * items at offset 20 get 21 to 40.
     */
    public void cacheRingtones(ArrayList<RingtoneModel> ringtones, int offset, long catId, String rate) {
        try {
            String cacheKey = catId + "_" + rate;
            if (ringtoneCache != null && ringtones != null && ringtones.size() > 0) {
                if (offset == 0 && ringtoneCache.isExpired(cacheKey)) {
                    ringtoneCache.deleteRingtones(catId, rate);
                    ringtoneCache.saveTimestamp(cacheKey);
                }
                int index = offset;
                for (RingtoneModel item : ringtones) {
                    index++;
                    item.setTopIndex(index);
                    item.setCatId(catId);
                    item.setKindRate(rate);
                    ringtoneCache.saveModel(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether the sheet was expanded, which tells handleBackPress that back was consumed.
     */
    public boolean collapseBottomSheetIfOpen() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            setBottomSheetHideable(false);
            return true;
        }
        return false;
    }

    public void setBottomSheetHideable(boolean hideable) {
        bottomSheetBehavior.setHideable(hideable);
    }

    public ArrayList<CategoryModel> getCachedCategories() {
        try {
            if (ringtoneCache != null) {
                // The same key that cacheCategories writes.
                String cacheKey = "category1-timestamp";
                // Cached categories are returned when offline or when isExpired is false for
                // the key; otherwise null asks the caller to load from the network.
                if (!NetworkUtils.isNetworkAvailable(this) || !ringtoneCache.isExpired(cacheKey)) {
                    return ringtoneCache.queryCategories();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the top pushed fragment's tag, or else the current page index as text, or null when
     * neither is available.
     */
    public String getPivotTag() {
        try {
            if (fragments != null && fragments.size() > 0) {
                return fragments.get(fragments.size() - 1).getTag();
            }
            int current = -1;
            if (mViewpager != null) {
                current = mViewpager.getCurrentItem();
            }
            if (current >= 0 && fragmentList != null && fragmentList.size() > 0) {
                return String.valueOf(current);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public ArrayList<RingtoneModel> loadCachedRingtones(long catId, String rate, boolean asc, int offset, int limit) {
        try {
            if (ringtoneCache != null) {
                String cacheKey = catId + "_" + rate;
                // Same cache rule as categories: offline or when isExpired is false, the
                // cached page is returned with song data attached; otherwise null.
                if (!NetworkUtils.isNetworkAvailable(this) || !ringtoneCache.isExpired(cacheKey)) {
                    ArrayList<RingtoneModel> data = ringtoneCache.queryRingtones(catId, rate, asc, offset, limit);
                    dataManager.refreshFileStatus(this, data);
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Online, each open increments the stored click count. When the server interval is positive
     * and divides the count, the screen opens after an ad; with interval 3, the 3rd and 6th opens
     * show one. Offline, the screen opens directly and nothing is counted.
     */
    public void openCategoryWithAd(final CategoryModel category) {
        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                long clicks = AppPrefs.getCategoryClickCount(this) + 1;
                AppPrefs.setCategoryClickCount(this, clicks);
                long interval = dataManager.getClickCatAds();
                if (interval > 0 && clicks % interval == 0) {
                    runWithAd(2, () -> openCategory(category));
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        openCategoryScreen(category);
    }

    @Override
    public void onProgress(int position) {
        if (dragDropFragment != null) {
            dragDropFragment.updateProgress(position);
        }
        if (position == -100) {
            setSeekProgress(10000);
        }
    }

    /**
     * Same counting rule as openCategoryWithAd, using the collection counter and the collection
     * interval.
     */
    public void openCollectionWithAd(final CollectionModel collection) {
        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                long clicks = AppPrefs.getCollectionClickCount(this) + 1;
                AppPrefs.setCollectionClickCount(this, clicks);
                long interval = dataManager.getClickCollectionAds();
                if (interval > 0 && clicks % interval == 0) {
                    runWithAd(2, () -> openCollection(collection));
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        openCollectionScreen(collection);
    }


    /**
     * Types 7 and 8 are the same ids that dataManager uses for favorite and history records; 18
     * opens My Music. Only My Music shows the filter item and turns off paging. The other two read
     * cached and offline data. An unmatched type keeps the app name as title and a null tag.
     */
    public void openListScreen(int type) {
        int titleResId = R.string.app_name;
        String tag = null;
        if (type == 7) {
            titleResId = R.string.title_favorites;
            trackEvent("GoToScreen", "FavoriteScreen");
            tag = "TAG_FRAGMENT_DETAIL_FAVORITE";
        } else if (type == 8) {
            titleResId = R.string.title_history;
            trackEvent("GoToScreen", "RecentSelectScreen");
            tag = "TAG_FRAGMENT_DETAIL_HISTORY";
        } else if (type == 18) {
            titleResId = R.string.title_my_music;
            trackEvent("GoToScreen", "MyMusicScreen");
            tag = "TAG_FRAGMENT_DETAIL_MY_MUSIC";
        }
        setActionBarTitleRes(titleResId);
        setDetailMode(true);
        boolean musicScreen = type == 18;
        setMenuItemVisible(R.id.action_filter, musicScreen);
        Bundle args = new Bundle();
        args.putInt("type", type);
        if (musicScreen) {
            args.putBoolean("allow_more", false);
        } else {
            args.putBoolean("read_cache", true);
            args.putBoolean("offline_data", true);
        }
        args.putString("name_screen", getString(titleResId));
        args.putBoolean("allow_refresh", false);
        addFragmentHideById(tag, R.id.container, FragmentDetailList.class.getName(), 0, args);
    }

    /**
     * Tracks the view, then applies the same ad-count rule with its own counter. Both paths call
     * playRingtone, replacing the queue, starting the service and adding the ringtone to history.
     */
    public void viewRingtoneDetail(ArrayList<RingtoneModel> ringtones, RingtoneModel ringtone) {
        trackRingtoneEvent("ViewDetailRingtone", ringtone.getId(), ringtone.getName());
        trackEvent("GoToScreen", "DetailRingtoneScreen");
        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                long views = AppPrefs.getDetailViewCount(this) + 1;
                AppPrefs.setDetailViewCount(this, views);
                long interval = dataManager.getClickRingAds();
                if (interval > 0 && views % interval == 0) {
                    runWithAd(2, () -> playRingtoneAfterAd(ringtones, ringtone));
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        playRingtone(ringtones, ringtone, true, true, true);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        int icon = PlaybackManager.getInstance().isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play;
        mBtnSmallPlay.setImageResource(icon);
        updatePlayingState(false);
        if (dragDropFragment != null) {
            dragDropFragment.updatePlayState(playing);
        }
    }

    public void openMyCollection() {
        // Pushes the My Collection screen with type 13. Its tag is the one refreshCollectionLists
        // looks up.
        setActionBarTitleRes(R.string.title_my_collections);
        setDetailMode(true);
        setMenuItemVisible(R.id.action_filter, false);
        trackEvent("GoToScreen", "MyCollectionScreen");
        Bundle args = new Bundle();
        args.putInt("type", 13);
        args.putBoolean("read_cache", true);
        args.putBoolean("offline_data", true);
        args.putBoolean("allow_show_no_data", true);
        args.putBoolean("allow_refresh", false);
        args.putString("name_screen", getString(R.string.title_my_collections));
        addFragmentHideById("TAG_FRAGMENT_MY_COLLECTION", R.id.container, FragmentMyCollection.class.getName(), 0, args);
    }

    /**
     * The filter is shown only for categories whose getIsTopChart() is 0. The category id goes in
     * under the key "&cat_id=" exactly as written, and the sort dialog treats this screen as the
     * genre screen.
     */
    public void openCategoryScreen(CategoryModel category) {
        if (category != null) {
            trackEvent("Genres", category.getName());
            trackEvent("GoToScreen", "DetailGenreScreen");
            setMenuItemVisible(R.id.action_filter, category.getIsTopChart() == 0);
            setActionBarTitle(category.getName());
            setDetailMode(true);
            Bundle args = new Bundle();
            args.putInt("type", 10);
            args.putBoolean("allow_refresh", true);
            args.putBoolean("read_cache", true);
            args.putBoolean("allow_more", true);
            args.putInt("number_item_page", 20);
            args.putInt("max_page", 20);
            args.putLong("&cat_id=", category.getId());
            args.putInt("isTop", category.getIsTopChart());
            args.putString("name_screen", category.getName());
            addFragmentHideById("TAG_FRAGMENT_DETAIL_GENRE", R.id.container, FragmentDetailList.class.getName(), 0, args);
        }
    }


    public void refreshMyRingtones() {
        if (myRingtoneFragment != null) {
            myRingtoneFragment.updateCollectionCount();
        }
    }

    @Override
    public void onPlaybackStopped() {
        setDragDropVisible(false);
        int icon = PlaybackManager.getInstance().isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play;
        mBtnSmallPlay.setImageResource(icon);
        updatePlayingState(true);
        if (dragDropFragment != null) {
            dragDropFragment.resetPlayerUi();
        }
    }

    @Override
    public void onStopPlayback() {
        super.onStopPlayback();
        if (PlaybackManager.getInstance().hasTracks()) {
            sendServiceAction(".action.STOP");
        } else {
            PlaybackManager.getInstance().release();
        }
    }

    /**
     * Stores the collection in dataManager, then pushes its detail screen. If a detail fragment
     * already exists, getFirstFragmentTag returns its tag and the new screen is added relative to
     * it; otherwise it is added by container id.
     */
    public void openCollectionScreen(CollectionModel collection) {
        if (collection != null) {
            dataManager.setCollection(collection);
            setActionBarTitle(collection.getName());
            setDetailMode(true);
            setMenuItemVisible(R.id.action_filter, false);
            trackEvent("GoToScreen", "DetailCollectionScreen");
            trackEvent("ShowCollection", collection.getName());
            Bundle args = new Bundle();
            args.putInt("type", 15);
            args.putBoolean("read_cache", true);
            args.putBoolean("offline_data", true);
            args.putBoolean("allow_refresh", false);
            args.putString("name_screen", collection.getName());
            String tag = getFirstFragmentTag();
            if (TextUtils.isEmpty(tag)) {
                addFragmentHideById("TAG_FRAGMENT_DETAIL_COLLECTION", R.id.container, FragmentDetailList.class.getName(), 0, args);
            } else {
                addFragmentHideByTag("TAG_FRAGMENT_DETAIL_COLLECTION", R.id.container, FragmentDetailList.class.getName(),
                        tag, args);
            }
        }
    }

    /**
     * Uses the current model's id, or 0 when nothing is current, and sends it to each list so the
     * playing row is marked. The resetPosition flag is passed through unchanged.
     */
    public void updatePlayingState(boolean resetPosition) {
        AbstractModel model = PlaybackManager.getInstance().getCurrentModel();
        long modelId = 0;
        if (model != null) {
            modelId = model.getId();
        }
        if (topChartFragment != null) {
            topChartFragment.updateItem(modelId, resetPosition);
        }
        if (myRingtoneFragment != null) {
            myRingtoneFragment.updateItem(modelId, resetPosition);
        }
        if (fragments != null && fragments.size() > 0) {
            for (Fragment item : fragments) {
                if (item instanceof FragmentDetailList) {
                    ((FragmentDetailList) item).updateItem(modelId, resetPosition);
                } else if (item instanceof FragmentSearchRingtone) {
                    ((FragmentSearchRingtone) item).onRingtoneRemoved(modelId, resetPosition);
                }
            }
        }
    }

    public void updateDownloadedState(long id, boolean downloaded) {
        // Spreads a download-state change to the top chart tab, the player and each pushed detail
        // or search list.
        if (topChartFragment != null) {
            topChartFragment.updateItemState(id, downloaded);
        }
        if (myRingtoneFragment != null) {
            // My Ringtones is only updated when downloaded is true.
            if (downloaded) {
                myRingtoneFragment.updateItemState(id, downloaded);
            }
        }
        if (dragDropFragment != null) {
            dragDropFragment.setDownloaded(id, downloaded);
        }
        if (fragments != null && fragments.size() > 0) {
            for (Fragment item : fragments) {
                if (item instanceof FragmentDetailList) {
                    ((FragmentDetailList) item).updateItemState(id, downloaded);
                } else if (item instanceof FragmentSearchRingtone) {
                    ((FragmentSearchRingtone) item).setDownloaded(id, downloaded);
                }
            }
        }
    }

    @Override
    public void onLoadingStarted() {
        setPlayControlsLoading(true);
        updatePlayingState(true);
        showSongInfo(PlaybackManager.getInstance().getCurrentModel());
    }

    @Override
    public void onDownloadFinished(long id) {
        updateDownloadedState(id, true);
        if (myRingtoneFragment != null) {
            myRingtoneFragment.onDataChanged();
        }
    }

    /**
     * Refuses to play only when offline, with no local link (an empty one or an http stream), and
     * with startService false; it then stops any active player and shows a toast. A null or empty
     * playlist ends after the song info is shown. When the queue is replaced, an equal playlist
     * only jumps to the index, and a new one is cloned for the manager and cloned again for the
     * player, so neither shares the caller's list. With startService the player expands, and an
     * inactive player only selects the model.
     */
    public void playRingtone(ArrayList<RingtoneModel> playlist, RingtoneModel ringtone, boolean replaceQueue, boolean startService, boolean addHistory) {
        String path = null;
        if (ringtone != null) {
            path = ringtone.getLinkStream(this, false);
        }
        if (!NetworkUtils.isNetworkAvailable(this) && (TextUtils.isEmpty(path) || path.startsWith("http")) && !startService) {
            if (PlaybackManager.getInstance().isPlayerActive()) {
                sendServiceAction(".action.STOP");
            }
            showLongToastRes(R.string.msg_offline_play);
            return;
        }
        showSongInfo(ringtone);
        if (playlist != null && playlist.size() > 0) {
            if (replaceQueue) {
                ArrayList<RingtoneModel> currentList = PlaybackManager.getInstance().getPlaylist();
                if (currentList != null && dataManager.isSameList(currentList, playlist)) {
                    if (dragDropFragment != null) {
                        dragDropFragment.playAt(playlist.indexOf(ringtone));
                    }
                } else {
                    ArrayList<RingtoneModel> data = (ArrayList<RingtoneModel>) playlist.clone();
                    dataManager.refreshFileStatus(this, data);
                    PlaybackManager.getInstance().setPlaylist(data);
                    if (dragDropFragment != null) {
                        dragDropFragment.setPlaylist((ArrayList<RingtoneModel>) data.clone(), playlist.indexOf(ringtone));
                    }
                }
            } else {
                if (dragDropFragment != null) {
                    dragDropFragment.playAt(playlist.indexOf(ringtone));
                }
            }
            if (addHistory) {
                addToRecentAsync(ringtone, true);
            }
            if (startService) {
                setAppBarExpanded(false);
                setPlayerExpanded(true);
                expandBottomSheet();
                if (!PlaybackManager.getInstance().isPlayerActive()) {
                    PlaybackManager.getInstance().selectModel(ringtone);
                    return;
                }
            }
            togglePlayback(ringtone);
        }
    }

    @Override
    public void onLoadingFinished() {
        setPlayControlsLoading(false);
        setSeekProgress(0);
    }

    /**
     * Entry point for actions that have no collection; it passes null to the shared dispatcher.
     */
    public void onRingtoneAction(RingtoneModel ringtone, int actionId) {
        handleRingtoneAction(ringtone, null, actionId);
    }

    @OnClick({R.id.btn_next_small, R.id.btn_prev_small, R.id.btn_play_small})
    @Override
    public void onClick(View v) {
        AbstractModel model = PlaybackManager.getInstance().getCurrentModel();
        int viewId = v.getId();
        if (viewId == R.id.btn_next_small) {
            sendServiceActionWithCount(".action.NEXT", 1);
            if (model != null) {
                trackActionEvent("MusicControl", "NextInHome", model.getName());
            }
        } else if (viewId == R.id.btn_prev_small) {
            sendServiceActionWithCount(".action.PREVIOUS", 1);
            if (model != null) {
                trackActionEvent("MusicControl", "PrevInHome", model.getName());
            }
        } else if (viewId == R.id.btn_play_small) {
            sendServiceAction(".action.TOGGLE_PLAYBACK");
            if (model != null) {
                trackActionEvent("MusicControl", "PlayInHome", model.getName());
            }
        }
    }

    public void setAppBarExpanded(boolean expanded) {
        // Null-checked because callers reach it from bottom-sheet callbacks and playRingtone.
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(expanded);
        }
    }

    /**
     * Shows once, if it has never been recorded as shown, and only when the action id is in the
     * current menu. It focuses the view found by that id, and its OK button closes it through
     * dismissShowcase.
     */
    public void showShowcase(int actionId) {
        try {
            if (!AppPrefs.isShowcaseShown(this)) {
                if (menu != null && menu.findItem(actionId) != null) {
                    FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder(this);
                    builder.focusOn(findViewById(actionId));
                    builder.closeOnTouch(false);
                    builder.fitSystemWindows(true);
                    builder.customView(R.layout.dialog_showcase, v -> setupShowcaseButton(v));
                    showcaseView = builder.build();
                    showcaseView.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
