/*
 * Orders FmFile objects by where their fileId sits in ids: ids [9, 4] ranks file 9 first, and an
 * absent id gets -1, ranking ahead of all listed ones. Every compare scans the list with indexOf.
 */
package unnamed;

import com.belrelix.common.core.pojo.FmFile;

import java.util.ArrayList;
import java.util.Comparator;

final class FileIndexComparator implements Comparator {
    private final ArrayList ids;

    private FileIndexComparator(ArrayList ids) {
        this.ids = ids;
    }

    public static Comparator create(ArrayList ids) {
        return new FileIndexComparator(ids);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        FmFile first = (FmFile) lhs;
        FmFile second = (FmFile) rhs;

        return AppHelper.compareInts(ids.indexOf(first.fileId), ids.indexOf(second.fileId));
    }
}
