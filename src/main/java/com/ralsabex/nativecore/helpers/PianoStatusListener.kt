package com.ralsabex.nativecore.helpers

import android.util.Log
import com.ralsabex.nativecore.User

/**
 * Keeps Piano in step with sign-in: on login or logout the cached Piano user ref belongs to the
 * previous account, so it is dropped, and with a signed-in account the store purchases are synced
 * to Piano again.
 */
class PianoStatusListener(val helper: PianoHelper) : User.StatusListener {
    override fun onChange(account: User.Account?) {
        Log.d(PianoHelper.TAG, "User status changed, account? ${account != null}")
        helper.clearPrefs()
        if (account != null) {
            helper.checkInventory()
        }
    }
}
