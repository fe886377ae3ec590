/*
 * Parses plist XML with XmlParser and a JsonHandler into a JsonNode tree, then feeds such trees to
 * the config requests. The tests check how each value type is read and what reaches
 * SharedPreferences when the input is wrong. parse and plist are shared by all the tests. The last
 * test also sends requests to a local VendorServer through a system property, which it clears
 * afterwards.
 */
package unnamed;

import android.content.SharedPreferences;

import com.belrelix.common.impl.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's plist reader and the config requests' rules for what they store. */
@RunWith(RobolectricTestRunner.class)
public class PlistConfigTest {

    /**
     * The handler must be set before parsing; the tree is read back from the handler, and its root
     * comes back null for a document the parser rejects.
     */
    private static JsonNode parse(String xml) {
        XmlParser parser = new XmlParser();
        parser.setHandler(new JsonHandler());
        parser.parse(xml);
        return ((JsonHandler) parser.getHandler()).getResult().getRoot();
    }

    /**
     * Wraps a body in the XML declaration, the plist DOCTYPE and the plist root element.
     */
    private static String plist(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\">" + body + "</plist>";
    }

    @Test
    public void everyPlistTypeIsRead() {
        // One dict holds each plist value type, plus a nested array, a dict inside it and an empty
        // dict; the escaped ampersand checks entity decoding.
        JsonObject root = (JsonObject) parse(plist("<dict>"
                + "<key>name</key><string>Scan &amp; go</string>"
                + "<key>count</key><integer>42</integer>"
                + "<key>ratio</key><real>0.5</real>"
                + "<key>on</key><true/><key>off</key><false/>"
                + "<key>when</key><date>2020-01-02T03:04:05Z</date>"
                + "<key>blob</key><data>aGVsbG8=</data>"
                + "<key>list</key><array><integer>1</integer><dict><key>k</key><string>v</string></dict></array>"
                + "<key>empty</key><dict/>"
                + "</dict>"));

        assertEquals("Scan & go", ((JsonString) root.get("name")).stringValue());
        // The expected 42 is boxed to an Integer, so this passes only when the integer element is
        // read as an Integer, not a Long.
        assertEquals(42, ((JsonValue) root.get("count")).getValue());
        assertEquals(0.5, (Double) ((JsonValue) root.get("ratio")).getValue(), 0);
        assertEquals(true, ((JsonValue) root.get("on")).getValue());
        assertEquals(false, ((JsonValue) root.get("off")).getValue());
        // The date is checked only by its type.
        assertEquals(JsonType.DATE, root.get("when").getType());
        assertEquals("hello", ((BinaryValue) root.get("blob")).getString());
        JsonArray list = (JsonArray) root.get("list");
        assertEquals(1, ((JsonNumber) list.getItem(0)).intValue());
        assertEquals("v", ((JsonString) ((JsonObject) list.getItem(1)).get("k")).stringValue());
        assertTrue(((JsonObject) root.get("empty")).getEntries().isEmpty());
        // Keys keep the document's order.
        assertEquals("name", root.getEntries().keySet().iterator().next());
    }

    @Test
    public void aBrokenDocumentGivesNoTree() {
        // One integer element that cannot be read as a number makes the whole result null rather
        // than a partial tree; null input gives null as well.
        assertNull(parse(plist("<dict><key>a</key><integer>x1</integer></dict>")));
        assertNull(parse(null));
    }

    @Test
    public void emailPopupSettingsOfTheWrongTypeStoreNothing() throws Exception {
        SharedPreferences prefs = App.getDefaultPreferences();
        // firstShow holds a string where the request reads a number.
        JsonObject settings = (JsonObject) parse(plist("<dict><key>Settings</key><dict><key>EmailPopup</key><dict>"
                + "<key>enable</key><true/><key>firstShow</key><string>5</string></dict></dict></dict>"));
        try {
            new EmailPopupSettingsRequest().applySettings(settings);
            fail("a string where a number belongs is refused");
        } catch (ClassCastException expected) {
            // nothing is stored
        }
        // Even the enable flag, which precedes the bad value, must not have been written.
        assertFalse(prefs.contains("showEmailPopup"));
    }

    @Test
    public void aRateReviewConfigWithAMissingKeyKeepsTheCachedOne() throws Exception {
        // The rate-review preferences come from the app component; the seeded "json" value stands
        // for an earlier cached config.
        SharedPreferences ratePrefs = App.get().getComponent().getDefaultPreferences();
        ratePrefs.edit().putString("json", "cached").commit();
        JsonObject config = (JsonObject) parse(plist("<dict><key>Event</key><dict><key>dailyShowLimit</key>"
                + "<integer>1</integer></dict><key>Theme</key><dict><key>version</key><string>1</string>"
                + "<key>logoImage</key><string>logo.png</string></dict></dict>"));
        try {
            // The config lacks its Exit and Mail parts, so parsing throws before the cached value
            // can be overwritten.
            new RateReviewConfigRequest().parseConfig(config);
            fail("a config without its Exit and Mail parts is refused");
        } catch (NullPointerException expected) {
            // nothing is stored
        }
        assertEquals("cached", ratePrefs.getString("json", null));
    }

    @Test
    public void theBaseUrlSettingMovesOnlyTheHost() throws Exception {
        String given = "https://appvendor.example/scanner/android/1-3/settings/settings.plist";
        // With the property unset, resolve returns the URL unchanged.
        assertEquals(given, BaseUrls.resolve(given));
        VendorServer server = VendorServer.start();
        System.setProperty(BaseUrls.PROPERTY, server.getBaseUrl());
        try {
            // With the property set, the result is the server's base URL followed by
            // VendorServer.SETTINGS_PATH.
            assertEquals(server.getBaseUrl() + VendorServer.SETTINGS_PATH, BaseUrls.resolve(given));
            // The request reads the stand-in server's plist through the setting.
            new EmailPopupSettingsRequest().loadDataFromNetwork();
            // These values come from the server's plist: the popup is enabled and its next showing
            // is 100.
            assertTrue(App.getDefaultPreferences().getBoolean("showEmailPopup", false));
            assertEquals(100, App.getDefaultPreferences().getInt("showEmailPopupNextTime", 0));
        } finally {
            // Cleared in finally so later tests resolve URLs unchanged even when an assertion
            // fails.
            System.clearProperty(BaseUrls.PROPERTY);
            server.close();
        }
    }
}
