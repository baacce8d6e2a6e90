/*
 * Reads a table theme from JSON and orders themes by price. The table image key depends on the
 * shared AppUtils screen resolution, so the same JSON gives a different image for a different
 * resolution setting. owned starts false and only setOwned changes it. Parse errors are printed
 * and leave the fields after the failing key unset.
 */
package app.model;

import com.welritia.indianrummy.utils.AppUtils;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class Theme implements Comparable<Theme> {
    String id;
    String name;
    String keyword;
    long price;
    String tableImage;
    String previewImage;
    /**
     * Field initializers run before the constructor body, so config is ready when the table image
     * key is built.
     */
    AppUtils config = AppUtils.getInstance();
    boolean owned;

    public Theme(JSONObject jsonObject) {
        try {
            setName(jsonObject.getString("ThemeName"));
            setId(jsonObject.getString("_id"));
            setKeyword(jsonObject.getString("ThemeKeyword"));
            // The price is read as an int and widened into the long field.
            setPrice(jsonObject.getInt("ThemePrice"));
            setPreviewImage(jsonObject.getString("PreviewImage"));
            // The key is "Tb" followed by the resolution value, for example "Tb720" when
            // screenResolution is 720.
            setTableImage(jsonObject.getString("Tb" + config.screenResolution));
            setOwned(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public void setTableImage(String tableImage) {
        this.tableImage = tableImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTableImage() {
        return tableImage;
    }

    public String getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    public boolean isOwned() {
        return owned;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    @Override
    public int compareTo(Theme theme) {
        try {
            // Ascending by price: 100 sorts before 250 and equal prices give 0. A null theme
            // throws inside the try and yields 0.
            return getPrice() < theme.getPrice() ? -1 : (getPrice() == theme.getPrice() ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
