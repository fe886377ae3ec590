package unnamed;

import com.belrelix.common.core.pojo.Page;

import org.opencv.core.Mat;

/**
 * Base {@link DataTask} for a {@link Page} whose result is a pair of {@link Mat}s.
 */
abstract public class BasePageMatTask extends DataTask<BasePageMatTask.MatPair> {

    /**
     * The page is held by reference and shared with the caller.
     */
    protected final Page page;

    /**
     * Instantiates a new task for the specified {@link Page}.
     *
     * @param page {@link Page} to be processed.
     */
    public BasePageMatTask(Page page) {
        super(MatPair.class);
        this.page = page;
    }

    /**
     * Pair for the {@link Mat}s.
     */
    public static class MatPair {
        public final Mat first;

        public final Mat second;

        /**
         * Instantiates a new MatPair object.
         */
        public MatPair(Mat first, Mat second) {
            // The pair stores the given Mats as they are.
            this.first = first;
            this.second = second;
        }
    }
}
