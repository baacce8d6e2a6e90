/*
 * Holder for the display strings of a list row: title, subtitle, category, icon url and value.
 */
package app.model;

public class TableItem implements Comparable<TableItem> {
    String title;
    String subtitle;
    String category;
    String iconUrl;
    String value;

    public TableItem() {
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return this.value;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getCategory() {
        return this.category;
    }

    public String getTitle() {
        return this.title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int compareTo(TableItem other) {
        // Every pair compares equal, so a stable sort such as Collections.sort leaves the list in
        // its existing order.
        return 0;
    }
}
