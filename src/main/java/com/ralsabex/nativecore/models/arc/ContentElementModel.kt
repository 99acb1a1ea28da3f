/*
 * Holds a body element's type and optional subtype.
 */
package com.ralsabex.nativecore.models.arc

open class ContentElementModel(
    @JvmField val type: String,
    @JvmField val subtype: String?,
) {
    /**
     * Sums type's bytes onto 100, so "text" gives 100+116+101+120+116 = 553.
     */
    fun typeForAdapter(): Int {
        var sum = 100
        type.toByteArray().forEach {
            sum += it.toInt()
        }
        return sum
    }
}
