/*
 * Immutable menu entry with a name, detail text and an optional image id.
 */
package com.dalralio.app.member.model.response

data class MenuData (
    val name: String,
    val detail: String,
    val imageId: Int? = null
)
