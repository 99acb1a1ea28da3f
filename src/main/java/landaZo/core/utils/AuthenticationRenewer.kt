/*
 * Recovers the session after a 403 error: it resets local session data, fetches user data again
 * and, if the user was registered and SSO is enabled, asks the SDK manager to renew SSO. A mutex
 * makes concurrent callers run one at a time, and a shared flag lets callers that arrive during a
 * recovery skip repeating it.
 */
package landaZo.core.utils

import android.util.Log
import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.repository.ConfigRepository
import landaZo.core.domain.repository.UserRepository
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/**
 * Runs the authentication recovery only once for concurrent callers by synchronizing
 * the code flow, and renews the SSO if needed.
 */
internal class AuthenticationRenewer @Inject constructor(
  private val sharedPreferencesProvider: SharedPreferencesProvider,
  private val resetLocalSessionDataUseCase: ResetLocalSessionDataUseCase,
  private val userRepository: UserRepository,
  private val configRepository: ConfigRepository,
  private val sdkManager: LandaZoSdkManager
) {
  private var shouldRecoverFromAuthError = false
  private val mutex = Mutex()

  suspend fun recoverFromAuthenticationError() {
    // The flag is set before waiting on the lock, so a caller that arrives mid-recovery has it
    // cleared by that recovery's last step and then skips.
    shouldRecoverFromAuthError = true

    mutex.withLock {
      if (shouldRecoverFromAuthError) {
        OWLogger.log(OWLogLevel.DEBUG, "Recovering from error code 403")

        // These values are read before the reset, so the SSO decision uses the user from before
        // the reset.
        val isUserRegistered = sharedPreferencesProvider.getIsUserRegistered()
        val currentUserId = sharedPreferencesProvider.getUserId()
        resetLocalSessionDataUseCase.execute()
        userRepository.fetchUserData("default")

        renewSSOIfNeeded(isUserRegistered, currentUserId)

        // The flag is cleared only on success, so if an earlier step throws it stays true and the
        // next caller repeats the recovery.
        shouldRecoverFromAuthError = false
      }
    }
  }

  private fun renewSSOIfNeeded(
    isCurrentUserRegistered: Boolean,
    currentUserId: String
  ) {
    if (isCurrentUserRegistered && isSSOEnabled()) {
      Log.d(
        "OpenWebSDK",
        "Triggering `renewSSOAuthentication` after recovering from error code 403"
      )
      sdkManager.renewSSOAuthentication(currentUserId)
    }
  }

  /**
   * A missing init section, a null ssoEnabled or an error response all count as disabled.
   */
  private fun isSSOEnabled() =
    when (val configResponse = configRepository.getExistConfig()) {
      is LandaZoResponse.Success -> configResponse.data.init?.ssoEnabled == true
      is LandaZoResponse.Error -> false
    }
}
