/*
 * Reads a prize tier from JSON: id, prize, boot value and player count ("np"), with prize and boot
 * value as long. A read error is printed and leaves that field and the ones after it at their
 * defaults, so a missing "bv" gives bootValue 0 and playerCount 0.
 */
package app.model;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class PrizeInfo {
    long bootValue;
    int playerCount;
    long prize;
    String id;

    public PrizeInfo(JSONObject jsonObject) {
        try {
            setId(jsonObject.getString("_id"));
            setPrize(jsonObject.getLong("prize"));
            setBootValue(jsonObject.getLong("bv"));
            setPlayerCount(jsonObject.getInt("np"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public long getPrize() {
        return prize;
    }

    public long getBootValue() {
        return bootValue;
    }

    public void setPrize(long prize) {
        this.prize = prize;
    }

    public void setBootValue(long bootValue) {
        this.bootValue = bootValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
