@file:JvmName("AppExtensionsKt")

package app.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatDelegate
import com.elvalia.adlib.AdInterstitial
import common.ConnectionUtil
import logging.ErrorLogger

fun String.getFileName(): String {
    // Returns the whole string when it has no "/", and an empty string when it ends with one.
    return this.substring(this.lastIndexOf("/") + 1)
}

fun Activity.showInterstitial() {
    // The ad is shown only when ConnectionUtil reports a connection.
    if (ConnectionUtil.isConnected(this)) {
        try {
            AdInterstitial.showAdWithCap(this)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }
}

/**
 * Bolds the first length characters; length must not exceed the string length.
 */
fun String.bold(length: Int): Spannable {
    val spannableString = SpannableString(this) // this refers to the string
    spannableString.setSpan(
            StyleSpan(Typeface.BOLD), // Span to add
            0, // Start of the span (inclusive)
            length, // End of the span (exclusive)
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // Do not extend the span when text add later
    )
    return spannableString
}

fun SharedPreferences.putCookies(cookies: String) {
    // apply writes asynchronously, so a read straight after sees the value but a crash may lose
    // it.
    this.edit().putString("Cookie", cookies).apply()
}

fun SharedPreferences.putDarkMode(darkMode: Boolean) {
    this.edit().putBoolean("DarkMode", darkMode).apply()
}

/**
 * Puts the stored "DarkMode" choice in force through AppCompat's night mode.
 */
fun SharedPreferences.applyDarkMode() {
    AppCompatDelegate.setDefaultNightMode(
        if (getBoolean("DarkMode", false)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
}

fun Activity.hideSoftKeyboard() {
    val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    inputMethodManager.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
}
