/*
 * Declares the page table's content URI, its column projection map and a URI builder for moving a
 * page within its document. As interface fields they are public static final, built once when the
 * interface initializes from the AUTHORITY_URI inherited through ContractBase.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Map;

public interface PageContract extends ContractBase {

    Uri pageUri = AUTHORITY_URI.buildUpon()
            .appendPath("page").build();

    /**
     * Every aliasColumn call passes the same name twice, covering sixteen page columns.
     */
    Map<String, String> projectionMap = new ColumnProjection.Builder()
            .aliasColumn(BaseColumns._ID, BaseColumns._ID)
            .aliasColumn("document_id", "document_id")
            .aliasColumn("position", "position")
            .aliasColumn("format", "format")
            .aliasColumn("original", "original")
            .aliasColumn("processed", "processed")
            .aliasColumn("no_sign_processed", "no_sign_processed")
            .aliasColumn("color_mode", "color_mode")
            .aliasColumn("brightness", "brightness")
            .aliasColumn("contrast", "contrast")
            .aliasColumn("rotation", "rotation")
            .aliasColumn("crop_data", "crop_data")
            .aliasColumn("manual_mode", "manual_mode")
            .aliasColumn("preset", "preset")
            .aliasColumn("size", "size")
            .aliasColumn("signatures", "signatures")
            .build()
            .getColumns();

    /**
     * Same map instance as projectionMap, not a copy.
     */
    Map<String, String> defaultProjection = PageContract.projectionMap;

    class PageUris {
        /**
         * For example, documentId 3, fromEntityId 10, fromPosition 0 and toPosition 2 give the
         * page URI with the query
         * modifyPosition=true&document_id=3&fromEntityId=10&fromPosition=0&toPosition=2.
         */
        public static Uri modifyPositionUri(long documentId,
                                            long fromEntityId,
                                            int fromPosition,
                                            int toPosition) {
            return PageContract.pageUri.buildUpon()
                    .appendQueryParameter("modifyPosition", "true")
                    .appendQueryParameter("document_id", String.valueOf(documentId))
                    .appendQueryParameter("fromEntityId", String.valueOf(fromEntityId))
                    .appendQueryParameter("fromPosition", String.valueOf(fromPosition))
                    .appendQueryParameter("toPosition", String.valueOf(toPosition))
                    .build();
        }
    }
}
