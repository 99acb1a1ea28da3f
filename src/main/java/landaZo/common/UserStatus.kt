/*
 * Represents sign-in state: a guest, or an SSO-signed-in user carrying their ID.
 */
package landaZo.common

sealed class UserStatus {
  object Guest : UserStatus()
  data class SSOLoggedIn(val userId: String) : UserStatus()
}
