package unnamed;

import com.belrelix.common.impl.application.App;

/**
 * {@link DataTask} for getting the cached {@link ExtendedRateReviewConfig} from the device.
 */
public class CachedConfigTask extends DataTask<CachedConfigTask.ConfigResult> {

    /**
     * The task never uses limit itself. It is only passed through into the result.
     */
    private final int limit;

    /**
     * Instantiates a new CachedConfigTask object.
     *
     * @param limit value returned together with the cached {@link ExtendedRateReviewConfig}.
     */
    public CachedConfigTask(int limit) {
        super(ConfigResult.class);
        this.limit = limit;
    }

    @Override
    public ConfigResult loadDataFromNetwork() throws Exception {
        return loadCachedConfig();
    }

    /**
     * Returns the cached {@link ExtendedRateReviewConfig}.
     *
     * @return ConfigResult contains cached {@link ExtendedRateReviewConfig}.
     */
    public ConfigResult loadCachedConfig() throws Exception {
        // Reads the "json" entry written by RateReviewRequest.saveConfig. Before anything is
        // cached, the default passed here is null.
        return new ConfigResult(limit, ExtendedRateReviewConfig.fromJson(
                App.get().getComponent().getDefaultPreferences().getString("json", null)));
    }

    /**
     * Data class contains cached {@link ExtendedRateReviewConfig}.
     */
    public final static class ConfigResult {

        /**
         * Value passed to the task.
         */
        public final int limit;

        /**
         * Cached {@link ExtendedRateReviewConfig}.
         */
        public final ExtendedRateReviewConfig config;

        /**
         * Instantiates a new ConfigResult object.
         */
        public ConfigResult(int limit, ExtendedRateReviewConfig config) {
            this.limit = limit;
            this.config = config;
        }
    }
}
