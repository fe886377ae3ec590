/*
 * Abstract base holding the rate-review settings that subclasses share: a daily show limit, a
 * version, a logo URL and two exit-related RateReviewConfigPart values, all final. It only
 * serializes; reading JSON back is left to subclasses such as ExtendedRateReviewConfig.
 */
package unnamed;

import com.belrelix.common.core.pojo.RateReviewConfigPart;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RateReviewConfig {

    public final int dailyShowLimit;
    public final int version;
    public final String logoUrl;
    public final RateReviewConfigPart exitFirstRate;
    public final RateReviewConfigPart exitRateAfterUpdate;

    public RateReviewConfig(int dailyShowLimit,
                            int version,
                            String logoUrl,
                            RateReviewConfigPart exitFirstRate,
                            RateReviewConfigPart exitRateAfterUpdate) {
        this.dailyShowLimit = dailyShowLimit;
        this.version = version;
        this.logoUrl = logoUrl;
        this.exitFirstRate = exitFirstRate;
        this.exitRateAfterUpdate = exitRateAfterUpdate;
    }

    /**
     * Writes exactly five keys; subclasses call this and add their own, as toJsonWithMail does.
     * Being protected, it is reachable only from subclasses and the package.
     */
    protected static JSONObject toJson(RateReviewConfig obj) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("dailyShowLimit", obj.dailyShowLimit);
        json.put("version", obj.version);
        json.put("logoUrl", obj.logoUrl);
        json.put("exitFirstRate", RateReviewConfigPart.toJson(obj.exitFirstRate));
        json.put("exitRateAfterUpdate", RateReviewConfigPart.toJson(obj.exitRateAfterUpdate));

        return json;
    }
}
