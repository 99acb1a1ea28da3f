package landaZo.core.utils.logger

/**
 * Levels that OWLogger writes, each to the matching android.util.Log method.
 */
enum class OWLogLevel {
    ERROR,
    VERBOSE,
    DEBUG,
    INFO,
    WARN
}
