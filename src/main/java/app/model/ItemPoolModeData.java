/*
 * Reads a pool-mode entry from short JSON keys and exposes only its boot value, plus a multi-line
 * toString for logs. fromJson never returns null: on a missing or mistyped key it prints the error
 * and returns the object with the fields read so far.
 */
package app.model;

import org.json.JSONObject;

public class ItemPoolModeData {
    private String id;

    private int bootValue;
    private String gameUseType;
    private int winAmount;
    private int players;

    public static ItemPoolModeData fromJson(JSONObject jsonObject) {
        ItemPoolModeData itemPoolModeData = new ItemPoolModeData();

        try {
            itemPoolModeData.id = jsonObject.getString("_id");
            // "bv" is the value returned by getBootValue; "gut" and "win" are kept only for
            // toString.
            itemPoolModeData.bootValue = jsonObject.getInt("bv");
            itemPoolModeData.gameUseType = jsonObject.getString("gut");
            itemPoolModeData.winAmount = jsonObject.getInt("win");
            itemPoolModeData.players = jsonObject.getInt("players");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemPoolModeData;
    }

    @Override
    public String toString() {
        return "\nItemPoolModeData {" +
                "\nid = " + id +
                ",\nbootValue  = " + bootValue +
                ",\ngameUsetType  = '" + gameUseType + '\'' +
                ",\nwimAmount  = " + winAmount +
                ",\nplayers = " + players +
                "\n}";
    }

    public int getBootValue() {
        return bootValue;
    }
}
