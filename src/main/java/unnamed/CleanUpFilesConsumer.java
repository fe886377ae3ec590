package unnamed;

import com.belrelix.common.core.service.CleanUpService;

import java.io.File;
import java.util.ArrayList;

/**
 * Passes each received File to CleanUpService.addFilePath with the shared list.
 */
public final class CleanUpFilesConsumer implements dkp {
    private final ArrayList files;

    private CleanUpFilesConsumer(ArrayList files) {
        this.files = files;
    }

    public static dkp create(ArrayList files) {
        return new CleanUpFilesConsumer(files);
    }

    @Override
    public void a(Object o) {
        // An argument that is not a File throws ClassCastException.
        CleanUpService.addFilePath(files, (File) o);
    }
}
