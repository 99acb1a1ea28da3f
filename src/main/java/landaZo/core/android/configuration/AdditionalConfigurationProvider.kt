/*
 * Contract for storing additional configuration flags and querying the filter-suppression flag.
 */
package landaZo.core.android.configuration

import landaZo.common.configuration.AdditionalConfiguration

interface AdditionalConfigurationProvider {
    fun setConfigurations(configurations: List<AdditionalConfiguration>)
    fun shouldSuppressFinmbFilter(): Boolean
}
