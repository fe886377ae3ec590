/*
 * Consumer made through create that keeps one uri map and hands the map and each accepted uri to
 * ImportActivity.putUriKey, so a stream of uris fills that shared map.
 */
package unnamed;

import android.net.Uri;

import com.annimon.stream.function.Consumer;
import com.belrelix.common.impl.activity.importpdf.ImportActivity;

import java.util.HashMap;

/**
 * Puts each shared uri into the import map with no password yet.
 */
public final class ImportUriConsumer implements Consumer<Uri> {
    private final HashMap<Uri, String> uriMap;

    private ImportUriConsumer(HashMap<Uri, String> uriMap) {
        this.uriMap = uriMap;
    }

    public static Consumer<Uri> create(HashMap<Uri, String> uriMap) {
        return new ImportUriConsumer(uriMap);
    }

    @Override
    public void accept(Uri uri) {
        ImportActivity.putUriKey(uriMap, uri);
    }
}
