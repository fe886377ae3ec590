package unnamed;

import android.support.v4.util.ArrayMap;

import android.annotation.SuppressLint;

import com.belrelix.common.core.pojo.RateReviewConfigPart;
import com.belrelix.common.impl.application.App;

import java.util.Map;

import org.json.JSONException;

/**
 * Base class for the rate & review requests.
 */
public abstract class RateReviewRequest<RESULT> extends NetworkRequest<RESULT> {

    public RateReviewRequest(Class<RESULT> resultClass) {
        super(resultClass);
    }

    @Override
    protected String getUrl() {
        // Every rate and review request shares this URL.
        return "https://appvendor.example/scanner/android/1-3/ratereview/RateReview.plist";
    }

    /**
     * Caches the given {@link ExtendedRateReviewConfig} to the device based on {@link android.content.SharedPreferences}.
     *
     * @param config config to be cached.
     * @throws JSONException if the config can't be converted to JSON.
     */
    @SuppressLint("CommitPrefEdits")
    protected void saveConfig(ExtendedRateReviewConfig config) throws JSONException {
        // commit writes synchronously, and its boolean result is ignored. CachedConfigTask reads
        // the value back under the "json" key.
        App.get().getComponent().getDefaultPreferences().edit().putString("json", ExtendedRateReviewConfig.toJsonWithMail(config).toString()).commit();
    }

    /**
     * Parses the given {@link JsonObject} into {@link RateReviewConfigPart}.
     *
     * @param json raw model to be parsed.
     * @return parsed config.
     */
    protected RateReviewConfigPart parseRateReview(JsonObject json) {
        // Every key must be present with the expected node type, or this throws
        // NullPointerException or ClassCastException. The order of the arguments must match the
        // RateReviewConfigPart constructor.
        return new RateReviewConfigPart(
                (Boolean) ((JsonValue) json.get("enable")).getValue(),
                (Boolean) ((JsonValue) json.get("isAlert")).getValue(),
                parseLocalizedStrings((JsonObject) json.get("title")),
                parseLocalizedStrings((JsonObject) json.get("message")),
                (Boolean) ((JsonValue) json.get("cancelButtonEnable")).getValue(),
                parseLocalizedStrings((JsonObject) json.get("cancelButtonTitle")),
                (Boolean) ((JsonValue) json.get("laterButtonEnable")).getValue(),
                parseLocalizedStrings((JsonObject) json.get("laterButtonTitle")),
                (Boolean) ((JsonValue) json.get("rateButtonEnable")).getValue(),
                parseLocalizedStrings((JsonObject) json.get("rateButtonTitle")),
                ((JsonNumber) json.get("rateLimitHi")).intValue(),
                ((JsonNumber) json.get("rateLimitLow")).intValue()
        );
    }

    /**
     * Parses the given {@link JsonObject} into {@link ArrayMap}.
     *
     * @param json raw model to be parsed.
     * @return parsed map.
     */
    protected ArrayMap<String, String> parseLocalizedStrings(JsonObject json) {
        // The map is presized to the entry count. Every value must be a JsonString.
        ArrayMap<String, String> map = new ArrayMap<>(json.getEntries().size());
        for (Map.Entry<String, JsonNode> entry : json.getEntries().entrySet()) {
            map.put(entry.getKey(), ((JsonString) entry.getValue()).stringValue());
        }

        return map;
    }
}
