/*
 * Shows categories as rows of a RecyclerView list, each with a title and a thumbnail. Rows are
 * built from the item_top_chart layout and filled from the CategoryModel at the bound position. A
 * tap on a row passes that model to the superclass item click listener, if one is set.
 */
package ringtones.freeringtones.smsringtones.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.libs.imageloader.GlideImageLoader;
import ringtones.freeringtones.smsringtones.model.CategoryModel;

import unnamed.PagedListContract;
import unnamed.ItemAdapter;

public class CategoryAdapter extends ItemAdapter<CategoryModel> implements PagedListContract {

    public CategoryAdapter(Context context, ArrayList<CategoryModel> categories) {
        super(context, categories);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = inflater.inflate(R.layout.item_top_chart, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryModel category = items.get(position);
        final CategoryViewHolder vh = (CategoryViewHolder) holder;
        vh.titleView.setText(category.getName());
        String urlStr = category.getImage();
        // A null or empty image URL skips loading and shows the placeholder directly; with a URL,
        // the same placeholder is passed to the loader.
        if (!TextUtils.isEmpty(urlStr)) {
            GlideImageLoader.displayImage(context, vh.thumbnail, urlStr, R.drawable.ic_category_placeholder);
        } else {
            vh.thumbnail.setImageResource(R.drawable.ic_category_placeholder);
        }
        // The listener is set on every bind, so a recycled row reports the category it now shows.
        vh.rootView.setOnClickListener(v -> handleItemClick(category,v));
    }

    private void handleItemClick(CategoryModel model, View view) {
        // With no listener set, taps on the row are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(model);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public AppCompatImageView thumbnail;
        public AppCompatTextView titleView;

        public CategoryViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            titleView = view.findViewById(R.id.cat_title);
            rootView = view.findViewById(R.id.layout_root);
        }
    }
}
