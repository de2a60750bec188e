/*
 * Shows CategoryModel items, each as one row with the category's name and image. Tapping the row
 * passes its model to itemClickListener. The adsContainer view is only handed on to ItemAdapter;
 * this adapter places no ads itself. Every row uses the same item_category layout, so binding
 * casts each holder straight to CategoryHolder.
 */
package ringtones.freeringtones.smsringtones.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.libs.imageloader.GlideImageLoader;
import ringtones.freeringtones.smsringtones.model.CategoryModel;

import unnamed.ItemAdapter;
import unnamed.PagedListContract;

public class SMSCategoryAdapter extends ItemAdapter<CategoryModel> implements PagedListContract {

    public SMSCategoryAdapter(Context context, ArrayList<CategoryModel> items, View adsContainer) {
        super(context, items, adsContainer);
    }

    /**
     * Sends only the category to itemClickListener, and does nothing when no listener is set.
     */
    private void onItemClick(CategoryModel category, View view) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(category);
        }
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryModel item = items.get(position);
        // The cast does not check the type. It relies on onCreateItemHolder, which builds only
        // CategoryHolder instances.
        CategoryHolder genreHolder = (CategoryHolder) holder;

        genreHolder.mTvGenreName.setText(item.getName());
        String image = item.getImage();
        // A null or empty image string shows icon_play directly. Otherwise the URL goes to the
        // loader, with icon_play passed along.
        if (!TextUtils.isEmpty(image)) {
            GlideImageLoader.displayImage(context,genreHolder.mImgGenre,image, R.drawable.icon_play);
        } else {
            genreHolder.mImgGenre.setImageResource(R.drawable.icon_play);
        }

        // The click handler is replaced on every bind, so a recycled row reports the category at
        // its current position.
        genreHolder.mLayoutRoot.setOnClickListener(view -> onItemClick(item, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_category, parent, false);
        return new CategoryHolder(v);
    }


    public static class CategoryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mLayoutRoot)
        public View mLayoutRoot;
        @BindView(R.id.mImgGenre)
        public ImageView mImgGenre;
        @BindView(R.id.mTvGenreName)
        public TextView mTvGenreName;

        public CategoryHolder(View itemView) {
            super(itemView);
            // Binding must come first, because the marquee line below reads mTvGenreName.
            ButterKnife.bind(this, itemView);
            //set marquee
            mTvGenreName.setSelected(true);
        }
    }
}
