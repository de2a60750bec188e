/*
 * Drives the expanded player panel: it shows one ringtone, mirrors the state held by the shared
 * PlaybackManager singleton, and turns taps into service actions sent through the hosting
 * SMSMainActivity. loadData must run first, because it caches the activity and wires the like,
 * seek and ad listeners that the other methods depend on. Callers push state in through
 * updatePlayState, updateProgress, updateLoadingState and onFavoriteChanged. setPlaylist, playAt
 * and bindRingtone choose which ringtone's name, cut button and like state are shown.
 * togglePlayback copies the local list into PlaybackManager only when no player is active; the
 * other controls act on the manager's current model, falling back to currentModel.
 */
package ringtones.freeringtones.smsringtones.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.SMSMainActivity;
import ringtones.freeringtones.smsringtones.libs.fragment.BaseFragment;
import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;
import ringtones.freeringtones.smsringtones.model.AbstractModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;
import ringtones.freeringtones.smsringtones.playservice.PlaybackManager;

import unnamed.AppPrefs;
import unnamed.NetworkUtils;
import unnamed.PagedListContract;

public class FragmentDragDrop extends BaseFragment
    implements PagedListContract, View.OnClickListener {
  @BindView(R.id.equalizer)
  EqualizerView mEqualizer;

  @BindView(R.id.layoutPlayerDragDropBg)
  RelativeLayout mLayoutDragDropBg;

  @BindView(R.id.fab)
  FloatingActionButton mFloatingActionButton;

  @BindView(R.id.circular_progress_bar)
  CircularProgressBar mProgressBar;

  @BindView(R.id.tvCurrentTime)
  TextView mTvCurrentTime;

  @BindView(R.id.tvDuration)
  TextView mTvDuration;

  @BindView(R.id.tvNowPlaying)
  TextView mTvNowPlaying;

  @BindView(R.id.seekbar)
  IndicatorSeekBar mSeekbar;

  @BindView(R.id.ivLike)
  LikeButton mBtnLike;

  @BindView(R.id.cbRepeat)
  ImageView mCbRepeat;

  @BindView(R.id.ivCut)
  ImageView mBtnCut;

  @BindView(R.id.layoutContent)
  LinearLayout mLayoutContent;

  @BindView(R.id.layoutMediumAds)
  RelativeLayout mLayoutMediumAds;

  @BindView(R.id.layoutImagePlay)
  View mLayoutImagePlay;

  /**
   * Set in loadData and then dereferenced without a null check by most methods, so they must not
   * be called before loadData.
   */
  private SMSMainActivity activity;
  /**
   * Id of the ringtone last passed to bindRingtone; togglePlayback uses it to pick which list
   * entry starts playing.
   */
  private long ringtoneId;
  /**
   * The list reference handed to setPlaylist, not a copy. updateLoadingState and togglePlayback
   * search it, setDownloaded and onFavoriteChanged change its entries in place, and onDestroy
   * empties it.
   */
  private ArrayList<RingtoneModel> ringtoneList;
  /**
   * Ringtone currently shown in the panel; used wherever PlaybackManager has no current model yet,
   * such as before anything has played.
   */
  private RingtoneModel currentModel;
  /**
   * Created by loadAd only when the network is available; destroyed in onDestroy.
   */
  private MaxAdView adView;

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_drag_drop, container, false);
  }

  @Override
  public void loadData() {
    activity = (SMSMainActivity) getActivity();
    mFloatingActionButton.setBackgroundColor(activity.getResources().getColor(R.color.blue_gray_800));
    mFloatingActionButton.setRippleColor(activity.getResources().getColor(R.color.gray_900));
    mFloatingActionButton.setSize(FloatingActionButton.SIZE_NORMAL);

    // Like taps act on PlaybackManager's playing model, not on currentModel, so with nothing
    // loaded the button toggles but nothing is saved.
    mBtnLike.setOnLikeListener(new OnLikeListener() {
      @Override
      public void liked(LikeButton likeButton) {
        RingtoneModel model = PlaybackManager.getInstance().getCurrentModel();
        if (model != null) {
          activity.setFavoriteAsync(model, true);
        }
      }

      @Override
      public void unLiked(LikeButton likeButton) {
        RingtoneModel model = PlaybackManager.getInstance().getCurrentModel();
        if (model != null) {
          activity.setFavoriteAsync(model, false);
        }
      }
    });
    // The spinner stays visible until updateLoadingState below hides it when the player is not
    // loading.
    mProgressBar.setVisibility(View.VISIBLE);

    // Runs after activity is assigned, because loadAd checks activity and builds the ad view from
    // it.
    loadAd();
    mSeekbar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(IndicatorSeekBar indicatorSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
        // Only drags by the user seek the player; progress set from code is ignored here.
        if (fromUserTouch) {
          if (PlaybackManager.getInstance().isPlayerActive()) {
            RingtoneModel model = PlaybackManager.getInstance().getCurrentModel();
            if (model != null) {
              // The bar runs from 0 to 100, so progress is a percentage of the duration: progress
              // 25 on a duration of 40000 seeks to 10000.
              int seekPosition = (int) (progress * model.getDuration() / 100f);
              activity.sendServiceActionWithCount(".action.ACTION_SEEK", seekPosition);
            }
          }
        }
      }

      @Override
      public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar, int progress) {

      }

      @Override
      public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

      }

      @Override
      public void onSectionChanged(IndicatorSeekBar indicatorSeekBar, int progress, String progressText, boolean fromUserTouch) {

      }
    });
    mEqualizer.stopBars();

    updateRepeatButton();

    //sync state
    updateLoadingState(PlaybackManager.getInstance().isLoading());
    // Loading state is applied first because updateLoadingState always stops the equalizer;
    // updatePlayState must come after it so a playing track animates.
    updatePlayState(PlaybackManager.getInstance().isPlaying());
  }

  // repeat type: 0 = off, 1 = one, 2 = all
  private void updateRepeatButton() {
    // The check stops the redraw once unbind has nulled the view.
    if (mCbRepeat != null) {
      // Any value other than 0, 1 or 2 leaves the button as it was.
      int repeatType = AppPrefs.getRepeatType(activity);
      if (repeatType == 0) {
        // Off uses the activity's secondary colour; the one and all modes both use pink and differ
        // only in their icon.
        activity.tintButtonDrawable(mCbRepeat, activity.secondaryColor, R.drawable.ic_repeat_white_24dp, false);
      }
      else if (repeatType == 1) {
        activity.tintButtonDrawable(mCbRepeat, activity.getResources().getColor(R.color.pink_300), R.drawable.ic_repeat_one_white_24dp, false);
      }
      else if (repeatType == 2) {
        activity.tintButtonDrawable(mCbRepeat, activity.getResources().getColor(R.color.pink_300), R.drawable.ic_repeat_white_24dp, false);
      }
    }
  }

  /**
   * Returns true, after a toast, when the device is offline and the audio would need the network,
   * meaning its link is empty or starts with "http". Local files still play offline. It falls back
   * to currentModel so the check also works before the player has a model. STOP is sent only when
   * the player holds tracks.
   */
  private boolean blockPlaybackWhenOffline() {
    RingtoneModel model = PlaybackManager.getInstance().getCurrentModel();
    if (model == null) {
      model = currentModel;
    }
    String audioPath = model != null ? model.getLinkStream(this.activity, false) : null;
    boolean isOffline = this.activity != null && !NetworkUtils.isNetworkAvailable(this.activity);
    if (isOffline && (TextUtils.isEmpty(audioPath) || audioPath.startsWith("http"))) {
      if (PlaybackManager.getInstance().hasTracks()) {
        this.activity.sendServiceAction(".action.STOP");
      }
      this.activity.showShortToastRes(R.string.no_internet_connection);
      return true;
    }

    return false;
  }

  /**
   * Used whenever no ad can be shown: it hides the ad container and shows the image in its place.
   */
  private void showAdPlaceholder() {
    if (mLayoutMediumAds != null) {
      mLayoutMediumAds.setVisibility(View.GONE);
    }

    if (mLayoutImagePlay != null) {
      mLayoutImagePlay.setVisibility(View.VISIBLE);
    }
  }

  private void setLikedState(boolean liked) {
    mBtnLike.setLiked(liked);
  }

  public void resetPlayerUi() {
    // Only the fab is null-checked; it stands in for the other views, which are bound and cleared
    // together.
    if (mFloatingActionButton != null) {
      mFloatingActionButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);
      mSeekbar.setProgress(0);
      // The activity's own seek display is reset too, so both progress displays show zero.
      activity.setSeekProgress(0);
      mTvCurrentTime.setText(activity.formatTime(0));
      mTvDuration.setText(activity.formatTime(0));
      mEqualizer.stopBars();
    }
  }

  /**
   * Drops whatever is still queued on the fragment's handler.
   */
  public void pauseUpdates() {
    handler.removeCallbacksAndMessages(null);
  }

  public void updatePlayState(boolean isPlaying) {
    if (mFloatingActionButton != null) {
      mFloatingActionButton.setImageResource(isPlaying ? R.drawable.ic_baseline_pause_24 : R.drawable.ic_baseline_play_arrow_24);
      RingtoneModel model = PlaybackManager.getInstance().getCurrentModel();
      if (model != null) {
        // The duration text is refreshed on every state change because the current model may have
        // changed since the last call.
        mTvDuration.setText(activity.formatTime(model.getDuration()));
      }
      if (isPlaying) {
        mEqualizer.animateBars();
      }
      else {
        mEqualizer.stopBars();
      }
    }
  }

  public void updateProgress(long progress) {
    RingtoneModel model = PlaybackManager.getInstance().getCurrentModel();
    if (model != null) {
      if (mTvCurrentTime != null) {
        // A positive progress is a normal update. -100 marks the end of a track and fills the bar.
        // Zero and other negative values change nothing.
        if (progress > 0) {
          mTvCurrentTime.setText(activity.formatTime(progress));
          mTvDuration.setText(activity.formatTime(model.getDuration()));

          // The float cast avoids integer division, which would give 0 until the end. For example,
          // 30000 of 40000 gives 75, and the activity then gets 7500, so its bar uses a 0 to 10000
          // scale.
          int percent = (int) (progress / (float) model.getDuration() * 100);
          mSeekbar.setProgress(percent);
          activity.setSeekProgress(percent * 100);

          // This runs on every update at or past 80 percent, so it fires repeatedly near the end
          // of a track.
          if (percent >= 80) {
            activity.addListenCount(model);
          }
        }
        else if (progress == -100) {
          mTvCurrentTime.setText(activity.formatTime(model.getDuration()));
          mTvDuration.setText(activity.formatTime(model.getDuration()));
          mSeekbar.setProgress(100);
        }
      }
    }
  }

  public void setPlaylist(ArrayList<RingtoneModel> list, int position) {
    try {
      // The list is stored before the lookup, so an out-of-range position throws into the catch
      // with the new list kept but the panel still showing the old ringtone.
      this.ringtoneList = list;

      bindRingtone(list.get(position));

      handler.removeCallbacksAndMessages(null);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Places a 300 by 250 dp MREC view, converted to pixels and centred, in the ad container. When
   * the activity or the container is missing, or there is no network, the placeholder image is
   * shown instead.
   */
  public void loadAd() {
    try {
      if (activity != null && mLayoutMediumAds != null &&
          NetworkUtils.isNetworkAvailable(activity)) {

        adView = new MaxAdView("YOUR_MREC_AD_UNIT_ID", MaxAdFormat.MREC, this.activity);
        int adWidth = 300;
        int adHeight = 250;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            AppLovinSdkUtils.dpToPx(this.activity, adWidth),
            AppLovinSdkUtils.dpToPx(this.activity, adHeight));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        adView.setLayoutParams(layoutParams);

        mLayoutMediumAds.addView(adView);
        adView.setListener(new MaxAdViewAdListener() {
          @Override
          public void onAdExpanded(MaxAd maxAd) {

          }

          @Override
          public void onAdCollapsed(MaxAd maxAd) {

          }

          @Override
          public void onAdLoaded(MaxAd maxAd) {

          }

          @Override
          public void onAdDisplayFailed(MaxAd maxAd, int i) {
            Log.e("DCM", "=======>errorCode=" + i);
            // Both display and load failures fall back to the placeholder image.
            showAdPlaceholder();
          }

          @Override
          public void onAdLoadFailed(String adUnitId, int errorCode) {
            Log.e("DCM", "=======>onAdLoadFailed=" + errorCode);
            showAdPlaceholder();
          }

          @Override
          public void onAdClicked(MaxAd maxAd) {

          }

          @Override
          public void onAdDisplayed(MaxAd maxAd) {
            Log.e("DCM", "=====>onAdDisplayed");
            // The placeholder image is hidden only once an ad has actually been displayed.
            if (mLayoutImagePlay != null) {
              mLayoutImagePlay.setVisibility(View.GONE);
            }
          }

          @Override
          public void onAdHidden(MaxAd maxAd) {

          }
        });
        adView.loadAd();
      }
      else {
        showAdPlaceholder();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void updateLoadingState(boolean isLoading) {
    if (mLayoutContent != null) {
      // INVISIBLE rather than GONE keeps the content's space in the layout while the spinner
      // shows.
      mLayoutContent.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
      mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);

      mEqualizer.stopBars();

      // When loading starts, the first local entry whose id matches the manager's current model is
      // bound, so the panel follows next and previous. If nothing matches, the panel is left as it
      // was.
      if (isLoading) {
        AbstractModel model = PlaybackManager.getInstance().getCurrentModel();
        if (model != null) {
          long currentId = model.getId();
          if (ringtoneList != null && ringtoneList.size() > 0) {
            for (RingtoneModel m : ringtoneList) {
              if (m.getId() == currentId) {
                bindRingtone(m);
                break;
              }
            }
          }
        }
      }
    }
  }

  public void setDownloaded(long id, boolean downloaded) {
    try {
      // mBtnLike doubles as a check that the views are still bound.
      if (mBtnLike != null && activity != null) {
        activity.dataManager.setDownloadedById(ringtoneList, id, downloaded);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onFavoriteChanged(long id, boolean isFavorite) {
    try {
      if (mBtnLike != null && activity != null) {
        // The flag is changed on the stored list through dataManager, and on currentModel directly
        // below when its id matches.
        activity.dataManager.setFavoriteById(ringtoneList, id, isFavorite);
        RingtoneModel current = currentModel;
        if (current != null && current.getId() == id) {
          current.setFavorite(isFavorite);
          // The like button is updated through runOnUiThread, so this callback can arrive from any
          // thread.
          activity.runOnUiThread(() -> setLikedState(isFavorite));
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only binds the entry at position; nothing is sent to the player. With no list or a position
   * out of range it does nothing.
   */
  public void playAt(int position) {
    try {
      int size = ringtoneList != null ? ringtoneList.size() : 0;
      if (position >= 0 && position < size) {
        final RingtoneModel ringtone = ringtoneList.get(position);
        bindRingtone(ringtone);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void bindRingtone(RingtoneModel ringtone) {
    if (mBtnLike != null && mTvNowPlaying != null && ringtone != null) {
      this.ringtoneId = ringtone.getId();
      this.currentModel = ringtone;

      mTvNowPlaying.setText(ringtone.getName());

      // A path containing "sms_ringtones_free", or an empty path, always shows the cut button. Any
      // other path shows it only up to a duration of 360000, so 400000 hides it and 360000 shows
      // it.
      String path = ringtone.getPath();
      if (!TextUtils.isEmpty(path) && !path.contains("sms_ringtones_free")) {
        boolean isShow = ringtone.getDuration() <= 360000;
        mBtnCut.setVisibility(isShow ? View.VISIBLE : View.GONE);
      }
      else {
        mBtnCut.setVisibility(View.VISIBLE);
      }

      mBtnLike.setLiked(ringtone.isFavorite());
    }
  }

  @Override
  @OnClick({R.id.fab, R.id.ivBack, R.id.ivClose, R.id.ivNext, R.id.ivPrevious,
      R.id.ivShare, R.id.ivRing, R.id.ivAlarm, R.id.ivContact, R.id.ivMore, R.id.ivCut, R.id.cbRepeat})
  public void onClick(View v) {
    RingtoneModel current = PlaybackManager.getInstance().getCurrentModel();
    // Prefers the playing model and falls back to the panel's, so the actions below can receive
    // null when neither is set.
    RingtoneModel model = current != null ? current : currentModel;
    int id = v.getId();
    if (id == R.id.fab) {
      togglePlayback();
    }
    else if (id == R.id.ivBack) {
      activity.collapseBottomSheetIfOpen();
    }
    else if (id == R.id.ivNext) {
      if (model != null) {
        activity.trackActionEvent("MusicControl", "NextInDetail", model.getName());
      }
      // Next and previous are sent with a count of 1 even when no model is known; only the
      // tracking needs one.
      activity.sendServiceActionWithCount(".action.NEXT", 1);
    }
    else if (id == R.id.ivPrevious) {
      if (model != null) {
        activity.trackActionEvent("MusicControl", "PreInDetail", model.getName());
      }
      activity.sendServiceActionWithCount(".action.PREVIOUS", 1);
    }
    else if (id == R.id.ivClose) {
      activity.collapseBottomSheetIfOpen();
    }
    else if (id == R.id.ivShare) {
      activity.onRingtoneAction(model, R.id.action_share);
    }
    else if (id == R.id.ivRing) {
      activity.onRingtoneAction(model, R.id.action_ringtone);
    }
    else if (id == R.id.ivAlarm) {
      activity.onRingtoneAction(model, R.id.action_alarm);
    }
    else if (id == R.id.ivMore) {
      activity.showRingtoneMenu(v, model);
    }
    else if (id == R.id.ivContact) {
      activity.setContactRingtone(model, false, null);
    }
    else if (id == R.id.ivCut) {
      activity.openCutter(model);
    }
    else if (id == R.id.cbRepeat) {
      // Cycles 0 to 1 to 2 and back to 0. From 2 the next value is 3, which wraps to 0, and
      // switching off is not tracked. The label is "one" for 1 and "all" for 2.
      int nextType = AppPrefs.getRepeatType(this.activity) + 1;
      if (nextType > 2) {
        nextType = 0;
      }
      else {
        if (model != null) {
          activity.trackRingtoneEvent("PressRepeatSong", model.getId(), model.getName());
        }
        activity.trackEvent("RepeatType", nextType == 1 ? "one" : "all");
      }

      // Saved before the redraw because updateRepeatButton reads the type back from the
      // preferences.
      AppPrefs.setRepeatType(activity, nextType);
      updateRepeatButton();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (adView != null) {
      adView.destroy();
    }
    handler.removeCallbacksAndMessages(null);

    if (ringtoneList != null) {
      // This empties the list object that setPlaylist received, so the caller's list is emptied
      // too. PlaybackManager's playlist is a clone and is unaffected.
      ringtoneList.clear();
      ringtoneList = null;
    }
  }

  /**
   * If the manager has tracks and an active player, this only toggles it. Otherwise it loads the
   * local list into the manager and plays the entry whose id matches ringtoneId, or the first
   * entry if none matches. With no local list it does nothing.
   */
  public void togglePlayback() {
    try {
      if (blockPlaybackWhenOffline()) {
        return;
      }

      ArrayList<RingtoneModel> playlist = PlaybackManager.getInstance().getPlaylist();
      int size = playlist != null ? playlist.size() : 0;

      if (size > 0 && PlaybackManager.getInstance().isPlayerActive()) {
        activity.sendServiceAction(".action.TOGGLE_PLAYBACK");
        AbstractModel model = PlaybackManager.getInstance().getCurrentModel();
        activity.trackActionEvent("MusicControl", "PlayInDetail", model.getName());
      }
      else {
        if (this.ringtoneList != null && this.ringtoneList.size() > 0) {
          // A shallow clone, so the manager's list keeps its entries after onDestroy clears this
          // one, although both lists share the same model objects.
          PlaybackManager.getInstance().setPlaylist((ArrayList<RingtoneModel>) this.ringtoneList.clone());

          for (RingtoneModel model : this.ringtoneList) {
            if (model.getId() == this.ringtoneId) {
              PlaybackManager.getInstance().selectModel(model);
              activity.sendServiceAction(".action.PLAY");
              activity.trackRingtoneEvent("PlayRingToneInDetail", model.getId(), model.getName());
              return;
            }
          }

          PlaybackManager.getInstance().selectModel(ringtoneList.get(0));
          activity.sendServiceAction(".action.PLAY");
          activity.trackRingtoneEvent("PlayRingToneInDetail", ringtoneList.get(0).getId(), ringtoneList.get(0).getName());
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Bound to the Looper of the thread that creates the fragment; the methods above only clear its
   * queue.
   */
  private final Handler handler = new Handler();
}
