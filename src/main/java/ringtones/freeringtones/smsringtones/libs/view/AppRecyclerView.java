package ringtones.freeringtones.smsringtones.libs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its listener for the next page when scrolled to the last row. A page
 * is asked for only while adding pages is allowed and no page load is in progress; the owner
 * clears the in-progress flag with setStartAddingPage(false) when the page has arrived.
 */
public class AppRecyclerView extends RecyclerView {

    public interface DBListViewListener {
        void showFooterView();

        void hideFooterView();

        void onLoadNextPage();
    }

    private DBListViewListener listener;
    private boolean allowAddPage;
    private boolean startAddingPage;
    private int currentPage;

    public AppRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public AppRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (listener == null || !allowAddPage || startAddingPage) {
                    return;
                }
                LayoutManager layoutManager = getLayoutManager();
                Adapter<?> adapter = getAdapter();
                if (!(layoutManager instanceof LinearLayoutManager) || adapter == null) {
                    return;
                }
                int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (last >= adapter.getItemCount() - 1) {
                    startAddingPage = true;
                    listener.showFooterView();
                    listener.onLoadNextPage();
                }
            }
        });
    }

    public void setOnDBListViewListener(DBListViewListener listener) {
        this.listener = listener;
    }

    public void setAllowAddPage(boolean allowAddPage) {
        this.allowAddPage = allowAddPage;
    }

    public void setStartAddingPage(boolean startAddingPage) {
        this.startAddingPage = startAddingPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Marks a page load as in progress, or with false cancels any page-load state before the
     * list is loaded again from the start: no load in progress, no next page allowed, page 0.
     */
    public void setLoadingPage(boolean loading) {
        startAddingPage = loading;
        if (!loading) {
            allowAddPage = false;
            currentPage = 0;
        }
    }
}
