/*
 * Reads a pool from the JSON keys ap, bv, tn and _id and derives its jackpot. Fields are set in
 * that order, so a missing key leaves it and every later field at the default; a missing "ap"
 * leaves all of them zero or null.
 */
package app.model;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class PoolInfo {
    String name;
    String id;
    int bootValue;
    int activePlayers;
    long jackpot;

    public PoolInfo(JSONObject jsonObject) {
        try {
            setActivePlayers(jsonObject.getInt("ap"));
            setBootValue(jsonObject.getInt("bv"));
            // The jackpot is twice the boot value: bv 50 gives 100.
            setJackpot(jsonObject.getInt("bv") * 2);
            setName(jsonObject.getString("tn"));
            setId(jsonObject.getString("_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setJackpot(long jackpot) {
        this.jackpot = jackpot;
    }

    public int getBootValue() {
        return bootValue;
    }

    public long getJackpot() {
        return jackpot;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getActivePlayers() {
        return activePlayers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setActivePlayers(int activePlayers) {
        this.activePlayers = activePlayers;
    }

    public void setBootValue(int bootValue) {
        this.bootValue = bootValue;
    }

    public void setName(String name) {
        this.name = name;
    }
}
