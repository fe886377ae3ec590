/*
 * Supplies the class lists and the RoboSpice CacheManager used by the application component.
 * provideReadClasses and provideWriteClasses each build a fresh list of types. provideParser
 * registers two in-memory ParserFactory persisters on a new CacheManager: one for the read types,
 * caching up to 1024 entries per type, and one for the write types, caching a single entry per
 * type.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.octo.android.robospice.persistence.CacheManager;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;

import java.util.ArrayList;
import java.util.List;

public class ClassListModule {

    private final Application application;

    public ClassListModule(Application application) {
        this.application = application;
    }

    List<Class<?>> provideReadClasses() {
        ArrayList<Class<?>> at = new ArrayList<>();
        at.add(Boolean.class);
        at.add(String.class);
        at.add(String[].class);
        at.add(TrackingStringMap.class);
        at.add(Integer.class);
        at.add(Uri.class);
        at.add(BasePageMatTask.MatPair.class);
        at.add(LoadMatInfoTask.ImageInfo.class);
        at.add(Folder.class);
        at.add(Page.PageList.class);
        at.add(CachedConfigTask.ConfigResult.class);
        // registerPrimitives adds no classes, so the list holds the eleven types above plus the
        // cursor wrapper when it loads.
        ClassListUtils.registerPrimitives(at);
        try {
            // This nested framework class can only be loaded by name; if it is absent, the stack
            // trace is printed and the list is returned without it.
            at.add(Class.forName("android.content.ContentResolver$CursorWrapperInner"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return at;
    }

    List<Class<?>> provideWriteClasses() {
        ArrayList<Class<?>> at = new ArrayList<>();
        at.add(LoadImageTask.LoadResult.class);
        at.add(MoveFilesToFolderTask.IdList.class);
        at.add(LoadSignatureTask.SignatureResult.class);
        at.add(OperationResult.class);
        at.add(Page.class);
        at.add(BaseSaveDocumentRequest.DocCreationData.class);
        at.add(BaseSaveDocumentRequest.DocCreationData[].class);
        at.add(Intent.class);
        at.add(FolderResult.class);
        at.add(RotatePageTask.RotateResult.class);
        // registerDocuments adds no classes, so this list holds exactly the ten types above.
        ClassListUtils.registerDocuments(at);
        return at;
    }

    CacheManager provideParser(List<Class<?>> readClasses,
                                List<Class<?>> writeClasses) {

        CacheManager parser = new CacheManager();
        // The number is each type's LruCache capacity: a read type keeps up to 1024 entries, a
        // write type keeps only its latest one.
        parser.addPersister(new ParserFactory(application, readClasses, 1024));
        parser.addPersister(new ParserFactory(application, writeClasses, 1));
        return parser;
    }
}
