package com.albevex.shdm.comic.bean

/** One book in the reading history; lastReadTime is in epoch milliseconds. */
data class ReadingHistoryItem(
    val bookId: String = "",
    val bookName: String = "",
    val coverUrl: String = "",
    val lastReadChapter: String = "",
    val lastReadTime: Long = 0L
)
