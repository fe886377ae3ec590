/*
 * Root content URI of the provider, plus the standard BaseColumns names.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public interface ProviderContract extends BaseColumns {

    Uri AUTHORITY_URI = Uri.parse("content://com.belrelix.iscanner.pro.provider");
}
