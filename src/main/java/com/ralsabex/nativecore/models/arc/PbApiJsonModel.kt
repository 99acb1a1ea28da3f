/*
 * Holds a layout, global content with its config, and nested child maps; it is not a data class.
 */
package com.ralsabex.nativecore.models.arc

class PbApiJsonModel (
    val layout: String,
    val globalContent: Any?,
    val globalContentConfig: GlobalContentConfigModel?,
    val children: List<List<Map<String, Any>>>
) {
    /**
     * These operators let callers destructure the model into its four properties in declaration
     * order.
     */
    operator fun component1(): String = layout

    operator fun component2(): Any? = globalContent

    operator fun component3(): GlobalContentConfigModel? = globalContentConfig

    operator fun component4(): List<List<Map<String, Any>>> = children
}
