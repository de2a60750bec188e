/*
 * Serves fragments by position from the list passed in, and keeps the view state of the pager's
 * children in one SparseArray. saveState writes each eligible child's hierarchy into that array
 * and stores it under "tagViews". restoreState reads the same key back into the field, so the two
 * keys must match.
 */
package ringtones.freeringtones.smsringtones.libs.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 Pager adapter over a fixed list of fragments that also saves and restores
 the view hierarchy state of the pager's children
 * */
public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, so changes to the caller's list change what getCount and getItem return.
     */
    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;
    /**
     * Keyed by view id; saveHierarchyState records nothing for views without an id.
     */
    private SparseArray<Parcelable> savedStates = new SparseArray<>();


    public ViewPagerFragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments, ViewPager pager) {
        super(fragmentManager);
        this.fragments = fragments;
        viewPager = pager;
    }

    /**
     * Only removes the page view from the pager; exceptions such as a failed cast are printed and
     * ignored.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        try {
            ((ViewPager) container).removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            // Replaces the whole array, so states gathered before the restore are discarded.
            savedStates = bundle.getSparseParcelableArray("tagViews");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Parcelable saveState() {
        try {
            for (int i = 0, size = viewPager.getChildCount(); i < size; i++) {
                View child = viewPager.getChildAt(i);
                // Children that have opted out of saving from their parent are skipped.
                if (child.isSaveFromParentEnabled()) {
                    child.saveHierarchyState(savedStates);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray("tagViews", savedStates);
        return bundle;
    }
}
