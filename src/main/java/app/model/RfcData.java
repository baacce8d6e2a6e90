/*
 * Parses a reply with a top-level msg and a nested data object into reward-code details: link,
 * chip reward, code and a redeemed flag.
 */
package app.model;

import org.json.JSONObject;

public class RfcData {



    private String message=null;
    private String link=null;
    private int rewardChips=0;
    private String rfcCode=null;
    private boolean redeemed=false;

    /**
     * A missing msg becomes an empty string, but a missing data object throws; the partly filled
     * object is still returned, with link and rfcCode null and rewardChips 0.
     */
    public static RfcData fromJson(JSONObject jsonObject) {
        RfcData rfcData = new RfcData();
        try {
            rfcData.message=jsonObject.optString("msg");
            JSONObject data=  jsonObject.getJSONObject("data");
            rfcData.link=data.optString("link");
            rfcData.rewardChips=data.optInt("rChips");
            rfcData.rfcCode=data.optString("rfc");
            // Only 1 counts as redeemed; an absent key defaults to 0, so a value of 2 or no key
            // gives false.
            rfcData.redeemed=data.optInt("redeemed",0)==1;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return rfcData;
    }




    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public int getRewardChips() {
        return rewardChips;
    }

    public boolean isRedeemed() {
        return redeemed;
    }

    @Override
    public String toString() {
        return "\nRFC_Data {" +
                "\nrfcMessage = '" + message + '\'' +
                ",\nrfcLink  ='" + link + '\'' +
                ",\nrfcReward = " + rewardChips +
                ",\nmyRFCCode = '" + rfcCode + '\'' +
                ",\nshowRedeem = " + redeemed +
                "\n}";
    }

    public String getRfcCode() {
        return rfcCode;
    }
}
