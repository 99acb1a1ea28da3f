/*
 * Logs the user out on the server and wipes local session data only when the server reports
 * success.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.repository.AuthorizationRepository

internal class LogoutUseCase @Inject constructor(
    private val authorizationRepository: AuthorizationRepository,
    private val resetLocalSessionDataUseCase: ResetLocalSessionDataUseCase
) {

    suspend fun execute(postId: String?): LandaZoResponse<Unit> {
        // On Error the response is returned unchanged and local session data is kept.
        return authorizationRepository.logout(postId).also {
            if (it is LandaZoResponse.Success) resetLocalSessionDataUseCase.execute()
        }
    }
}
