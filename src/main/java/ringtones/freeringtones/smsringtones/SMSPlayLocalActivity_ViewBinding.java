/*
 * Butter Knife view binding for SMSPlayLocalActivity: the constructor looks up each required view
 * in source, assigns it to the activity's field and hooks every button to the activity's onClick
 * through a DebouncingOnClickListener. Views with listeners are also kept in this object's fields
 * so unbind can detach them. unbind clears the activity's fields and listeners, then calls the
 * parent's unbind; calling it a second time throws.
 */
package ringtones.freeringtones.smsringtones;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gsottbauer.equalizerview.EqualizerView;

import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of SMSPlayLocalActivity and sends every button click to its onClick through a
 * DebouncingOnClickListener.
 */
public class SMSPlayLocalActivity_ViewBinding extends SMSRingFragmentActivity_ViewBinding {
    /**
     * Non-null while bound; unbind sets it to null and uses that to refuse a second call.
     */
    private SMSPlayLocalActivity mTarget;

    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View viewPlay;

    private View viewCut;

    private View viewBack;

    private View viewSetAlarm;

    private View viewSetContact;

    private View viewSetNotification;

    private View viewSetRingtone;

    private View viewHelp;

    @UiThread
    public SMSPlayLocalActivity_ViewBinding(final SMSPlayLocalActivity target, View source) {
        // The parent binds its own views first, then this class adds the ones for this screen.
        super(target, source);

        mTarget = target;

        View view;
          target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.txt_duration, "field 'mTvDuration'", TextView.class);
          target.mTvCurrentTime = Utils.findRequiredViewAsType(source, R.id.txt_current_time, "field 'mTvCurrentTime'", TextView.class);
          target.mTvSongs = Utils.findRequiredViewAsType(source, R.id.txt_songs, "field 'mTvSongs'", TextView.class);
        // findRequiredView throws with the given description when the id is absent from the
        // layout, so a layout edit surfaces as a clear error at bind time.
        view = Utils.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay' and method 'onClick'");
          target.mBtnPlay = Utils.castView(view, R.id.btn_play, "field 'mBtnPlay'", FloatingActionButton.class);
        viewPlay = view;
          // The debouncing listener drops a click that arrives before the previous one is released
          // on the main thread, so a double tap does not run the same action twice.
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
              target.onClick(v);
            }
          });
          target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekbar'", IndicatorSeekBar.class);
        view = Utils.findRequiredView(source, R.id.btn_cut, "field 'mBtnCut' and method 'onClick'");
          target.mBtnCut = Utils.castView(view, R.id.btn_cut, "field 'mBtnCut'", ImageView.class);
        viewCut = view;
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
              target.onClick(v);
            }
          });
          target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", CircularProgressBar.class);
          target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", LinearLayout.class);
          target.mEqualizer = Utils.findRequiredViewAsType(source, R.id.equalizer, "field 'mEqualizer'", EqualizerView.class);
          target.mLayoutMediumAds = Utils.findRequiredViewAsType(source, R.id.layout_medium_ads, "field 'mLayoutMediumAds'", RelativeLayout.class);
          // Bound as a plain View, since the activity only changes its visibility.
          target.mLayoutImagePlay = Utils.findRequiredView(source, R.id.layout_image_play, "field 'mLayoutImagePlay'");
        // These buttons have no field in the activity; only their listeners are wired.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
        view = Utils.findRequiredView(source, R.id.btn_set_alarm, "method 'onClick'");
        viewSetAlarm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
        view = Utils.findRequiredView(source, R.id.btn_set_contact, "method 'onClick'");
        viewSetContact = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
        view = Utils.findRequiredView(source, R.id.btn_set_notification, "method 'onClick'");
        viewSetNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
        view = Utils.findRequiredView(source, R.id.btn_set_ringtone, "method 'onClick'");
        viewSetRingtone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
        view = Utils.findRequiredView(source, R.id.btn_help, "method 'onClick'");
        viewHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    }

    @Override
    public void unbind() {
        // unbind copies the target and nulls mTarget before clearing, so any later call throws at
        // the check.
        SMSPlayLocalActivity target = mTarget;
        if (target == null) {
          throw new IllegalStateException("Bindings already cleared.");
        }
         mTarget = null;

        // The activity's view fields are nulled so it keeps no references to a torn-down layout.
        target.mTvDuration = null;
          target.mTvCurrentTime = null;
          target.mTvSongs = null;
          target.mBtnPlay = null;
          target.mSeekbar = null;
          target.mBtnCut = null;
          target.mProgressBar = null;
          target.mLayoutContent = null;
          target.mEqualizer = null;
          target.mLayoutMediumAds = null;
          target.mLayoutImagePlay = null;

        // Each listener is removed before its field is dropped, so a late click cannot reach the
        // activity.
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewCut.setOnClickListener(null);
        viewCut = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSetAlarm.setOnClickListener(null);
        viewSetAlarm = null;
        viewSetContact.setOnClickListener(null);
        viewSetContact = null;
        viewSetNotification.setOnClickListener(null);
        viewSetNotification = null;
        viewSetRingtone.setOnClickListener(null);
        viewSetRingtone = null;
        viewHelp.setOnClickListener(null);
        viewHelp = null;

        // The parent unbinds last, after this screen's own bindings are gone.
        super.unbind();
    }
}
