/*
 * Shows the user's ringtone collections in a list whose first row is a header with a create
 * button. Tapping a row opens that collection through mainActivity, while its menu button opens a
 * bottom sheet offering play, rename and delete. Delete asks for confirmation, removes the
 * collection from data store type 13 on a background executor, then refreshes the list on the UI
 * thread. The open sheet is kept in menuDialog so cancelling it or destroying the fragment can
 * dismiss it. setupRecycler must run before createAdapter, because the adapter takes headerView.
 */
package ringtones.freeringtones.smsringtones.fragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog;

import java.util.ArrayList;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.adapter.SMSCollectionAdapter;
import ringtones.freeringtones.smsringtones.model.CollectionModel;
import ringtones.freeringtones.smsringtones.model.ResultModel;
import ringtones.freeringtones.smsringtones.model.RingtoneModel;

import unnamed.ItemAdapter;
import unnamed.AppExecutors;

public class FragmentMyCollection extends SMSRingListFragment<CollectionModel> implements View.OnClickListener {
    private View headerView;
    private BottomSheetMenuDialog menuDialog;

    /**
     * Setting the field to null after dismissing makes repeated calls do nothing; any exception
     * from dismiss is caught and printed rather than thrown.
     */
    private void dismissMenuDialog() {
        try {
            if (menuDialog != null) {
                menuDialog.dismiss();
                menuDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCollectionItemClick(CollectionModel collection) {
        mainActivity.openCollectionWithAd(collection);
    }

    private void refreshAfterChange() {
        onDataChanged();
    }

    /**
     * Runs on the background executor, so the refresh is posted with runOnUiThread, and only when
     * removeItem reports that something was removed.
     */
    private void deleteCollection(CollectionModel collection) {
        boolean removed = mainActivity.dataManager.removeItem(13, collection);
        if (removed) {
            mainActivity.runOnUiThread(this::onDataChanged);
        }
    }

    private void deleteCollectionInBackground(CollectionModel collection) {
        AppExecutors.getInstance().backgroundExecutor().execute(() -> deleteCollection(collection));
    }

    /**
     * Dispatches on the menu id, and a null collection makes every branch do nothing; for play, a
     * null or empty ringtone list shows a toast instead of starting playback.
     */
    private void onMenuItemSelected(CollectionModel collection, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.btn_play) {
            if (collection != null) {
                ArrayList<RingtoneModel> listRingtones = collection.getListRingtoneModels();
                if (listRingtones != null && listRingtones.size() > 0) {
                    // Playback receives the collection's whole ringtone list and starts from its
                    // first entry.
                    mainActivity.playRingtone(listRingtones, listRingtones.get(0), true, false, false);
                } else {
                    mainActivity.showShortToastRes(R.string.error_ringtone_remove_collection);
                }
            }
            return;
        }
        if (itemId == R.id.btn_rename) {
            if (collection != null) {
                // Rename passes true with the existing collection, whereas the header's create
                // button passes false with null; the callback reloads the list once the change is
                // made.
                mainActivity.showCollectionActions(true, collection, null,
                        () -> refreshAfterChange());
            }
            return;
        }
        if (itemId == R.id.btn_delete) {
            if (collection != null) {
                confirmDelete(collection);
            }
        }
    }

    private void onMenuCancelled(DialogInterface dialogInterface) {
        dismissMenuDialog();
    }

    /**
     * Nothing is deleted here; deletion runs only from the dialog's confirm callback, and no
     * dialog is shown when mainActivity is null.
     */
    private void confirmDelete(CollectionModel collection) {
        if (mainActivity != null) {
            mainActivity.showConfirmDialog(R.string.title_dialog_delete,
                    getString(R.string.message_dialog_collection_delete),
                    R.string.title_delete_collection,
                    R.string.title_cancel,
                    () -> deleteCollectionInBackground(collection));
        }
    }

    /**
     * The tapped row's collection is captured in the item listener, so the chosen menu entry acts
     * on that row; the dialog is stored in menuDialog for later dismissal.
     */
    private void showItemMenu(View anchor, CollectionModel collection) {
        if (mainActivity == null) {
            return;
        }
        BottomSheetBuilder menuBuilder =
                new BottomSheetBuilder(mainActivity, R.style.BottomSheetFullTransparent);
        menuBuilder.setMode(BottomSheetBuilder.MODE_LIST);
        menuBuilder.expandOnStart(true);
        menuBuilder.setTitleTextColor(getResources().getColor(R.color.color_accent));
        menuBuilder.setItemClickListener(item -> onMenuItemSelected(collection, item));
        menuBuilder.addTitleItem(R.string.title_menu_collection);
        menuBuilder.addDividerItem();
        menuBuilder.addItem(R.id.btn_play, R.string.title_item_play,
                mainActivity.getCompatDrawable(R.drawable.vector_play_arrow));
        menuBuilder.addItem(R.id.btn_rename, R.string.title_rename,
                mainActivity.getCompatDrawable(R.drawable.ic_edit));
        menuBuilder.addItem(R.id.btn_delete, R.string.title_menu_remove_favorite,
                mainActivity.getCompatDrawable(R.drawable.ic_delete));
        menuDialog = menuBuilder.createDialog();
        // Cancelling the sheet clears menuDialog through dismissMenuDialog.
        menuDialog.setOnCancelListener(dialogInterface -> onMenuCancelled(dialogInterface));
        menuDialog.show();
    }

    @Override
    public void setupRecycler() {
        // The header must be inflated before the adapter is created, because createAdapter passes
        // headerView to the adapter.
        createHeaderView();
        mainActivity.setupVerticalList(mRecyclerView, null);
        mRecyclerView.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onDataChanged() {
        // After the base refresh, mainActivity is told to refresh its ringtone overview as well,
        // so collection counts shown elsewhere follow changes made here.
        super.onDataChanged();
        if (mainActivity != null) {
            mainActivity.refreshMyRingtones();
        }
    }

    @Override
    public void onItemChanged(int position) {
        // Shifts the position up by one, past the header row, before the base class handles it,
        // for example 0 becomes 1.
        super.onItemChanged(position + 1);
    }

    public void createHeaderView() {
        // Inflated without a parent, and the create button is routed to this fragment's onClick.
        headerView = LayoutInflater.from(mainActivity)
                .inflate(R.layout.fragment_header_collection, null);
        headerView.findViewById(R.id.btn_create_collection).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_create_collection) {
            mainActivity.showCollectionActions(false, null, null,
                    this::onDataChanged);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissMenuDialog();
    }

    @Override
    public ItemAdapter<CollectionModel> createAdapter(ArrayList<CollectionModel> dataList) {
        // The header view is handed to the adapter, a row tap opens the collection, and the row's
        // menu listener opens the bottom sheet for that item.
        SMSCollectionAdapter adapter = new SMSCollectionAdapter(mainActivity, dataList, headerView);
        adapter.setOnItemClickListener(collectionModel -> onCollectionItemClick(collectionModel));
        adapter.setListener((view, item) -> showItemMenu(view, item));
        return adapter;
    }

    @Override
    public ArrayList<CollectionModel> getCachedList() {
        // The data manager is reloaded only when savedState is present, and this happens before
        // the base class reads its cached list.
        if (savedState != null) {
            mainActivity.dataManager.reload(mainActivity);
        }
        return super.getCachedList();
    }

    @Override
    public ResultModel<CollectionModel> requestPage(int pageNumber, int limit) {
        return null;
    }
}
