/*
 * Holder for a store entry with the price kept as text; purchase state is set from an int flag.
 * toString lists every field on its own line for logs.
 */
package app.model;

public class StoreItem {
    String imageId;
    String price;
    String title;
    String link;
    boolean purchased;

    public String getImageId() {
        return imageId;
    }

    public String getLink() {
        return link;
    }

    public String getPrice() {
        return price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ImageID => " + this.imageId + "\nTitle => " + this.title + "\n link => " + this.link + "\n Price => " + this.price + "\n isPurchased => " + this.purchased;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isPurchased() {
        return this.purchased;
    }

    public void setPurchased(int purchased) {
        // Any nonzero value counts as purchased: 0 gives false, 1 or -1 gives true.
        this.purchased = purchased != 0;
    }
}
