package unnamed;

/**
 * A permission request held back while the screen explains why it is needed; proceed asks for
 * the permission.
 */
public interface RationaleRequest {

    void proceed();
}
