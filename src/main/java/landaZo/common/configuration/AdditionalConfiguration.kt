package landaZo.common.configuration

/**
 * Additional configuration options.
 */
enum class AdditionalConfiguration {
  /**
   * The trailing semicolon is optional while the enum has no members.
   */
  SUPPRESS_FINMB_FILTER;
}
