/*
 * Forwards every click to the fragment's showSortPopup with the clicked view; instances come only
 * from create, because the constructor is private.
 */
package unnamed;

import android.view.View;

import com.belrelix.common.impl.fragment.fm.FmFragment;

public final class FmClickListener implements View.OnClickListener {

  private final FmFragment fragment;

  private FmClickListener(FmFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(FmFragment fragment) {
    return new FmClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    fragment.showSortPopup(v);
  }
}
