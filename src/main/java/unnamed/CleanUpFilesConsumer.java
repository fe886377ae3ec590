/*
 * Adapts CleanUpService.addFilePath to a stream Consumer, passing the list captured by create
 * together with each accepted element.
 */
package unnamed;

import com.annimon.stream.function.Consumer;

import com.belrelix.common.core.service.CleanUpService;

import java.io.File;
import java.util.ArrayList;

public final class CleanUpFilesConsumer implements Consumer {
    private final ArrayList files;

    private CleanUpFilesConsumer(ArrayList files) {
        this.files = files;
    }

    public static Consumer create(ArrayList files) {
        return new CleanUpFilesConsumer(files);
    }

    /**
     * Elements must be Files, otherwise the cast throws ClassCastException.
     */
    @Override
    public void accept(Object o) {
        CleanUpService.addFilePath(files, (File) o);
    }
}
