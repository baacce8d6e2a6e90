/*
 * Builds a game entry (name, image URL, package name) from a JSON object and exposes it through
 * getters and a multi-line toString.
 */
package app.model;

import org.json.JSONObject;

public class MoreGameItem {


    private String name = "";
    private String imageUrl = "";
    private String packageName = "";

    /**
     * Reads gname, gicon and pn in that order; if any read throws, such as on a missing key, the
     * trace is printed and null is returned, so callers must null-check.
     */
    public static MoreGameItem fromJson(JSONObject jsonObject) {
        MoreGameItem moreGameItem = new MoreGameItem();
        try {
            moreGameItem.name = jsonObject.getString("gname");
            moreGameItem.imageUrl = jsonObject.getString("gicon");
            moreGameItem.packageName = jsonObject.getString( "pn");

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }

        return moreGameItem;
    }


    public String getName() {
        return name;
    }


    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "\nMoreGameItem {" +
                "\nname = '" + name + '\'' +
                ",\nimageUrl  ='" + imageUrl + '\'' +
                ",\npackagename = " + packageName +
                "\n}";
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
