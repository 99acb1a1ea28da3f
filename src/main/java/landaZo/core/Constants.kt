/*
 * Holds the fixed values shared across the core module: gateway and CDN base URLs, HTTP header
 * names, sort and rank keywords, paging sizes, intent extra keys, image-loading settings and a
 * permission list for images. Every member except that permission list is a compile-time constant.
 */
package landaZo.core

import android.Manifest

object Constants {
    const val BASE_URL = "https://mobile-gw.example/"
    /**
     * Header names are all lowercase except USER_AGENT_HEADER, which keeps the standard
     * capitalised form.
     */
    const val PLATFORM_HEADER = "x-platform"
    const val OPENWEB_TOKEN_HEADER = "x-openweb-token"
    const val PUBLISHER_APP_VERSION_HEADER = "x-app-version"
    const val SPOT_HEADER = "x-spot-id"
    const val PUBLISHER_APP_SCHEME_HEADER = "x-app-scheme"
    const val POST_HEADER = "x-post-id"
    const val AUTHORIZATION_HEADER = "authorization"
    const val PLATFORM_VERSION_HEADER = "x-platform-version"
    const val MOBILE_GW_VERSION_HEADER = "x-moblie-gw-version"
    const val GW_VERSION = "v1.0.0"
    const val SDK_VERSION_HEADER = "x-sdk-version"
    const val PAGE_VIEW_ID_HEADER = "x-landazo-page-view-id"
    const val GUID_HEADER = "x-guid"
    const val USER_AGENT_HEADER = "User-Agent"
    const val MILLIS_IN_ONE_SECOND: Long = 1000
    const val TIMEOUT = 30L

    const val SORT_BY_NEWEST = "newest"
    const val SORT_BY_OLDEST = "oldest"
    const val SORT_BY_BEST = "best"

    const val RANK_LIKE = "like"
    const val RANK_DISLIKE = "dislike"
    const val RANK_LIKE_TOGGLE = "toggle-like"
    const val RANK_DISLIKE_TOGGLE = "toggle-dislike"

    /**
     * Page sizes differ: 16 for top-level comments versus 15 for replies.
     */
    const val COUNT_COMMENTS_ON_PAGE = 16
    const val COUNT_REPLIES_ON_PAGE = 15
    const val NO_ALERT_DIALOG_TITLE = -1
    const val COMMENT_DEPTH = 2
    const val REPLY_DEPTH = 1

    const val DEFAULT_CONVERSATION_ID = "default"

    const val EXTRA_IS_REDIRECTED_FROM_PRE_CONVERSATION =
        "extra_is_redirected_from_pre_conversation"
    const val EXTRA_USER_ID = "extra_user_id"
    const val EXTRA_USER_ACTION = "userActionType"
    const val EXTRA_COMMENT = "comment"
    const val EXTRA_EDIT_COMMENT_INFO = "edit comment info"
    const val EXTRA_REPLY_COMMENT_INFO = "reply comment info"
    const val EXTRA_CREATE_COMMENT_INFO = "create comment info"
    const val EXTRA_CONVERSATION_OPTIONS = "conversation_options"
    const val WEB_VIEW_ADS_AB_TEST_NAME = "56"
    const val DEFAULT_CONFIG_REFRESH_TIME = 21600L


    /**
     * Each path segment ends with a slash, and so does each base URL. They can be concatenated
     * directly, as in BASE_CLOUDINARY_URL + FONT_AWESOME_PATH.
     */
    const val FONT_AWESOME_VERSION_PATH = "v5.15.2/"
    const val BASE_CLOUDINARY_URL = "https://images.example/image/upload/"
    const val FONT_AWESOME_PATH = "font-awesome/"
    const val CLOUDINARY_ICON_PREFIX = "f_png/"
    const val IMAGE_MAX_HEIGHT = 180
    const val IMAGE_LOADING_OPACITY = 0.4f // 40%

    const val RETRY_TIMES = 3
    /**
     * Declared with val rather than const because a List cannot be a compile-time constant. It is
     * built once, when the object is first initialised.
     */
    val NEEDED_PERMISSIONS_FOR_IMAGE = listOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    const val CDN_BASE_URL = "https://static-cdn.example/production/"
    const val ICONS_PATH = "icons/"
    const val AVATAR_URL = "avatars/"
    const val CUSTOM_PATH = "custom/"
    const val CLOUDINARY_API_KEY = "YOUR_CLOUDINARY_API_KEY"
}
