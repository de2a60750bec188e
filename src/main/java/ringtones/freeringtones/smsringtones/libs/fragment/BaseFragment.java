/*
 * Base fragment that first loads its data once the host activity exists. It can also hide itself
 * by removing itself and showing a target fragment found by id or tag. The id, tag and screen name
 * come from the arguments on first creation and from the saved bundle after recreation.
 * onSaveInstanceState and restoreArguments share the same three keys for this. Views come from
 * createContentView, are bound with ButterKnife and are released in onDestroy.
 */
package ringtones.freeringtones.smsringtones.libs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import ringtones.freeringtones.smsringtones.libs.activity.BaseFragmentActivity;

/**
 Template class for fragment has state and need a lazy loading
 * */
public abstract class BaseFragment extends Fragment {


    private boolean userVisible;
    private boolean hintVisible;
    /**
     * When true, a later onActivityCreated, or an onStart after the activity exists, calls
     * loadData again.
     */
    private boolean pendingLoad;
    /**
     * Guards the one-time argument restore and the first loadData in onActivityCreated.
     */
    private boolean initialized;
    /**
     * Set at the end of onActivityCreated; onStart checks it so a pending load never runs before
     * the first activity creation.
     */
    private boolean activityCreated;

    public View rootView;
    public Bundle savedState;

    /**
     * A positive id takes precedence over fragmentTag when findTargetFragment looks up the
     * fragment to show.
     */
    public int fragmentId;
    public String fragmentTag;
    public String screenName;
    private Unbinder unbinder;


    public void removeSelf(BaseFragmentActivity activity) {
        removeAndShowPrevious(activity, true);
    }

    public void removeAndShowPrevious(BaseFragmentActivity activity, boolean updateTitle) {
        try {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(this);
            //find parent to show
            Fragment parent = findTargetFragment(activity);
            // With no target, the transaction only removes this fragment. If the target is not a
            // BaseFragment, the cast throws, the catch skips the commit and nothing changes.
            if (parent!=null) {
                if (updateTitle) {
                    String title = ((BaseFragment) parent).getScreenName();
                    if (!TextUtils.isEmpty(title))
                        activity.setActionBarTitle(title);
                }
                ft.show(parent);
            }
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Find a parent or previous fragment
     *
     * @param activity the target Activity, please cast it before use
     **/
    public Fragment findTargetFragment(FragmentActivity activity) {
        // Example: fragmentId 0 with fragmentTag "list" skips the id lookup and returns
        // findFragmentByTag("list"); id 0 with an empty tag returns null.
        if (fragmentId > 0)
            return activity.getSupportFragmentManager().findFragmentById(fragmentId);
        else if (!TextUtils.isEmpty(fragmentTag))
            return activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        else return null;
    }


    public boolean shouldInterceptBack() {
        return false;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            // A null bundle means a fresh creation, so the values come from the arguments.
            // Otherwise the saved bundle written by onSaveInstanceState wins and is kept in
            // savedState.
            if (savedInstanceState == null) {
                restoreArguments(getArguments());
            } else {
                savedState = savedInstanceState;
                restoreArguments(savedInstanceState);
            }
            loadData();
        } else if (pendingLoad)
            loadData();
        activityCreated = true;
    }


    public String getScreenName() {
        return screenName;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public boolean isHintVisible() {
        return hintVisible;
    }

    // MARK: OVERRIDE
    public abstract void loadData();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        // A null view from createContentView skips binding, leaving unbinder null for the check in
        // onDestroy.
        if (rootView != null)
            // use ButterKnife to inject views
            unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // These keys must match the ones read in restoreArguments.
            outState.putInt("id_fragment", fragmentId);
            outState.putString("name_fragment", fragmentTag);
            outState.putString("name_screen", screenName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        if (pendingLoad && activityCreated)
            loadData();
    }


    // MARK: OPTIONAL OVERRIDE
    public void onDataChanged() {
    }


    public void onVisibilityChanged(boolean isVisibleToUser, boolean isVisibleHint) {

    }

    public void onRefresh() {

    }

    public void onItemChanged(int position) {

    }

    /**
     * A null bundle leaves the fields untouched. A missing key yields null for the strings and 0
     * for the id, and an id of 0 disables the id lookup.
     */
    public void restoreArguments(@Nullable Bundle saved) {
        if (saved != null) {
            fragmentTag = saved.getString("name_fragment");
            fragmentId = saved.getInt("id_fragment");
            screenName = saved.getString("name_screen");
        }
    }

    public void setUserVisible(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
    }

    public void setHintVisible(boolean isVisibleHint) {
        hintVisible = isVisibleHint;
    }

}
