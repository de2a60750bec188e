/*
 * Describes a genre category. The document key comes from the top-chart position when one is set
 * and from the id otherwise, and getImage turns a bare file name into a full media address the
 * first time it is read. getPropertiesToImport has no ad check and always returns a map, with the
 * top-chart flag included.
 */
package ringtones.freeringtones.smsringtones.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonField;
import unnamed.StringUtils;

public class CategoryModel extends AbstractModel {
    private transient int topIndex;
    @JsonField("isTop")
    private int isTopChart;

    public CategoryModel(long id, String name, String image) {
        super(id, name, image);
    }

    @Override
    public String getDocId(Context context) {
        // Position wins over id: topIndex 2 with id 40 gives "category-" plus padLong(2, 4); when
        // neither is positive the base id is used.
        if (topIndex > 0) {
            return "category-" + StringUtils.padLong(topIndex, 4);
        } else if (id > 0) {
            return "category-" + StringUtils.padLong(id, 4);
        }
        return super.getDocId(context);
    }

    @Override
    public String getImage() {
        // Only non-empty values not starting with "http" get the prefix, and the result is written
        // back into image, so later calls and the import map see the full address and it is never
        // prefixed twice.
        if (!TextUtils.isEmpty(image) && !image.startsWith("http")) {
            image = String.format("https://media-host.example/upload/%1$s", image);
        }
        return image;
    }

    public int getIsTopChart() {
        return isTopChart;
    }

    @Override
    public Map<String, Object> getPropertiesToImport() {
        Map<String, Object> map = new HashMap<>();
        map.put("t", -3); //type of category is -3
        map.put("id", String.valueOf(id)); //category id
        map.put("name", getName());
        // isTop is written even when zero, while img is skipped when empty.
        map.put("isTop", isTopChart);
        if (!TextUtils.isEmpty(getImage())) {
            map.put("img", getImage());
        }
        return map;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public void setIsTopChart(int isTopChart) {
        this.isTopChart = isTopChart;
    }

    public void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }
}
