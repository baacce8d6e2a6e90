/*
 * Value, name and url triple filled only by create; there are no setters, so the fields stay as
 * created.
 */
package app.model;

public class ItemInfo {
    private int value;
    private String name;
    private String url;

    public static ItemInfo create(int value, String name, String url) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.value = value;
        itemInfo.name = name;
        itemInfo.url = url;

        return itemInfo;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
