/*
 * Describes an app entry with pkg, url and des fields on top of the shared id, name and image.
 * getDocId turns a positive id into a padded document key, and getPropertiesToImport flattens the
 * fields into a map tagged with its own type code, building no map at all for ad rows.
 */
package ringtones.freeringtones.smsringtones.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonField;
import unnamed.StringUtils;

public class AppModel extends AbstractModel {
    @JsonField("pkg")
    private String pkg;
    @JsonField("url")
    private String url;
    @JsonField("des")
    private String des;

    public AppModel(boolean isShowAds) {
        super(isShowAds);
    }

    public String getDes() {
        return des;
    }

    @Override
    public String getDocId(Context context) {
        // For example, id 7 gives "app-_" plus padLong(7, 4); ids of 0 or below use the base id.
        if (id > 0) {
            return "app-_" + StringUtils.padLong(id, 4);
        }
        return super.getDocId(context);
    }

    public String getPkg() {
        return pkg;
    }

    @Override
    public Map<String, Object> getPropertiesToImport() {
        // Ad rows carry no app data, so no map is built for them.
        if (isShowAds) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("t", -4); //type of app is -4
        map.put("id", String.valueOf(id)); //  app id
        map.put("name", getName());
        // The img key is left out when there is no image, instead of being stored empty.
        if (!TextUtils.isEmpty(getImage())) {
            map.put("img", getImage());
        }
        // The package goes under the key "&pkg=", not under "pkg" as in its JSON field.
        map.put("&pkg=", pkg);
        map.put("url", url);
        map.put("des", des);
        return map;
    }

    public String getUrl() {
        return url;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AppModel(long id, String name, String image) {
        super(id, name, image);
    }
}
