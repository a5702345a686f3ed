@file:JvmName("UrlUtilsKt")

package app.url.parse

import app.filesync.FileExtension
import java.math.BigInteger
import java.security.MessageDigest

fun String.md5(): String {
    with(MessageDigest.getInstance("MD5")) {
        // BigInteger with signum 1 treats the digest as unsigned; padding restores leading zero
        // nibbles so the result is always 32 hex characters.
        val digest = this.digest(toByteArray())
        return BigInteger(1, digest).toString(16).padStart(32, '0')
    }
}

fun getFileName(url: String) : String{
    return try {
        val sub = url.substringBefore("?").substringAfterLast("/")
        sub.substring(0, sub.indexOf("."))
    } catch (e: Exception) {
        // A last path segment with no "." throws here, so the hash stands in as a stable name.
        url.md5()
    }
}

fun parseFileInfo(url: String) : FileExtension{
    return try {
        val sub = url.substringBefore("?").substringAfterLast("/")
        FileExtension(sub.substring(sub.indexOf(".")))
    } catch (e: Exception) {
        FileExtension("unknown")
    }
}
