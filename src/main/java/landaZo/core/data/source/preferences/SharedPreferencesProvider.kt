/*
 * Declares the persisted-state contract for the SDK: identity values, auth and other tokens, UI
 * flags, a cached comment draft, reported-comment flags, reading-time counters and raw config,
 * ad-config and A/B strings. Implementers own the storage, and callers work through save, get and
 * remove methods for each key. Nullability differs from key to key, so each getter's return type
 * shows whether absence can reach the caller.
 */
package landaZo.core.data.source.preferences

import java.util.HashMap

internal interface SharedPreferencesProvider {
    fun clear()

    fun migrateToEncryptedSharedPreferencesIfNeeded()

    fun saveSpotId(spotId: String)
    fun getSpotId(): String

    fun saveAppLanguage(lang: String)
    fun getAppLanguage(): String?

    fun saveGuid(guid: String)
    fun getGuid(): String
    fun saveUserId(userId: String)
    fun getUserId(): String
    fun saveAuthToken(token: String)
    fun getAuthToken(): String
    fun removeAuthToken()
    fun saveOpenwebToken(token: String)
    fun getOpenwebToken(): String

    fun getConversationId(postId: String): String

    fun saveUseWhiteNavigationColor(useWhiteNavigationColor: Boolean)
    fun getUseWhiteNavigationColor(): Boolean

    fun saveNickname(nickname: String)
    fun getNickname(): String?
    fun removeNickname()
    fun saveIsUserRegistered(isRegistered: Boolean)
    fun getIsUserRegistered(): Boolean
    fun removePageViewId()
    /**
     * The draft getter and setter are named differently. The setter accepts null, and the getter
     * may return null.
     */
    fun getCashedCommentMessage(): String?
    fun cashedCommentMessage(message: String?)
    fun saveReportedComments(reportedComments: HashMap<String, Boolean>)
    fun removeReportedComments()

    /**
     * This getter is nullable, unlike several others, so callers must handle a map that was never
     * saved or was removed.
     */
    fun getReportedComments(): HashMap<String, Boolean>?


    fun saveStartReadingTime(startTime: Long)
    fun getStartReadingTime(): Long
    fun saveConversationReadingTime(timeInSec: Long)
    fun getConversationReadingTime(): Long
    fun removeConversationReadingTime()
    fun savePageViewId(pageViewId: String)
    fun getPageViewId(): String

    fun saveConfig(config: String)
    fun getConfig(): String
    fun removeConfig()

    fun saveAdConfig(adConfig: String?)
    fun getAdConfig(): String?
    fun removeAdConfig()

    fun saveAbTestGroups(abTestGroups: String)
    fun getAbTestGroups(): String
    fun removeAbTestGroups()

    fun saveAbTestVersions(abTestVersions: String)
    fun getAbTestVersions(): String
}
