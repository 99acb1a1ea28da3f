package landaZo.core.domain.exceptions

/**
 * A call needs the spot id and the auth token that init and the SSO flow store, and they are not
 * there yet.
 */
class SdkNotInitializedException :
    Exception("The SDK is not initialized: call init with a spot id before this call")
