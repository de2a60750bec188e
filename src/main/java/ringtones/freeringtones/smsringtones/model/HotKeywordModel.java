/*
 * Search keyword entry that matches by name ignoring case instead of by id, so "Love" equals
 * "LOVE", while an empty or null name on either side never matches.
 */
package ringtones.freeringtones.smsringtones.model;

import android.text.TextUtils;

public class HotKeywordModel extends AbstractModel {
    public HotKeywordModel(long id, String name, String image) {
        super(id, name, image);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof HotKeywordModel) {
            HotKeywordModel model = (HotKeywordModel) obj;
            return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(model.getName()) &&
                    name.equalsIgnoreCase(model.getName());
        } else {
            return false;
        }
    }
}
