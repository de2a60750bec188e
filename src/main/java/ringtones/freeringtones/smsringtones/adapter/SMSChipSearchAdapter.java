/*
 * Shows HotKeywordModel items as chips, one per item, each labeled with the keyword's name.
 * Tapping a chip's text passes its model to itemClickListener. Every row is built from
 * item_search_chip as a ChipHolder, and binding fills only holders of that class.
 */
package ringtones.freeringtones.smsringtones.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.model.HotKeywordModel;

import unnamed.ItemAdapter;

public class SMSChipSearchAdapter extends ItemAdapter<HotKeywordModel> {

    public SMSChipSearchAdapter(Context context, ArrayList<HotKeywordModel> items) {
        super(context, items);
    }

    /**
     * Only the keyword reaches itemClickListener. With no listener set, the tap is ignored.
     */
    private void onItemClick(HotKeywordModel keyword, View view) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(keyword);
        }
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a ChipHolder is left untouched rather than cast.
        if (holder instanceof ChipHolder) {
            ChipHolder chipHolder = (ChipHolder) holder;
            // The model is read only after the type check, so a position whose holder has another
            // type is never looked up.
            final HotKeywordModel keywordModel = items.get(position);
            chipHolder.mTvKeywordName.setText(keywordModel.getName());
            // The click target is the text view itself, and it is rebound every time so a recycled
            // chip reports its current keyword.
            chipHolder.mTvKeywordName.setOnClickListener(view -> onItemClick(keywordModel, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_search_chip, parent, false);
        return new ChipHolder(v);
    }

    public static class ChipHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mTvKeywordName)
        public TextView mTvKeywordName;

        public ChipHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
