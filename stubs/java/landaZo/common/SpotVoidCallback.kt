// Stand-in for the comments SDK's landaZo.common.SpotVoidCallback (the SDK's own module is not in the tree).
package landaZo.common

interface SpotVoidCallback {
    fun onSuccess()

    fun onFailure(exception: SpotException)
}
