package com.syvevel.talkmate

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtils {

    /**
     * The file behind a picked Uri: a file Uri's own path, else the media DATA column of a content
     * Uri, else (a provider that names no file) a copy of its content in the cache folder.
     */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (it.moveToFirst() && column >= 0 && !it.getString(column).isNullOrEmpty()) {
                return it.getString(column)
            }
        }
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val copy = File(context.cacheDir, uri.lastPathSegment ?: "picked")
        input.use { source -> copy.outputStream().use { source.copyTo(it) } }
        return copy.absolutePath
    }
}
