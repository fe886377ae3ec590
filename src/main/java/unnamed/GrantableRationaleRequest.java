package unnamed;

/**
 * A held-back permission request that also remembers its action: grant runs it once the
 * permission is given.
 */
public interface GrantableRationaleRequest extends RationaleRequest {

    void grant();
}
