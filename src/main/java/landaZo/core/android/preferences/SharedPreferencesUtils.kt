/*
 * Extension helpers that read and write SharedPreferences by SharedPreferencesKey instead of raw
 * strings, translating each key through keyName. Writes go through edit, which applies
 * asynchronously, or through editAndCommit, which commits synchronously.
 */
package landaZo.core.android.preferences

import android.content.SharedPreferences

internal inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
    val editor = this.edit()
    operation(editor)
    editor.apply()
}

internal inline fun SharedPreferences.editAndCommit(operation: (SharedPreferences.Editor) -> Unit) {
    val editor = this.edit()
    operation(editor)
    editor.commit()
}

/**
 * Dispatches on the runtime type of value. A null, or any other type such as a Double or a Set,
 * matches no branch, so nothing is written and the old value stays.
 */
internal operator fun SharedPreferences.set(sharedPreferencesKey: SharedPreferencesKey, value: Any?) {
    val tag = sharedPreferencesKey.keyName
    when (value) {
        is String -> edit { it.putString(tag, value) }
        is Int -> edit { it.putInt(tag, value) }
        is Boolean -> edit { it.putBoolean(tag, value) }
        is Float -> edit { it.putFloat(tag, value) }
        is Long -> edit { it.putLong(tag, value) }
    }
}

/**
 * Same dispatch as set, but it commits synchronously on the calling thread, so the value is
 * persisted when this returns. The Boolean result of commit is discarded.
 */
internal fun SharedPreferences.setAndCommit(
    sharedPreferencesKey: SharedPreferencesKey,
    value: Any?
) {
    val tag = sharedPreferencesKey.keyName
    when (value) {
        is String -> editAndCommit { it.putString(tag, value) }
        is Int -> editAndCommit { it.putInt(tag, value) }
        is Boolean -> editAndCommit { it.putBoolean(tag, value) }
        is Float -> editAndCommit { it.putFloat(tag, value) }
        is Long -> editAndCommit { it.putLong(tag, value) }
    }
}

/**
 * These readers return defValue when the key is absent. Reading a key stored with a different type
 * throws ClassCastException, as the platform getters do.
 */
internal fun SharedPreferences.getString(
    sharedPreferencesKey: SharedPreferencesKey,
    defValue: String?
): String? = getString(sharedPreferencesKey.keyName, defValue)

internal fun SharedPreferences.getBoolean(
    sharedPreferencesKey: SharedPreferencesKey,
    defValue: Boolean
): Boolean = getBoolean(sharedPreferencesKey.keyName, defValue)

internal fun SharedPreferences.getInt(
    sharedPreferencesKey: SharedPreferencesKey,
    defValue: Int
): Int = getInt(sharedPreferencesKey.keyName, defValue)

internal fun SharedPreferences.getFloat(
    sharedPreferencesKey: SharedPreferencesKey,
    defValue: Float
): Float = getFloat(sharedPreferencesKey.keyName, defValue)

internal fun SharedPreferences.getLong(
    sharedPreferencesKey: SharedPreferencesKey,
    defValue: Long
): Long = getLong(sharedPreferencesKey.keyName, defValue)

internal fun SharedPreferences.remove(sharedPreferencesKey: SharedPreferencesKey) {
    val tag = sharedPreferencesKey.keyName
    edit {
        it.remove(tag)
        it.apply()
    }
}

internal fun SharedPreferences.clear() {
    edit {
        it.clear()
        it.apply()
    }
}
