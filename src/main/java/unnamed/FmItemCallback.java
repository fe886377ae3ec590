package unnamed;

import com.belrelix.common.impl.fragment.fm.ScannerBaseFmAdapter;

/**
 * Binder for file-manager view holders that can also be asked to refresh.
 */
public interface FmItemCallback extends ViewHolderBinder<ScannerBaseFmAdapter.FmViewHolder> {

    void refresh();

}
