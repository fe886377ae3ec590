package unnamed;

/**
 * The activity-level component that view components depend on.
 */
public interface FeatureComponent {
}
