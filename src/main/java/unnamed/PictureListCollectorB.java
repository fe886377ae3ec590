/*
 * Consumer that appends each stream element, cast to PreviewSize, to the list given to create. It
 * keeps that list itself, so the caller sees every addition.
 */
package unnamed;

import com.annimon.stream.function.Consumer;

import java.util.ArrayList;

final class PictureListCollectorB implements Consumer {
    private final ArrayList list;

    private PictureListCollectorB(ArrayList list) {
        this.list = list;
    }

    public static Consumer create(ArrayList list) {
        return new PictureListCollectorB(list);
    }

    @Override
    public void accept(Object size) {
        list.add((PreviewSize) size);
    }
}
