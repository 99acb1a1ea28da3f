/*
 * Stores app settings and session values in two Android preference files: a plain one and an
 * encrypted one that is opened lazily with an AES-256 master key. Each SharedPreferencesKey's
 * isEncrypted flag decides which file the private set, get and remove helpers use, so the public
 * methods just pass a key and a value. One instance is shared through getInstance.
 * migrateToEncryptedSharedPreferencesIfNeeded moves entries for encrypted keys out of the plain
 * file and records a flag so the move runs only once. Reads return a typed default when a key is
 * absent, and reported comments are kept as a JSON string.
 */
package landaZo.core.android.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/** Wrapper for Android Preferences */

internal class SharedPreferencesManager private constructor(context: Context) : SharedPreferencesProvider {

    companion object {
        private const val NAME = "LandaZoSharedPrefs"
        private const val NAME_ENCRYPTED = "LandaZoEncryptedSharedPrefs"

        /**
         * Volatile makes a newly assigned instance visible to other threads; creation itself is
         * guarded by the Synchronized getInstance.
         */
        @Volatile
        private var sInstance: SharedPreferencesManager? = null

        /**
         * Synchronized, so only one instance is ever built; the context from the first call is
         * kept, and contexts passed on later calls are ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SharedPreferencesManager {
            if (sInstance == null) {
                sInstance = SharedPreferencesManager(context)
            }
            return sInstance!!
        }
    }

    /**
     * Opened eagerly in the constructor, in private mode.
     */
    private val sp: SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    /**
     * Built on first access, so the master key and the encrypted file are only set up once an
     * encrypted key is read or written, or once migration runs.
     */
    private val esp: SharedPreferences by lazy {
        // Returns the alias of the keystore master key, creating the key if it does not exist yet.
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        EncryptedSharedPreferences.create(
            NAME_ENCRYPTED,
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Moves values whose keys are marked encrypted from the plain file to the encrypted file,
     * removing each one from the plain file after it is copied.
     */
    override fun migrateToEncryptedSharedPreferencesIfNeeded() {
        // The flag lives in the encrypted file, so calling this touches esp and forces its
        // creation even when the migration has already run.
        if (esp.getBoolean(SharedPreferencesKey.IS_MIGRATED, false)) return

        OWLogger.log(OWLogLevel.DEBUG, "Migrate SharedPrefs to EncryptedSharedPrefs")
        // Plain-file entries whose names are not in this list stay where they are.
        val encryptedKeys = SharedPreferencesKey.getEncryptedKeys().map { it.keyName }
        sp.all.filter {
            encryptedKeys.contains(it.key)
        }.forEach { entry ->
            val key = SharedPreferencesKey.getKeyByValue(entry.key)
            key?.let {

                // The key is marked encrypted, so the value is written straight to esp rather than
                // through the routing helper.
                esp.set(key, entry.value)
                sp.remove(key)
            }
        }

        // The flag is written only after the loop, so if an earlier step throws, the whole
        // migration runs again on the next call.
        esp.set(SharedPreferencesKey.IS_MIGRATED, true)
    }

    /**
     * shouldCommit chooses the setAndCommit extension over plain set; the save methods in this
     * class pass true only for some keys.
     */
    private fun set(
        key: SharedPreferencesKey,
        value: Any?,
        shouldCommit: Boolean = false
    ) {
        val sharedPreferences = if (key.isEncrypted) esp else sp
        if (shouldCommit) {
            sharedPreferences.setAndCommit(key, value)
        } else {
            sharedPreferences.set(key, value)
        }
    }

    /**
     * T is taken from the default value, so a String default such as "" reads with getString. A
     * null default needs an explicit type such as get<String>. Any type outside the five handled
     * ones gives null.
     */
    private inline fun <reified T : Any> get(key: SharedPreferencesKey, defValue: T?): Any? {
        val sharedPreferences = if (key.isEncrypted) esp else sp
        val keyName = key.keyName
        // Reads the value with the getter matching the default value's type
        return when (T::class) {
            String::class -> sharedPreferences.getString(keyName, defValue as String?)
            // For Int, Boolean, Float and Long a null default would fail this cast; callers pass
            // non-null defaults for these types.
            Int::class -> sharedPreferences.getInt(keyName, defValue as Int)
            Boolean::class -> sharedPreferences.getBoolean(keyName, defValue as Boolean)
            Float::class -> sharedPreferences.getFloat(keyName, defValue as Float)
            Long::class -> sharedPreferences.getLong(keyName, defValue as Long)
            else -> null
        }
    }

    /**
     * The same isEncrypted routing as set and get, so an entry is removed from the file it was
     * written to.
     */
    private fun remove(key: SharedPreferencesKey) {
        val sharedPreferences = if (key.isEncrypted) esp else sp
        sharedPreferences.remove(key)
    }

    override fun saveAuthToken(token: String) {
        set(SharedPreferencesKey.AUTH_TOKEN, token)
    }

    override fun saveOpenwebToken(token: String) {
        set(SharedPreferencesKey.OPENWEB_TOKEN, token)
    }

    override fun saveSpotId(spotId: String) {
        set(SharedPreferencesKey.SPOT_ID, spotId, true)
    }

    /**
     * The nickname is cleared whenever the stored user id differs from the new one. For example,
     * with the stored id absent (read as "") and a new id of "u1", the nickname is removed and
     * then "u1" is saved.
     */
    override fun saveUserId(userId: String) {
        if (isNewGuestUser(userId)) {
            removeNickname()
        }
        set(SharedPreferencesKey.USER_ID, userId)
    }

    override fun saveIsUserRegistered(isRegistered: Boolean) {
        set(SharedPreferencesKey.IS_USER_REGISTERED, isRegistered)
    }

    override fun savePageViewId(pageViewId: String) {
        set(SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID, pageViewId, true)
    }

    override fun saveUseWhiteNavigationColor(useWhiteNavigationColor: Boolean) {
        set(SharedPreferencesKey.USE_WHITE_NAVIGATION_COLOR, useWhiteNavigationColor, true)
    }

    override fun saveStartReadingTime(startTime: Long) {
        set(SharedPreferencesKey.START_CONVERSATION_READING_TIME, startTime, true)
    }

    override fun saveConversationReadingTime(timeInSec: Long) {
        set(SharedPreferencesKey.CONVERSATION_READING_TIME, timeInSec, true)
    }

    override fun saveGuid(guid: String) {
        set(SharedPreferencesKey.GUID, guid)
    }

    /**
     * If serialization throws, the stack trace is printed and nothing is stored.
     */
    override fun saveReportedComments(reportedComments: HashMap<String, Boolean>) {
        try {
            val json = Gson().toJson(reportedComments)
            set(SharedPreferencesKey.REPORTED_COMMENTS, json, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cashedCommentMessage(message: String?) {
        set(SharedPreferencesKey.CASHED_COMMENT_MESSAGE, message)
    }

    override fun saveNickname(nickname: String) {
        set(SharedPreferencesKey.NICKNAME, nickname, true)
    }

    override fun saveConfig(config: String) {
        set(SharedPreferencesKey.CONFIG, config)
    }

    override fun saveAdConfig(adConfig: String?) {
        set(SharedPreferencesKey.AD_CONFIG, adConfig)
    }

    override fun saveAbTestGroups(abTestGroups: String) {
        set(SharedPreferencesKey.AB_TEST_GROUPS, abTestGroups)
    }

    override fun saveAbTestVersions(abTestVersions: String) {
        set(SharedPreferencesKey.AB_TEST_VERSIONS, abTestVersions)
    }

    override fun saveAppLanguage(lang: String) {
        set(SharedPreferencesKey.CONFIG_LANGUAGE, lang)
    }

    override fun getUserId(): String {
        // The null check covers a null result from getString; the cast then returns a non-null
        // String.
        return (get(SharedPreferencesKey.USER_ID, "") ?: "") as String
    }

    override fun getIsUserRegistered(): Boolean {
        return get(SharedPreferencesKey.IS_USER_REGISTERED, false) as Boolean
    }

    private fun isNewGuestUser(currentUserId: String): Boolean {
        return getUserId() != currentUserId
    }

    override fun getAuthToken(): String {
        return (get(SharedPreferencesKey.AUTH_TOKEN, "") ?: "") as String
    }

    override fun getOpenwebToken(): String {
        return (get(SharedPreferencesKey.OPENWEB_TOKEN, "") ?: "") as String
    }

    override fun getSpotId(): String {
        return (get(SharedPreferencesKey.SPOT_ID, "") ?: "") as String
    }

    /**
     * "en" is returned when no language has been saved.
     */
    override fun getAppLanguage(): String {
        return get(SharedPreferencesKey.CONFIG_LANGUAGE, "en") as String
    }

    /**
     * Joins the spot id and the post id with an underscore, for example spot "s1" and post "42"
     * give "s1_42". With no spot id saved the result is "_42".
     */
    override fun getConversationId(postId: String): String {
        return "${getSpotId()}_$postId"
    }

    override fun getCashedCommentMessage(): String? {
        return get<String>(SharedPreferencesKey.CASHED_COMMENT_MESSAGE, null) as String?
    }

    override fun getStartReadingTime(): Long {
        return get(SharedPreferencesKey.START_CONVERSATION_READING_TIME, 0L) as Long
    }

    override fun getConversationReadingTime(): Long {
        return get(SharedPreferencesKey.CONVERSATION_READING_TIME, 0L) as Long
    }

    override fun getGuid(): String {
        return (get(SharedPreferencesKey.GUID, "") ?: "") as String
    }

    override fun getPageViewId(): String {
        return (get(SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID, "") ?: "") as String
    }

    override fun getConfig(): String {
        return (get(SharedPreferencesKey.CONFIG, "") ?: "") as String
    }

    override fun getAdConfig(): String? {
        return get<String>(SharedPreferencesKey.AD_CONFIG, null) as String?
    }

    override fun getAbTestGroups(): String {
        return (get(SharedPreferencesKey.AB_TEST_GROUPS, "") ?: "") as String
    }

    override fun getAbTestVersions(): String {
        return (get(SharedPreferencesKey.AB_TEST_VERSIONS, "") ?: "") as String
    }

    override fun getUseWhiteNavigationColor(): Boolean {
        return get(SharedPreferencesKey.USE_WHITE_NAVIGATION_COLOR, false) as Boolean
    }

    /**
     * The JSON string written by saveReportedComments is parsed back into a map. An empty map is
     * returned when nothing is stored or the data cannot be parsed.
     */
    override fun getReportedComments(): HashMap<String, Boolean> {
        val json: String = get(SharedPreferencesKey.REPORTED_COMMENTS, "") as String
        var reportedComments: HashMap<String, Boolean>? = null
        try {
            // Gson builds a raw HashMap, and the cast to String to Boolean is unchecked. The types
            // of the entries are set by how Gson parsed the JSON, not checked here.
            reportedComments = Gson().fromJson<HashMap<*, *>>(
                json,
                HashMap::class.java
            ) as HashMap<String, Boolean>?
        } catch (e: Exception) {
            // empty data, do nothing till we override it once
        }
        // Gson gives null for the empty default string, so this also covers the case where nothing
        // has been saved.
        return reportedComments ?: HashMap()
    }

    override fun getNickname(): String {
        return (get(SharedPreferencesKey.NICKNAME, "") ?: "") as String
    }

    override fun removeNickname() {
        remove(SharedPreferencesKey.NICKNAME)
    }

    override fun removeAuthToken() {
        remove(SharedPreferencesKey.AUTH_TOKEN)
    }

    override fun removePageViewId() {
        remove(SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID)
    }

    override fun removeConversationReadingTime() {
        remove(SharedPreferencesKey.CONVERSATION_READING_TIME)
    }

    override fun removeConfig() {
        remove(SharedPreferencesKey.CONFIG)
    }

    override fun removeAdConfig() {
        remove(SharedPreferencesKey.AD_CONFIG)
    }

    override fun removeAbTestGroups() {
        remove(SharedPreferencesKey.AB_TEST_GROUPS)
    }

    override fun removeReportedComments() {
        remove(SharedPreferencesKey.REPORTED_COMMENTS)
    }

    /**
     * Only the plain file is passed to clear here; entries in esp are not touched by this call.
     */
    override fun clear() {
        sp.clear()
    }
}
