/*
 * Parses the rate and review config from the response root and caches it. The base class fetches
 * the URL and calls parseResponse; parseConfig reads Event and Theme, builds an
 * ExtendedRateReviewConfig from the daily limit, theme version, logo URL and the firstRate and
 * rateAfterUpdate parts under Exit and Mail, and stores it with saveConfig.
 */
package unnamed;

/**
 * Request for loading rate & review config from the network.
 */
public class RateReviewConfigRequest extends RateReviewRequest<Void> {

    public RateReviewConfigRequest() {
        super(Void.class);
    }

    @Override
    protected Void parseResponse(JsonObject result) throws Exception {
        return parseConfig(result);
    }

    protected Void parseConfig(JsonObject result) throws Exception {
        JsonObject event = (JsonObject) result.get("Event");
        JsonObject theme = (JsonObject) result.get("Theme");
        JsonObject exit = (JsonObject) event.get("Exit");
        JsonObject mail = (JsonObject) event.get("Mail");
        int dailyShowLimit = ((JsonNumber) event.get("dailyShowLimit")).intValue();
        // version arrives as a string; a non-numeric value throws NumberFormatException before
        // saveConfig, so the cached config stays as it was.
        int version = Integer.parseInt(((JsonString) theme.get("version")).stringValue());
        String logoUrl = ((JsonString) theme.get("logoImage")).stringValue();

        ExtendedRateReviewConfig config = new ExtendedRateReviewConfig(dailyShowLimit, version, logoUrl,
                parseRateReview((JsonObject) exit.get("firstRate")),
                parseRateReview((JsonObject) exit.get("rateAfterUpdate")),
                parseRateReview((JsonObject) mail.get("firstRate")),
                parseRateReview((JsonObject) mail.get("rateAfterUpdate")));

        saveConfig(config);

        return null;
    }
}
