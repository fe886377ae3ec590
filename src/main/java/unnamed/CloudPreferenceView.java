/*
 * Marker view type for the concrete cloud screen; adds nothing to CloudView.
 */
package unnamed;

public interface CloudPreferenceView extends CloudView {


}
