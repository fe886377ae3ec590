/*
 * Forwards a view click to the rename dialog fragment's onSubmitClick with the clicked view, so
 * the fragment owns submit handling; create is the only way to build one.
 */
package unnamed;

import android.view.View;

import com.belrelix.common.impl.fragment.dialog.rename_fm_entity.RenameFmEntityDialogFragment;

public final class RenameFmEntityClickListener implements View.OnClickListener{
  private final RenameFmEntityDialogFragment fragment;

  private RenameFmEntityClickListener(RenameFmEntityDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(RenameFmEntityDialogFragment fragment) {
    return new RenameFmEntityClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    fragment.onSubmitClick(v);
  }
}
