// Stand-in for the comments SDK's landaZo.common.model.StartSSOResponse (the SDK's own module is not in the tree).
package landaZo.common.model

data class StartSSOResponse(val codeA: String?)
