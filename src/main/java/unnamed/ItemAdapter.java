package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Base of the app's list adapters: a list of items, optionally under one header view at
 * position 0, and a listener for item taps. Subclasses create and bind the item rows; the
 * positions they get are item indexes, with the header already taken off.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1000;

    protected Context context;
    protected ArrayList<T> items;
    protected LayoutInflater inflater;
    protected View header;
    protected OnItemClickListener<T> itemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public ItemAdapter(Context context, ArrayList<T> items) {
        this(context, items, null);
    }

    public ItemAdapter(Context context, ArrayList<T> items, View header) {
        this.context = context;
        this.items = items;
        this.header = header;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return header != null && position == 0 ? TYPE_HEADER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (header.getLayoutParams() == null) {
                // A header inflated without a parent has no layout params; it spans the list's
                // width.
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (header != null) {
            if (position == 0) {
                return;
            }
            position--;
        }
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        int count = items != null ? items.size() : 0;
        return header != null ? count + 1 : count;
    }
}
