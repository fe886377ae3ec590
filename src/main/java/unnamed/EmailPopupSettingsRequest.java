/*
 * Fetches a remote settings file and copies its email popup values into the default shared
 * preferences. NetworkRequest loads the URL and hands the parsed root to parseResponse, which
 * forwards to applySettings.
 */
package unnamed;

import android.content.SharedPreferences;

import com.belrelix.common.impl.application.App;

import java.io.IOException;
import java.util.Map;

/**
 * Request for the email popup settings.
 */
public class EmailPopupSettingsRequest extends NetworkRequest<Void> {

    public EmailPopupSettingsRequest() {
        super(Void.class);
    }

    @Override
    protected String getUrl() {
        return "https://appvendor.example/scanner/android/1-3/settings/settings.plist";
    }

    @Override
    protected Void parseResponse(JsonObject result) throws Exception {
        return applySettings(result);
    }

    protected Void applySettings(JsonObject result) throws IOException {
        // Takes the first value of the root, then the first value of that object, as the settings
        // dictionary; an empty object here throws NoSuchElementException.
        JsonObject settings = (JsonObject) ((JsonObject) result.getEntries().values().iterator().next())
                .getEntries().values().iterator().next();

        SharedPreferences.Editor prefs = App.getDefaultPreferences().edit();
        for (Map.Entry<String, JsonNode> entry : settings.getEntries().entrySet()) {
            JsonValue value = (JsonValue) entry.getValue();
            // Keys other than enable, firstShow and nextShow are ignored; a value of another type
            // fails the cast with ClassCastException.
            switch (entry.getKey()) {
                case "enable":
                    prefs.putBoolean("showEmailPopup", (Boolean) value.getValue());
                    break;
                case "firstShow":
                    prefs.putInt("showEmailPopupFirstTime", (Integer) value.getValue());
                    break;
                case "nextShow":
                    prefs.putInt("showEmailPopupNextTime", (Integer) value.getValue());
                    break;
            }
        }
        // Reached only if every entry was read, so a failing entry leaves all three preferences
        // unchanged.
        prefs.apply();

        return null;
    }
}
