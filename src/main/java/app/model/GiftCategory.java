/*
 * Reads a named category and turns each element of its "Gifts" array into a Gift; a missing
 * "Gifts" key gives an empty list. Each Gift swallows its own parse errors, so bad entries appear
 * as partly filled gifts.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftCategory {

    boolean selected;
    String name;
    ArrayList<Gift> gifts = new ArrayList<>();

    public GiftCategory(JSONObject jsonObject) {
        try {
            // If "CategoryName" is missing the whole body is skipped, leaving name null and gifts
            // the empty list from the field initializer.
            setName(jsonObject.getString("CategoryName"));
            setSelected(false);

            JSONArray array = new JSONArray();
            if (jsonObject.has("Gifts")) {
                array = jsonObject.getJSONArray("Gifts");
            }

            ArrayList<Gift> giftArrayList = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                giftArrayList.add(new Gift(array.getJSONObject(i)));
            }

            // The list is set only after every element is read; a non-object element throws before
            // this and leaves gifts empty.
            setGifts(giftArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<Gift> getGifts() {
        return gifts;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGifts(ArrayList<Gift> gifts) {
        this.gifts = gifts;
    }
}
