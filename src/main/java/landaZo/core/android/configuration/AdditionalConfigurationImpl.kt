/*
 * Keeps the AdditionalConfiguration flags passed to setConfigurations and reports whether
 * SUPPRESS_FINMB_FILTER is among them. Before any call, the list is empty, so the answer is false.
 */
package landaZo.core.android.configuration

import landaZo.common.configuration.AdditionalConfiguration

internal class AdditionalConfigurationImpl : AdditionalConfigurationProvider {
    internal var configurations: List<AdditionalConfiguration> = emptyList()

    override fun setConfigurations(configurations: List<AdditionalConfiguration>) {
        this.configurations = configurations
    }

    override fun shouldSuppressFinmbFilter(): Boolean =
        configurations.contains(AdditionalConfiguration.SUPPRESS_FINMB_FILTER)
}
