/*
 * Stateless Consumer, shared through getInstance, that deletes the file at a Page.Signature's
 * path; deletePageFiles passes it every signature of a page.
 */
package unnamed;

import com.annimon.stream.function.Consumer;

import com.belrelix.common.core.pojo.Page;

final class PageSignatureDeleter implements Consumer {
    private static final PageSignatureDeleter INSTANCE = new PageSignatureDeleter();

    private PageSignatureDeleter() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Page.Signature signature = (Page.Signature) o;
        FileUtils.deleteFile(signature.path);
    }
}
