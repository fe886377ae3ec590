/*
 * Concrete provider that uses the base provider's behaviour unchanged.
 */
package com.belrelix.common.core.db;

public class ProjectContentProvider extends BaseContentProvider {

    static final class ProjectUriMatcher extends BaseContentProvider.ProviderUriMatcher {
    }
}
