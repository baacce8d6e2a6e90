/*
 * Plain mutable holder for a profile row's text, links, counters and two flags, filled by setters
 * with no parsing; until set, strings are null, numbers 0 and flags false.
 */
package app.model;

public class ProfileEntry {
    String description;
    String url;
    long timestamp;
    String name;
    String thumbnail;
    /**
     * visible and enabled are separate flags; nothing here ties one to the other.
     */
    boolean visible;
    int level;
    int count;
    boolean enabled;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDescription() {
        return this.description;
    }

    public String getUrl() {
        return this.url;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * count is stored as an int and widened to long on read, so the result always fits the int
     * range.
     */
    public long getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
