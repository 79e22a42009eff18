/*
 * A data class, so equals, hashCode and copy are built from its three values, all of them non-null
 * Kotlin strings.
 */
package com.alvaVan.cultism.bean

data class LegacyDetailBean(
    val herName: String,
    val herPhoto: String,
    val herDescription: String
)
