/*
 * Shows the category list, with categories flagged as top charts moved into a horizontal header
 * row. getCachedList and requestPage each rebuild topCharts by taking every category whose
 * getIsTopChart() is above 0 out of the main list. createAdapter reads topCharts, so the header
 * appears only if one of those loads ran before it and found a top chart. Clicks in the header and
 * in the main list both open the category through openCategoryWithAd.
 */
package ringtones.freeringtones.smsringtones.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.adapter.CategoryAdapter;
import ringtones.freeringtones.smsringtones.adapter.SMSCategoryAdapter;
import ringtones.freeringtones.smsringtones.model.CategoryModel;
import ringtones.freeringtones.smsringtones.model.ResultModel;

import unnamed.ItemAdapter;
import unnamed.RingtoneApi;
import unnamed.NetworkUtils;

public class FragmentDiscover extends SMSRingListFragment<CategoryModel> {
    /**
     * Top-chart categories taken out of the main list; null until a load finds a non-empty list,
     * then replaced rather than appended to on each such load.
     */
    private ArrayList<CategoryModel> topCharts;

    private void onTopChartClick(final CategoryModel category){
        mainActivity.openCategoryWithAd(category);
    }

    private void onCategoryClick(final CategoryModel category){
        mainActivity.openCategoryWithAd(category);
    }

    @Override
    public void setupRecycler() {
        mainActivity.setupVerticalList(mRecyclerView,null);
        mRecyclerView.setPadding(0,0,0,0);
    }

    @Override
    public ItemAdapter<CategoryModel> createAdapter(ArrayList<CategoryModel> categories) {
        // Stays null when there are no top charts, and the null header is passed to
        // SMSCategoryAdapter.
        View headerView = null;
        if (topCharts != null && topCharts.size() > 0) {
            headerView = LayoutInflater.from(mainActivity).inflate(R.layout.top_chart_layout, null);
            final RecyclerView topChartList = headerView.findViewById(R.id.top_chart_list);
            mainActivity.setupHorizontalList(topChartList,null);
            final CategoryAdapter adapter = new CategoryAdapter(mainActivity, topCharts);
            adapter.setOnItemClickListener(category -> onTopChartClick(category));
            topChartList.setAdapter(adapter);
        }

        final SMSCategoryAdapter categoryAdapter = new SMSCategoryAdapter(mainActivity,categories,headerView);
        categoryAdapter.setOnItemClickListener(category -> onCategoryClick(category));
        return categoryAdapter;
    }

    @Override
    public ArrayList<CategoryModel> getCachedList() {
        // Example: a cache of [A top 1, B top 0, C top 2] returns [B] and leaves [A, C] in
        // topCharts.
        try {
            final ArrayList<CategoryModel> categories = mainActivity.getCachedCategories();
            if (categories != null && categories.size() > 0) {
                // Removal goes through the iterator because removing from the list inside the loop
                // would throw ConcurrentModificationException.
                topCharts = new ArrayList<>();
                final Iterator<CategoryModel> iterator = categories.iterator();
                while (iterator.hasNext()) {
                    final CategoryModel category = iterator.next();
                    if (category.getIsTopChart() > 0) {
                        topCharts.add(category);
                        iterator.remove();
                    }
                }
                Log.e("DCM","=======>from cache mListTopCharts=" + topCharts.size());
            }
            // A null or empty cache is returned as it is, and topCharts keeps its earlier value.
            return categories;
        }catch (final Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ResultModel<CategoryModel> requestPage(int offset, int pageSize) {
        try {
            if(NetworkUtils.isNetworkAvailable(mainActivity)) {
                final ResultModel<CategoryModel> result = RingtoneApi.getCategories(mainActivity);
                if (result != null && result.isResultOk()) {
                    // The whole list is cached before the top charts are split out, so
                    // getCachedList splits them again when it reads the cache.
                    mainActivity.cacheCategories(result.getListModels());
                    final ArrayList<CategoryModel> categories = result.getListModels();
                    if (categories != null && categories.size() > 0) {
                        topCharts = new ArrayList<>();
                        final Iterator<CategoryModel> iterator = categories.iterator();
                        while (iterator.hasNext()) {
                            final CategoryModel category = iterator.next();
                            if (category.getIsTopChart() > 0) {
                                topCharts.add(category);
                                iterator.remove();
                            }
                        }
                        Log.e("DCM","=======>mListTopCharts=" + topCharts.size());
                    }
                }
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
