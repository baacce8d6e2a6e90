/*
 * Reads a table category from the JSON keys cap, minbv, minc, cn, _id and _ifeature. Only
 * JSONException is caught; it is printed and the fields after the failing key keep their defaults,
 * so a missing "cn" leaves name and id null and feature 0.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class TableConfig {
    int feature;
    long minCoins;
    String name;
    String id;
    int minBv;
    int cap;

    public TableConfig(JSONObject jsonObject) {
        try {


            // The order of these calls decides which fields survive a parse error.
            setCap(jsonObject.getInt("cap"));
            setMinBv(jsonObject.getInt("minbv"));
            // "minc" is read as an int and widened into the long field.
            setMinCoins(jsonObject.getInt("minc"));
            setName(jsonObject.getString("cn"));
            setId(jsonObject.getString("_id"));
            setFeature(jsonObject.getInt("_ifeature"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMinCoins(long minCoins) {
        this.minCoins = minCoins;
    }

    public int getMinBv() {
        return minBv;
    }

    public int getFeature() {
        return feature;
    }

    public long getMinCoins() {
        return minCoins;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCap() {
        return cap;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public void setCap(int cap) {
        this.cap = cap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMinBv(int minBv) {
        this.minBv = minBv;
    }

    public void setId(String id) {
        this.id = id;
    }
}
