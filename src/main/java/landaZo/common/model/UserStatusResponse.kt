/*
 * Wraps a UserStatus value in a response type for internal use.
 */
package landaZo.common.model

import landaZo.common.UserStatus

internal data class UserStatusResponse(val userStatus: UserStatus)
