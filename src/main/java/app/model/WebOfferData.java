/*
 * Holds four strings of an offer (type, alert, text, image) read from a JSON object by fromJson.
 * Each is exposed through a getter, and toString prints all four, one per line.
 */
package app.model;

import org.json.JSONObject;

public class WebOfferData {
    String type;
    String alert;
    String text;
    String image;

    /**
     * optString yields an empty string for a missing key, so no field is null after this call. A
     * null json throws on the first read, and the catch then sets all four fields to empty
     * strings.
     */
    public static WebOfferData fromJson(JSONObject json) {
        WebOfferData webOfferData = new WebOfferData();
        try {
            webOfferData.type = json.optString("Type");
            webOfferData.image = json.optString("Image");
            webOfferData.alert = json.optString("Alert");
            webOfferData.text = json.optString("Text");
        } catch (Exception ex) {
            ex.printStackTrace();
            webOfferData.type = "";
            webOfferData.alert = "";
            webOfferData.text = "";
            webOfferData.image = "";
        }
        return webOfferData;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\nWebOfferData\n");
        stringBuilder.append("{\ntype = '").append(this.type).append('\'');
        stringBuilder.append(",\nalert = '").append(this.alert).append('\'');
        stringBuilder.append(",\ntext = '").append(this.text).append('\'');
        stringBuilder.append(",\nimage = '").append(this.image).append('\'');
        stringBuilder.append("\n}");
        return stringBuilder.toString();
    }

    public String getAlert() {
        return alert;
    }
}
