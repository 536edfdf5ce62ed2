/*
 * Builds request URLs from a base address and fetches JSON from them: each public call names a
 * path and a Gson type, and get makes the request on the IO dispatcher and parses the answer, so
 * callers only suspend.
 */
package com.albevex.shdm.comic.utils

import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.bean.ChapterItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The comic server's client. Its base address is the JVM system property comic.api.
 */
object ComicApi {
    /**
     * Read on every access, so a changed property takes effect on the next call; trailing slashes
     * are cut so paths join with one.
     */
    val baseUrl: String
        get() = System.getProperty("comic.api", "https://comic.example").trimEnd('/')

    fun thumbnailUrl(seriesId: String) = "$baseUrl/api/v1/series/$seriesId/thumbnail"

    /** query is appended as is, e.g. "?sort=new&size=3". */
    suspend fun seriesList(query: String = ""): List<BookItemBean> =
        get("/api/v1/series$query", object : TypeToken<List<BookItemBean>>() {})

    suspend fun seriesDetail(seriesId: String): BookItemBean =
        get("/api/v1/series/$seriesId", object : TypeToken<BookItemBean>() {})

    suspend fun chapters(seriesId: String): List<ChapterItem> =
        get("/api/v1/series/$seriesId/books", object : TypeToken<List<ChapterItem>>() {})

    private suspend fun <T> get(path: String, type: TypeToken<T>): T = withContext(Dispatchers.IO) {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            // Any status but 200 becomes an IOException, which every caller shown here catches.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("GET $path: HTTP ${connection.responseCode}")
            }
            val json = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            // Gson gives null for an empty body, which also becomes an IOException rather than a
            // null result.
            Gson().fromJson(json, type) ?: throw IOException("GET $path: empty answer")
        } finally {
            connection.disconnect()
        }
    }
}
