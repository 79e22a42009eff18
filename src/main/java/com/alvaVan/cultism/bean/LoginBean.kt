/*
 * Holds a login reply's status code and message, token, user id, nickname and picture as immutable
 * values.
 */
package com.alvaVan.cultism.bean

data class LoginBean(
    val code: Int,
    val message: String,
    val token: String,
    val userId: Int,
    val nickname: String,
    val userPicture: String
)
