/*
 * Callback through which a caller asks for a file or folder to be opened.
 */
package unnamed;

import com.belrelix.common.core.pojo.FmFile;

public interface FmFileListener {
    void openFile(FmFile file);
}
