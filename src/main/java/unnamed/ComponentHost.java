package unnamed;

/**
 * An activity or fragment that hosts a component for the fragments inside it.
 */
public interface ComponentHost {

    Object getHostedComponent();
}
