/*
 * Shows HotKeywordModel items as rows with a keyword and a close icon. Tapping the row passes the
 * model to the inherited itemClickListener. Tapping the close icon passes it to a
 * KeywordRemoveListener set with setListener. The adapter only reports removals: it does not
 * change the list itself. The two constructors differ only in whether an adsContainer is handed on
 * to ItemAdapter.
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
import ringtones.freeringtones.smsringtones.model.HotKeywordModel;

import unnamed.ItemAdapter;

public class SMSListSearchAdapter extends ItemAdapter<HotKeywordModel> {

    /**
     * Receives close-icon taps. It stays null until setListener is called, and while it is null
     * those taps do nothing.
     */
    private SMSListSearchAdapter.KeywordRemoveListener listener;

    public SMSListSearchAdapter(Context context, ArrayList<HotKeywordModel> items) {
        super(context, items);
        // Both constructors replace the inherited inflater with LayoutInflater.from(context),
        // which onCreateItemHolder uses.
        inflater = LayoutInflater.from(context);
    }

    public SMSListSearchAdapter(Context context, ArrayList<HotKeywordModel> items, View adsContainer) {
        super(context, items, adsContainer);
        inflater = LayoutInflater.from(context);
    }

    private void onItemClick(HotKeywordModel model, View view) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(model);
        }
    }

    /**
     * Only the model reaches the listener. Removing it from the list is left to the listener.
     */
    private void onCloseClick(HotKeywordModel model, View view) {
        if (this.listener != null) {
            this.listener.onKeywordRemoved(model);
        }
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other class are skipped instead of cast.
        if (holder instanceof KeywordHolder) {
            KeywordHolder keywordHolder = (KeywordHolder) holder;
            final HotKeywordModel keywordModel = items.get(position);
            keywordHolder.mTvKeywordName.setText(keywordModel.getName());
            // The row and the close icon get separate handlers, both rebound on every bind so a
            // recycled row reports its current keyword.
            keywordHolder.mLayoutRoot.setOnClickListener(view -> onItemClick(keywordModel, view));
            keywordHolder.mImgClose.setOnClickListener(view -> onCloseClick(keywordModel, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_search_keyword, parent, false);
        return new KeywordHolder(v);
    }

    public static class KeywordHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mTvKeywordName)
        public TextView mTvKeywordName;
        @BindView(R.id.mImgClose)
        public MaterialIconView mImgClose;
        @BindView(R.id.mLayoutRoot)
        public RelativeLayout mLayoutRoot;

        public KeywordHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called with the keyword whose close icon was tapped.
     */
    public interface KeywordRemoveListener {
        void onKeywordRemoved(HotKeywordModel keywordModel);
    }

    /**
     * Replaces any earlier listener. Passing null turns off removal callbacks.
     */
    public void setListener(SMSListSearchAdapter.KeywordRemoveListener listener) {
        this.listener = listener;
    }
}
