package landaZo.core.domain.model

/**
 * Keys of the texts that the config's "translation_text_overrides" replaces, per language. No
 * key is read in this module yet.
 */
enum class TranslationTextOverrides
