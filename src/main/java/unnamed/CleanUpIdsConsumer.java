/*
 * Adapts CleanUpService.countDeleted to a stream Consumer, passing the int array captured by
 * create together with each accepted String.
 */
package unnamed;

import com.annimon.stream.function.Consumer;

import com.belrelix.common.core.service.CleanUpService;

public final class CleanUpIdsConsumer implements Consumer {
    private final int[] ids;

    private CleanUpIdsConsumer(int[] ids) {
        this.ids = ids;
    }

    public static Consumer create(int[] ids) {
        return new CleanUpIdsConsumer(ids);
    }


    /**
     * Elements that are not Strings fail the cast.
     */
    @Override
    public void accept(Object o) {
        CleanUpService.countDeleted(ids, (String) o);
    }
}
