/*
 * Enumerates the shared-preferences keys, marks each as encrypted or not, and maps each one to the
 * string actually stored.
 */
package landaZo.core.android.preferences

import java.util.Locale

internal enum class SharedPreferencesKey(val isEncrypted: Boolean = false) {
    IS_MIGRATED(isEncrypted = true),
    AUTH_TOKEN(isEncrypted = true),
    OPENWEB_TOKEN(isEncrypted = true),
    SPOT_ID(isEncrypted = true),
    USER_ID(isEncrypted = true),
    IS_USER_REGISTERED(isEncrypted = true),
    UNIQUE_PAGE_VIEW_ID(isEncrypted = true),
    GUID(isEncrypted = true),
    CASHED_COMMENT_MESSAGE,
    START_CONVERSATION_READING_TIME,
    CONVERSATION_READING_TIME,
    NICKNAME,
    CONFIG,
    AD_CONFIG,
    AB_TEST_GROUPS,
    AB_TEST_VERSIONS,
    USE_WHITE_NAVIGATION_COLOR,
    REPORTED_COMMENTS,
    CONFIG_LANGUAGE;

    /**
     * Two keys have custom names; the rest use the lowercased enum name, e.g. AUTH_TOKEN becomes
     * "auth_token". Locale.ENGLISH keeps the result stable in locales such as Turkish, where "I"
     * lowercases differently.
     */
    val keyName: String
        get() = when (this) {
            REPORTED_COMMENTS -> "reportedComments"
            CASHED_COMMENT_MESSAGE -> "cashed_message"
            else -> name.lowercase(Locale.ENGLISH)
        }

    companion object {
        /**
         * Scans all values linearly and returns null when no keyName matches.
         */
        fun getKeyByValue(value: String): SharedPreferencesKey? =
            values().find { it.keyName == value }

        fun getEncryptedKeys(): List<SharedPreferencesKey> =
            values().filter { it.isEncrypted }
    }
}
