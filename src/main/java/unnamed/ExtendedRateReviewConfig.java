/*
 * Adds two mail-related RateReviewConfigPart fields to RateReviewConfig and converts the full set
 * of seven values to and from JSON. toJsonWithMail builds on the five keys written by the base
 * class, and fromJson reads those same seven keys back. For a round trip, the key names here and
 * in RateReviewConfig.toJson have to stay in step.
 */
package unnamed;

import com.belrelix.common.core.pojo.RateReviewConfigPart;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedRateReviewConfig extends RateReviewConfig {

    public final RateReviewConfigPart mailFirstRate;
    public final RateReviewConfigPart mailRateAfterUpdate;

    public ExtendedRateReviewConfig(int dailyShowLimit,
                                    int version,
                                    String logoUrl,
                                    RateReviewConfigPart exitFirstRate,
                                    RateReviewConfigPart exitRateAfterUpdate,
                                    RateReviewConfigPart mailFirstRate,
                                    RateReviewConfigPart mailRateAfterUpdate) {
        super(dailyShowLimit, version, logoUrl, exitFirstRate, exitRateAfterUpdate);
        this.mailFirstRate = mailFirstRate;
        this.mailRateAfterUpdate = mailRateAfterUpdate;
    }

    /**
     * Returns a JSONObject; pass its toString() to fromJson to read it back.
     */
    public static JSONObject toJsonWithMail(ExtendedRateReviewConfig obj) throws JSONException {
        JSONObject json = RateReviewConfig.toJson(obj);

        json.put("mailFirstRate", RateReviewConfigPart.toJson(obj.mailFirstRate));
        json.put("mailRateAfterUpdate", RateReviewConfigPart.toJson(obj.mailRateAfterUpdate));

        return json;
    }

    /**
     * org.json's getInt, getString and getJSONObject throw JSONException when a key is missing or
     * has the wrong type, so one absent key among the seven fails the whole parse.
     */
    public static ExtendedRateReviewConfig fromJson(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);

        return new ExtendedRateReviewConfig(
                json.getInt("dailyShowLimit"),
                json.getInt("version"),
                json.getString("logoUrl"),
                RateReviewConfigPart.fromJson(json.getJSONObject("exitFirstRate")),
                RateReviewConfigPart.fromJson(json.getJSONObject("exitRateAfterUpdate")),
                RateReviewConfigPart.fromJson(json.getJSONObject("mailFirstRate")),
                RateReviewConfigPart.fromJson(json.getJSONObject("mailRateAfterUpdate")));
    }
}
