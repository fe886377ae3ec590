/*
 * Preview contract for edit mode with its title, the page panel state and thumbnail placement
 * during transitions.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface PreviewView extends ColorPagesView {

    void setEditMode(boolean enabled, String title);

    void setThumbBounds(int x, int y, int w, int h);

    void setPageOpened(boolean opened);

    void showThumbnail(int x, int y, int w, int h, Drawable drawable, String processed);

}
