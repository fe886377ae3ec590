/*
 * Read-only map from alias to a SQL projection term, filled through Builder: qualifiedColumn("t",
 * "files", "name") stores t mapped to files.name AS t.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import java.util.Collections;
import java.util.Map;

public class ColumnProjection {
    private final Map<String, String> columns;

    ColumnProjection(Map<String, String> columns) {
        // unmodifiableMap wraps the builder's map rather than copying it, so later puts on that
        // Builder still show through.
        this.columns = Collections.unmodifiableMap(columns);
    }

    public Map<String, String> getColumns() {
        return columns;
    }

    public static class Builder {
        Map<String, String> columns = new ArrayMap<>();

        public Builder aliasColumn(String alias, String name) {
            // A repeated alias replaces the earlier term.
            columns.put(alias, name + " AS " + alias);
            return this;
        }

        public Builder qualifiedColumn(String alias, String table, String column) {
            return aliasColumn(alias, table + "." + column);
        }

        public ColumnProjection build() {
            return new ColumnProjection(columns);
        }
    }
}
