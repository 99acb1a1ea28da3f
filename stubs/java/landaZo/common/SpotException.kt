// Stand-in for the comments SDK's landaZo.common.SpotException (the SDK's own module is not in the tree).
package landaZo.common

open class SpotException(message: String, cause: Throwable? = null) : Exception(message, cause)
