package unnamed;

import com.belrelix.common.core.pojo.Page;

/**
 * Deletes the file of one Page.Signature. It holds no state, so one shared instance serves every
 * call.
 */
final class PageSignatureDeleter implements dkp {
    private static final PageSignatureDeleter INSTANCE = new PageSignatureDeleter();

    private PageSignatureDeleter() {
    }

    public static dkp getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object o) {
        Page.Signature signature = (Page.Signature) o;
        FileUtils.deleteFile(signature.path);
    }
}
