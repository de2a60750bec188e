/*
 * Models a user playlist whose JSON form keeps only ringtone ids under "datas", while
 * RingtoneModel copies sit in a transient list filled at run time. A new playlist takes the
 * current time in milliseconds as its id, and the constructor creates only the id list, so the
 * model list starts null until checkPlaylistData creates it. addRingtoneModel stores clones rather
 * than the passed objects, and removeRingtoneModel drops the match from both lists.
 */
package ringtones.freeringtones.smsringtones.model;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.JsonField;

public class CollectionModel extends AbstractModel {
    @JsonField("datas")
    private ArrayList<Long> listRingtoneIds;
    private transient ArrayList<RingtoneModel> listRingtoneModels;

    public CollectionModel(String name) {
        super(System.currentTimeMillis(), name, null);
        listRingtoneIds = new ArrayList<>();
    }

    /**
     * Runs before each add so neither list is null afterwards.
     */
    private void checkPlaylistData() {
        if (listRingtoneModels == null) {
            listRingtoneModels = new ArrayList<>();
        }
        if (listRingtoneIds == null) {
            listRingtoneIds = new ArrayList<>();
        }
    }

    public RingtoneModel addRingtoneModel(RingtoneModel ringtoneModel, boolean atTop) {
        checkPlaylistData();
        // Appending at the end skips the duplicate check and changes only the model list;
        // inserting at the top rejects an id already loaded and also puts the id first. With
        // models 4 and 9 loaded, adding 7 at the top puts it first in both lists, and adding 9 at
        // the top again returns null.
        if (listRingtoneModels != null && ringtoneModel != null &&
                (!atTop || !hasRingtone(ringtoneModel.getId()))) {
            RingtoneModel clone = ringtoneModel.cloneObject();
            if (!atTop) {
                listRingtoneModels.add(clone);
            } else {
                listRingtoneModels.add(0, clone);
                if (listRingtoneIds != null) {
                    listRingtoneIds.add(0, ringtoneModel.getId());
                }
            }
            return clone;
        } else {
            return null;
        }
    }

    public ArrayList<Long> getListRingtoneIds() {
        return listRingtoneIds;
    }

    public ArrayList<RingtoneModel> getListRingtoneModels() {
        return listRingtoneModels;
    }

    /**
     * Counts stored ids rather than loaded models, so it gives the playlist size before any model
     * has been loaded.
     */
    public int getNumberRingtone() {
        return listRingtoneIds != null ? listRingtoneIds.size() : 0;
    }

    /**
     * Searches only the loaded model list, so an id with no loaded model yet is not found.
     */
    public boolean hasRingtone(long id) {
        if (listRingtoneModels != null && listRingtoneModels.size() > 0) {
            for (RingtoneModel model : listRingtoneModels) {
                if (model.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public RingtoneModel removeRingtoneModel(RingtoneModel ringtoneModel) {
        RingtoneModel removed = null;
        if (listRingtoneModels != null && listRingtoneModels.size() > 0 && ringtoneModel != null) {
            for (Iterator<RingtoneModel> iterator = listRingtoneModels.iterator(); iterator.hasNext(); ) {
                RingtoneModel model = iterator.next();
                // Matches by id through AbstractModel.equals, so a different object with the same
                // non-zero id is removed.
                if (model.equals(ringtoneModel)) {
                    removed = model;
                    iterator.remove();
                    break;
                }
            }
            // This runs whether or not a model matched, as long as the model list was non-empty,
            // and only the first equal id is removed.
            if (listRingtoneIds != null && listRingtoneIds.size() > 0) {
                for (Iterator<Long> iterator = listRingtoneIds.iterator(); iterator.hasNext(); ) {
                    // The Long from the list is unboxed here, so ids compare by value and not by
                    // reference.
                    if (iterator.next() == ringtoneModel.getId()) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return removed;
    }
}
