/*
 * Sends a dialog button click to the rate-review fragment's onNegativeClick with the dialog
 * interface and button id unchanged. The private constructor leaves the static create factory as
 * the only way in.
 */
package unnamed;

import android.content.DialogInterface;

import com.belrelix.common.impl.fragment.dialog.rate_review.RateReviewDialogFragment;

public final class RateReviewClickListener2 implements DialogInterface.OnClickListener{
  private final RateReviewDialogFragment fragment;

  private RateReviewClickListener2(RateReviewDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(RateReviewDialogFragment fragment) {
    return new RateReviewClickListener2(fragment);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    fragment.onNegativeClick(dialogInterface, which);
  }
}
