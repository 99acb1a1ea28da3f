/*
 * Finishes an SSO exchange for the given string, then saves the returned user and sets the login
 * status to logged in before returning the mapped response. On an error result, neither step runs
 * and the error is passed back in a new Error.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.login.LoginStatus
import landaZo.common.model.CompleteSSOResponse
import landaZo.core.data.remote.RemoteMapper
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.UserRepository

internal class CompleteSSOUseCase @Inject constructor(
        private val authorizationRepository: AuthorizationRepository,
        private val userRepository: UserRepository
) : BaseUseCase<String, LandaZoResponse<CompleteSSOResponse>>() {

    override suspend fun execute(params: String): LandaZoResponse<CompleteSSOResponse> {
        // The first argument is always the literal "default"; only the second argument varies, and
        // it carries the caller's params.
        return when (val sso = authorizationRepository.completeSSO("default", params)) {
            is LandaZoResponse.Success -> {
                val user = sso.data.user
                userRepository.saveUser(RemoteMapper.UserMapper.toDomain(user))
                // Runs only after saveUser returns, so the user is stored first.
                authorizationRepository.updateLoginStatus(LoginStatus.LOGGEDIN)
                LandaZoResponse.Success(RemoteMapper.AuthMapper.codeBToDomain(sso.data))
            }
            is LandaZoResponse.Error -> LandaZoResponse.Error(sso.error)
        }
    }
}
