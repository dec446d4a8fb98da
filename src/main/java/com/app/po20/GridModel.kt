/*
 * Immutable grid row, which the adapter's diffing matches by pac.
 */
package com.app.po20

data class GridModel(
    val title: String,
    val pac: String,
    val thumb: String,
    val time: Long,
)
