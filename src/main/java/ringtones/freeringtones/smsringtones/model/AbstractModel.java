/*
 * Holds the id, name and image shared by the model classes here, plus ad state for list rows that
 * show an ad instead of content. Two models are equal when they share a non-zero id, whatever
 * their other fields, and CollectionModel relies on this when removing ringtones. An ad view is
 * attached with setNativeExpressAdView and released by onDestroyAds, and subclasses replace the
 * null import map with their own.
 */
package ringtones.freeringtones.smsringtones.model;

import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.ads.MaxAdView;

import java.util.Map;

import unnamed.BaseModel;
import unnamed.JsonField;

public class AbstractModel extends BaseModel {

    @JsonField("id")
    protected long id;
    @JsonField("name")
    protected String name;
    @JsonField("img")
    protected String image;

    protected transient boolean isShowAds;
    private transient MaxAdView nativeExpressAdView;
    private transient GradientDrawable gradientDrawable;

    public AbstractModel(boolean isShowAds) {
        this.isShowAds = isShowAds;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractModel) {
            AbstractModel model = (AbstractModel) obj;
            // Zero means no id, so a model with id 0 equals nothing, not even itself; ids 5 and 5
            // match.
            return id != 0 && id == model.getId();
        } else {
            return false;
        }
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public View getNativeExpressAdView() {
        return nativeExpressAdView;
    }

    public boolean isShowAds() {
        return isShowAds;
    }

    /**
     * Gives true only for an ad row holding a view whose destroy call returned normally; a thrown
     * exception is printed and gives false.
     */
    public boolean onDestroyAds() {
        try {
            if (isShowAds && nativeExpressAdView != null) {
                Log.e("DCM", "======>destroy native ads");
                nativeExpressAdView.destroy();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNativeExpressAdView(MaxAdView nativeExpressAdView) {
        this.nativeExpressAdView = nativeExpressAdView;
    }

    public AbstractModel(long id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
    @Override
    public Map<String, Object> getPropertiesToImport() {
        return null;
    }
}
