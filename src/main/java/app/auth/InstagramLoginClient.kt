/*
 * Watches a WebView's Instagram login pages and reports the logged-in user's id and full cookie
 * string to the listener. After each page finishes loading, a URL under instagram.com that
 * contains "/onetap" triggers a read of that page's cookies. The cookieFound flag stops later
 * pages from reporting again.
 */
package app.auth

import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.URLDecoder

class InstagramLoginClient(val listener: AuthListener) : WebViewClient() {

    /**
     * Set once a ds_user_id cookie is seen; it is never reset, so one client reports only one
     * login.
     */
    var cookieFound = false

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        val decodedUrl = URLDecoder.decode(url, "UTF-8")

        if (!cookieFound && decodedUrl.startsWith("https://www.instagram.com/")) {
            if (decodedUrl.contains("/onetap")) {

                val cookieManager = CookieManager.getInstance()
                // The cookies are looked up by the raw URL, not the decoded one.
                val cookies = cookieManager.getCookie(url)

                if (cookies != null) {
                    // the user id is the value of the ds_user_id cookie
                    for (cookie in cookies.split(";")) {
                        if (cookie.contains("ds_user_id")) {
                            cookieFound = true
                            // The id is the text after the first '='; for example "
                            // ds_user_id=123" gives "123".
                            listener.onAuthResult(
                                cookie.substring(cookie.indexOf("=") + 1),
                                cookies
                            )
                        }
                    }
                }
            }
        }
    }

    // keeps the WebView from loading the redirect page
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return url?.startsWith("https://redirect.example/")!!
    }

}
