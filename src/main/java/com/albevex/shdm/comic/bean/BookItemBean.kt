/*
 * Carries one series between the server's JSON, intent extras and the stored lists; its var fields
 * let a screen fill in cover and detail after construction.
 */
package com.albevex.shdm.comic.bean

import java.io.Serializable

/**
 * A series as the comic server sends it. Every field has a default, so Gson and partial
 * constructions (a history entry has only id, name and cover) both work.
 */
data class BookItemBean(
    var id: String = "",
    var name: String = "",
    var title: String = "",
    var summary: String = "",
    var tag: String = "",
    var viewCount: String = "",
    var author: String = "",
    var is_hot: Boolean = false,
    var contentTags: List<String> = emptyList(),
    var coverUrl: String = ""
) : Serializable {

    /** Puts the server's detail fields on this book; the cover stays. */
    fun applyDetail(detail: BookItemBean) {
        // Every field is copied even when the detail's value is empty; id and coverUrl keep their
        // values.
        name = detail.name
        title = detail.title
        summary = detail.summary
        author = detail.author
        tag = detail.tag
        contentTags = detail.contentTags
        viewCount = detail.viewCount
    }
}
