/*
 * Shows a list of AppModel items as two kinds of rows: app rows and ad rows. An app row shows the
 * item's name, its description and an icon, and its install button passes the model to
 * itemClickListener. An item whose isShowAds is true gets an ad row instead. For that row, an
 * AppLovin MAX MREC view is created once, stored on the model, and attached to whichever holder
 * binds that position. getItemViewType picks the row kind, onCreateItemHolder inflates the
 * matching layout, and onBindItemHolder dispatches on the holder's class.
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

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.libs.imageloader.GlideImageLoader;
import ringtones.freeringtones.smsringtones.model.AppModel;

import unnamed.ItemAdapter;
import unnamed.PagedListContract;

public class SMSAppAdapter extends ItemAdapter<AppModel> implements PagedListContract {

    public SMSAppAdapter(Context context, ArrayList<AppModel> items) {
        super(context, items);
    }

    /**
     * Passes only the model to itemClickListener and drops the clicked view. Nothing happens when
     * no listener has been set.
     */
    private void onItemClick(AppModel app, View view) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(app);
        }
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // The model is read before the holder type is checked because both branches need it: app
        // rows use its text and image, and ad rows use its cached ad view.
        final AppModel app = items.get(position);
        if (holder instanceof AppHolder) {
            AppHolder appHolder = (AppHolder) holder;
            appHolder.mTvName.setText(app.getName());
            appHolder.mTvDes.setText(app.getDes());
            String image = app.getImage();
            // A null or empty image string skips the loader and shows icon_play directly.
            // Otherwise the URL goes to the loader along with icon_play.
            if (!TextUtils.isEmpty(image)) {
                GlideImageLoader.displayImage(context,
                        appHolder.mIconApps,
                        image,
                        R.drawable.icon_play);
            } else {
                appHolder.mIconApps.setImageResource(R.drawable.icon_play);
            }
            // The listener is set again on every bind, so a recycled holder reports the model at
            // its current position, not the one it first showed.
            appHolder.mTvInstall.setOnClickListener(v -> onItemClick(app, v));
        }

        else if (holder instanceof AdViewHolder) {
            AdViewHolder view = (AdViewHolder) holder;
            // The container is emptied first so that a recycled ad row does not keep the previous
            // position's ad next to this one.
            view.adContainer.removeAllViews();
            // The ad view is created only when the model has none yet. Binding the same position
            // again reuses the stored view instead of building and loading a new one.
            if (app.getNativeExpressAdView() == null) {
                // Casting the context to Activity means ad rows can only be bound when the adapter
                // was built with an Activity context. Any other context throws ClassCastException
                // here.
                MaxAdView adView = new MaxAdView("YOUR_MAX_AD_UNIT_ID", MaxAdFormat.MREC, (Activity) context);
                // 300 x 250 dp is the MREC size. dpToPx scales it by screen density, so at density
                // 2.0 the view is 600 x 500 px.
                int width = AppLovinSdkUtils.dpToPx(context, 300);
                int height = AppLovinSdkUtils.dpToPx(context, 250);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adView.setLayoutParams(layoutParams);
                adView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // The view is shown again once a load succeeds, which reverses the GONE
                        // set by a failure callback.
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, int errorCode) {
                        // On a failed load the view is set to GONE so the row takes no ad space,
                        // and auto refresh is started on the same view.
                        Log.e("DCM", "=======>onAdLoadFailed=" + errorCode);
                        try {
                            adView.setVisibility(View.GONE);
                            adView.startAutoRefresh();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                        // A display failure is handled the same way as a failed load: the view is
                        // hidden and auto refresh is started.
                        Log.e("DCM", "=======>errorCode=" + errorCode);
                        try {
                            adView.setVisibility(View.GONE);
                            adView.startAutoRefresh();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The view is stored on the model before loadAd, so binds that happen while the
                // request is still running skip the creation branch.
                app.setNativeExpressAdView(adView);
                adView.loadAd();


            }

            try {
                // nếu có adview thì add vào view ad
                View adView = app.getNativeExpressAdView();
                if (adView != null) {
                    // A view can have only one parent, and addView throws IllegalStateException
                    // when it already has one. If the stored ad view still sits in another row's
                    // container from an earlier bind, that container is emptied first.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                }
                if (adView != null) {
                    view.adContainer.addView(adView);
                }
            } catch (Exception e) {
                // A failure while moving the ad view is printed, and the row is left empty instead
                // of the bind crashing.
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 gets an app row. Any other value, including the 1 that getItemViewType returns
        // for ad items, gets an ad row.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.item_sms_app, parent, false);
            viewHolder = new AppHolder(v);
        } else {
            View view = inflater.inflate(R.layout.content_ads_view, parent, false);
            viewHolder = new AdViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isShowAds()) {
            return 1;
        }
        // Items without ads take ItemAdapter's own view type. They appear as app rows only when
        // that type is 0.
        return super.getItemViewType(position);
    }

    /**
     * Holds the views of one app row. ButterKnife.bind in the constructor fills the annotated
     * fields from itemView.
     */
    public static class AppHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mLayoutRoot)
        public View mLayoutRoot;
        @BindView(R.id.mTvName)
        public TextView mTvName;
        @BindView(R.id.mTvDes)
        public TextView mTvDes;
        @BindView(R.id.mTvInstall)
        public TextView mTvInstall;
        @BindView(R.id.mIconApps)
        public ImageView mIconApps;

        public AppHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Ad rows need only the container that receives the stored ad view, so it is found with
     * findViewById instead of through ButterKnife.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_container);
        }
    }

}
