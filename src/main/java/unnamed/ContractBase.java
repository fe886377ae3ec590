/*
 * Marker interface adding no members to the ProviderContract it extends.
 */
package unnamed;

public interface ContractBase extends ProviderContract {
}
