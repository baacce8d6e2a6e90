/*
 * Holds one gift read from a JSON object. An empty object leaves every field at its default; a
 * missing or mistyped key stops parsing, is printed, and leaves the fields after it unset. claimed
 * always starts false.
 */
package app.model;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class Gift {

    int expireDay;
    String id;
    int price;
    String image;
    boolean claimed;

    public Gift(JSONObject jsonObject) {
        try {
            // Keys are read in the order expiry, id, image, price, so a missing "GiftImage" leaves
            // image null and price 0 while expireDay and id are set.
            if (jsonObject.length() > 0) {
                setExpireDay(jsonObject.getInt("GiftExpireDay"));
                setId(jsonObject.getString("GiftId"));
                setImage(jsonObject.getString("GiftImage"));
                setPrice(jsonObject.getInt("GiftPrice"));
                setClaimed(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getExpireDay() {
        return expireDay;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public int getPrice() {
        return price;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public void setExpireDay(int expireDay) {
        this.expireDay = expireDay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }
}
