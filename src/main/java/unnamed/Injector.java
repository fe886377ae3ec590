/*
 * Single-method contract that fills the injected members of a ReviewFacade.
 */
package unnamed;

public interface Injector {
    void inject(ReviewFacade facade);
}
