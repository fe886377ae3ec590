/*
 * Consumer that appends each element, cast to PreviewSize, to the list given to create.
 * PreviewSizeSelector fills both of its size lists through it.
 */
package unnamed;

import com.annimon.stream.function.Consumer;

import java.util.ArrayList;

final class PreviewListCollector implements Consumer {
    private final ArrayList list;

    private PreviewListCollector(ArrayList list) {
        this.list = list;
    }

    public static Consumer create(ArrayList list) {
        return new PreviewListCollector(list);
    }

    @Override
    public void accept(Object object) {
        list.add((PreviewSize) object);
    }
}
