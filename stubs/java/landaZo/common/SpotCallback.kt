// Stand-in for the comments SDK's landaZo.common.SpotCallback (the SDK's own module is not in the tree).
package landaZo.common

interface SpotCallback<T> {
    fun onSuccess(response: T)

    fun onFailure(exception: SpotException)
}
