package com.albevex.shdm.comic.bean

/** A chapter as the server lists it, and as chapter_list_cache keeps it. */
data class ChapterItem(val id: String = "", val number: String = "")
