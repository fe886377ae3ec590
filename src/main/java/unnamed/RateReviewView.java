/*
 * Empty view contract, so the rate-review presenter relies only on the base view.
 */
package unnamed;

public interface RateReviewView extends BaseFmDetailView {
}
