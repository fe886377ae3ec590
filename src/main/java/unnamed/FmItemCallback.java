package unnamed;

import com.belrelix.common.impl.fragment.fm.ScannerBaseFmAdapter;

/**
 * Receives taps on file-manager rows and on the create-folder tile.
 */
public interface FmItemCallback extends ViewHolderBinder<ScannerBaseFmAdapter.FmViewHolder> {

    void onCreateFolderClick();

}
