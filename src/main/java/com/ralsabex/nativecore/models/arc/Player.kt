/*
 * Wraps the integer video id of a player.
 */
package com.ralsabex.nativecore.models.arc

data class Player(
    val videoId: Int
)
