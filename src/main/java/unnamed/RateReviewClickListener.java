/*
 * Passes a dialog button click, with the dialog and button index, to
 * RateReviewDialogFragment.onPositiveClick. create returns a listener bound to the fragment it is
 * given, so the call can be handed to a dialog builder.
 */
package unnamed;

import android.content.DialogInterface;

import com.belrelix.common.impl.fragment.dialog.rate_review.RateReviewDialogFragment;

public final class RateReviewClickListener implements DialogInterface.OnClickListener {
  private final RateReviewDialogFragment fragment;

  private RateReviewClickListener(RateReviewDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(RateReviewDialogFragment fragment) {
    return new RateReviewClickListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.onPositiveClick(dialog, which);
  }
}
