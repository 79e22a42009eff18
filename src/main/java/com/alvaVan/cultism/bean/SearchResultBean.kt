/*
 * One page of search results with status code, message, page number and end flag.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class SearchResultBean(
    val `data`: ArrayList<SearchResultData>,
    val code: Int,
    val endFlag: Boolean,
    val message: String,
    val pageNum: Int
):Serializable
