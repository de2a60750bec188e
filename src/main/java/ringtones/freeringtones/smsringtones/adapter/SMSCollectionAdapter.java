/*
 * Shows CollectionModel items, each as a row with the collection's name and a count label whose
 * wording depends on the count. The adapter has two click paths. Tapping the row root passes the
 * model to the inherited itemClickListener. Tapping the menu icon passes both the icon view and
 * the model to a CollectionClickListener set with setListener. adsContainer is only handed on to
 * ItemAdapter.
 */
package ringtones.freeringtones.smsringtones.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.libs.view.MaterialIconView;
import ringtones.freeringtones.smsringtones.model.CollectionModel;

import unnamed.ItemAdapter;
import unnamed.PagedListContract;

public class SMSCollectionAdapter extends ItemAdapter<CollectionModel> implements PagedListContract {

    /**
     * Receives menu-icon taps. It stays null until setListener is called, and while it is null
     * those taps do nothing.
     */
    private CollectionClickListener listener;

    public SMSCollectionAdapter(Context context, ArrayList<CollectionModel> items, View adsContainer) {
        super(context, items, adsContainer);
        // Replaces the inflater inherited from ItemAdapter with one obtained from the context's
        // layout inflater service. onCreateItemHolder uses it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Unlike onItemClick, this also passes the clicked view, which the listener receives as v.
     */
    private void onMenuClick(CollectionModel collection, View view) {
        if (this.listener != null) {
            this.listener.onCollectionClick(view, collection);
        }
    }

    private void onItemClick(CollectionModel collection, View view) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(collection);
        }
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final CollectionModel collection = items.get(position);
        // The cast does not check the type. It relies on onCreateItemHolder, which creates only
        // CollectionHolder instances.
        CollectionHolder collectionHolder = (CollectionHolder) holder;

        collectionHolder.mTvName.setText(collection.getName());
        int number = collection.getNumberRingtone();
        // A count of 0 or 1 uses format_ringtone, and anything higher uses format_ringtones. For
        // 5, the second format is filled with "5". The number is passed as a String, so both
        // formats must use a string placeholder such as %s.
        String countLabel = number <= 1 ?
                String.format(context.getString(R.string.format_ringtone), String.valueOf(number)) :
                String.format(context.getString(R.string.format_ringtones), String.valueOf(number));
        collectionHolder.mTvNumberMusic.setText(countLabel);

        // Both listeners are set again on every bind, so a recycled row reports the collection at
        // its current position.
        collectionHolder.mIconMenu.setOnClickListener(v -> onMenuClick(collection, v));
        collectionHolder.mLayoutRoot.setOnClickListener(v -> onItemClick(collection, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_collection, parent, false);
        return new CollectionHolder(v);
    }

    public static class CollectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mLayoutRoot)
        public View mLayoutRoot;
        @BindView(R.id.mLayoutTop)
        public RelativeLayout mLayoutTop;
        @BindView(R.id.mTvName)
        public TextView mTvName;
        @BindView(R.id.mTvNumberMusic)
        public TextView mTvNumberMusic;
        @BindView(R.id.mIconMenu)
        public MaterialIconView mIconMenu;

        public CollectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    //Interface listener
    public interface CollectionClickListener {
        /**
         * Receives the tapped menu view along with its collection.
         */
        void onCollectionClick(View v, CollectionModel collection);
    }

    /**
     * Replaces any earlier listener. Passing null turns off menu-click callbacks.
     */
    public void setListener(CollectionClickListener listener) {
        this.listener = listener;
    }
}
