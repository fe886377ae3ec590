package unnamed;

import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reads what an export covers: the documents of a file manager selection, or the chosen pages of
 * one document.
 */
final class ExportFileLoader {

    private ExportFileLoader() {
    }

    /**
     * With isFileIds the ids are files: every document among them or inside the selected folders,
     * in selection order, with all its pages. Otherwise the ids are pages of one document, which
     * comes back alone, holding only those pages in their document order. Folders are left out.
     */
    static FmFile.FmFileList loadDocuments(boolean isFileIds, ArrayList<Long> ids) throws Exception {
        final FmFile.FmFileList documents = new FmFile.FmFileList();
        if (ids == null || ids.isEmpty()) {
            return documents;
        }
        if (isFileIds) {
            final FmFile.FmFileList files = new FmFile.FmFileList();
            AppHelper.gatherAndSort(files, ids, true, true);
            for (FmFile file : files) {
                if (!file.isFolder) {
                    documents.add(file);
                }
            }
        } else {
            final FmFile document = AppHelper.createFileFromPages(ids);
            if (document != null) {
                Collections.sort(document.pages, new Comparator<Page>() {
                    @Override
                    public int compare(Page lhs, Page rhs) {
                        return AppHelper.compareInts(lhs.position, rhs.position);
                    }
                });
                documents.add(document);
            }
        }
        return documents;
    }

    /**
     * The pages of loadDocuments, one list in export order.
     */
    static Page.PageList loadPages(boolean isFileIds, ArrayList<Long> ids) throws Exception {
        final Page.PageList pages = new Page.PageList();
        for (FmFile document : loadDocuments(isFileIds, ids)) {
            pages.addAll(document.pages);
        }
        return pages;
    }
}
