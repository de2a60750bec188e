/*
 * Shows ringtones in a RecyclerView list, optionally below a header view, with some rows replaced
 * by ad banners. The view type chosen for each position picks between a ringtone row and an ad
 * row. Binding a ringtone row reads the shared PlaybackManager to show loading, playing or paused
 * state and wires the row's buttons, while an ad row reuses a banner cached on its RingtoneModel.
 * Play, favorite and menu taps go to the RingtoneActionListener given through setActionListener,
 * and row taps go to the superclass item click listener; taps with no listener set are dropped.
 */
package ringtones.freeringtones.smsringtones.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.like.LikeButton;
import com.like.OnLikeListener;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.SMSRingFragmentActivity;
import ringtones.freeringtones.smsringtones.libs.view.MaterialIconView;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;
import ringtones.freeringtones.smsringtones.playservice.PlaybackManager;

import unnamed.ItemAdapter;
import unnamed.PagedListContract;

public class SMSRingtoneAdapter extends ItemAdapter<RingtoneModel> implements PagedListContract {

    /**
     * Callbacks for per-row actions; the adapter keeps one listener and checks it for null before
     * each call.
     */
    public interface RingtoneActionListener {
        void onPlay(RingtoneModel model);

        void onFavoriteChange(RingtoneModel model, boolean isFavorite);

        void onMenuClick(View view, RingtoneModel model);
    }

    public SMSRingtoneAdapter(Context context, ArrayList<RingtoneModel> ringtones) {
        this(context, ringtones, null);
    }

    public SMSRingtoneAdapter(Context context, ArrayList<RingtoneModel> ringtones, View headerView) {
        super(context, ringtones, headerView);
    }

    /**
     * Set after construction through setActionListener, and null until then.
     */
    private RingtoneActionListener actionListener;

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 gives a ringtone row; any other type gives an ad row, matching the 1 returned by
        // getItemViewType.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.item_ringtone, parent, false);
            viewHolder = new RingtoneHolder(v);
        } else {
            View v = inflater.inflate(R.layout.item_ringtone_ads, parent, false);
            viewHolder = new AdViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header, so the item index is position - 1; for example,
        // with a header set, position 3 reads items[2]. Position 0 with a header fails both tests
        // and goes to the superclass, and without a header the position indexes items directly.
        if (position > 0 && header != null && items.get(position - 1).isShowAds()) {
            return 1;
        } else if (header == null && items.get(position).isShowAds()) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final RingtoneModel ringtone = items.get(position);
        if (holder instanceof RingtoneHolder) {
            RingtoneHolder ringtoneHolder = (RingtoneHolder) holder;
            ringtoneHolder.mTvName.setText(ringtone.getName());

            // Tag text, with a fallback for unknown tags
            String tag = ringtone.getTag();
            if (!TextUtils.isEmpty(tag)) {
                // A tag equal to "<unknown>" in any letter case, or a null or empty tag, shows the
                // localized unknown label instead.
                ringtoneHolder.mTvTag.setText(tag.equalsIgnoreCase("<unknown>") ? context.getString(R.string.label_unknown_tag) : ringtone.getTag());
            } else {
                ringtoneHolder.mTvTag.setText(R.string.label_unknown_tag);
            }

            // Update the play / pause state of the item.
            boolean isCurrent = PlaybackManager.getInstance().isCurrentId(ringtone.getId());
            // Every branch sets both the icon and the equalizer's visibility, so a recycled row
            // never keeps the state of the ringtone it showed before.
            if (isCurrent) {
                // While the current ringtone is still loading, the loading icon replaces play and
                // pause, and the equalizer stays hidden.
                if (PlaybackManager.getInstance().isLoading()) {
                    ringtoneHolder.mIconPlay.setImageResource(R.drawable.ic_loading);
                    ringtoneHolder.mEqualizerView.setVisibility(View.GONE);
                } else {
                    boolean isPlaying = PlaybackManager.getInstance().isPlaying();
                    ringtoneHolder.mEqualizerView.setVisibility(View.VISIBLE);
                    if (isPlaying) {
                        ringtoneHolder.mEqualizerView.animateBars();
                    } else {
                        ringtoneHolder.mEqualizerView.stopBars();
                    }

                    ringtoneHolder.mIconPlay.setImageResource(isPlaying ? R.drawable.ic_pause_circle : R.drawable.ic_play_circle);
                }
            } else {
                ringtoneHolder.mIconPlay.setImageResource(R.drawable.ic_play_circle);
                ringtoneHolder.mEqualizerView.setVisibility(View.GONE);
            }

            // Update the favorite state.
            ringtoneHolder.mBtnFavorite.setLiked(ringtone.isFavorite());
            // The listener captures this row's ringtone and reports the new liked state; it
            // replaces any listener set for an earlier ringtone on this holder.
            ringtoneHolder.mBtnFavorite.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (actionListener != null) {
                        actionListener.onFavoriteChange(ringtone, true);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (actionListener != null) {
                        actionListener.onFavoriteChange(ringtone, false);
                    }
                }
            });

            // isCurrent is the value read at bind time, not at tap time.
            ringtoneHolder.mIconPlay.setOnClickListener(v -> handlePlayClick(isCurrent, ringtone, v));
            ringtoneHolder.mIconMenu.setOnClickListener(v -> handleMenuClick(ringtone, v));
            ringtoneHolder.mLayoutRoot.setOnClickListener(v -> handleItemClick(ringtone, v));
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // The container is emptied first, since a recycled ad row may still hold another
            // model's banner.
            adViewHolder.adContainer.removeAllViews();
            // The banner is built and loaded once per model and cached on it, so scrolling back
            // reuses the loaded ad instead of requesting a new one.
            if (ringtone.getNativeExpressAdView() == null) {
                // The cast requires the adapter's context to be an Activity.
                MaxAdView view = new MaxAdView("YOUR_MAX_AD_UNIT_ID", MaxAdFormat.MREC, (Activity) context);
                // 300 x 250 dp is the standard medium rectangle size for MaxAdFormat.MREC,
                // converted to pixels for this screen.
                int width = AppLovinSdkUtils.dpToPx(context, 300);
                int height = AppLovinSdkUtils.dpToPx(context, 250);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.setLayoutParams(layoutParams);
                view.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdExpanded(final MaxAd ad) {}

                    @Override
                    public void onAdCollapsed(final MaxAd ad) {}

                    @Override
                    public void onAdLoaded(final MaxAd ad) {
                        // Shows the banner again if an earlier failed load had hidden it.
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdDisplayed(final MaxAd ad) {}

                    @Override
                    public void onAdHidden(final MaxAd ad) {}

                    @Override
                    public void onAdClicked(final MaxAd ad) {}

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final int errorCode) {
                        Log.e("DCM","=======>onAdLoadFailed="+errorCode);

                        try {
                            // On failure the banner is hidden and auto refresh is started, so the
                            // view keeps trying to load.
                            view.setVisibility(View.GONE);
                            view.startAutoRefresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
                        Log.e("DCM","=======>errorCode="+errorCode);

                        try {
                            view.setVisibility(View.GONE);
                            view.startAutoRefresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ringtone.setNativeExpressAdView(view);
                view.loadAd();
            }
            try {
                View bannerView = ringtone.getNativeExpressAdView();
                // A View can have only one parent, so the cached banner is detached from its old
                // container before it is added here; removeAllViews empties that whole old
                // container.
                if (bannerView != null && bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeAllViews();
                }
                if (bannerView != null) {
                    adViewHolder.adContainer.addView(bannerView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handlePlayClick(boolean isCurrent, RingtoneModel model, View view) {
        // Tapping the current ringtone while the player is active toggles play and pause through
        // the activity's service; any other tap asks the listener to play this model. The first
        // branch requires the context to be an SMSRingFragmentActivity.
        if (isCurrent && PlaybackManager.getInstance().isPlayerActive()) {
            ((SMSRingFragmentActivity) context).sendServiceAction(".action.TOGGLE_PLAYBACK");
        } else {
            if (actionListener != null) {
                actionListener.onPlay(model);
            }
        }
    }

    private void handleMenuClick(RingtoneModel model, View view) {
        if (actionListener != null) {
            actionListener.onMenuClick(view, model);
        }
    }

    private void handleItemClick(RingtoneModel model, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(model);
        }
    }

    public static class RingtoneHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        public TextView mTvName;

        @BindView(R.id.tv_tag)
        public TextView mTvTag;

        @BindView(R.id.iv_icon_play)
        public ImageView mIconPlay;

        @BindView(R.id.equalizer_view)
        public EqualizerView mEqualizerView;

        @BindView(R.id.layout_root)
        public View mLayoutRoot;

        @BindView(R.id.btn_heart_button)
        public LikeButton mBtnFavorite;

        @BindView(R.id.iv_icon_menu)
        public MaterialIconView mIconMenu;

        public RingtoneHolder(View view) {
            super(view);
            // ButterKnife.bind fills the @BindView fields through the matching
            // RingtoneHolder_ViewBinding class.
            ButterKnife.bind(this, view);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            // adContainer receives the cached banner view on each bind.
            adContainer = itemView.findViewById(R.id.adContainer);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off the play, favorite and menu callbacks.
     */
    public void setActionListener(RingtoneActionListener actionListener) {
        this.actionListener = actionListener;
    }

}
