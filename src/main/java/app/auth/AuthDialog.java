/*
 * Opens a full-screen dialog whose WebView, with JavaScript on, loads the Instagram web login
 * page. Page events go to an InstagramLoginClient built with the caller's AuthListener.
 */
package app.auth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvalia.storydownloader.R;

public final class AuthDialog extends Dialog {
	public WebView webView;
	public InstagramLoginClient authClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_dialog);
		webView = (WebView) this.findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		webView.setVerticalScrollBarEnabled(true);

		webView.setHorizontalScrollBarEnabled(true);

		// The web login: once it reaches its /onetap page, authClient reads the session cookies.
		webView.loadUrl("https://www.instagram.com/accounts/login/");

		webView.setWebViewClient(authClient);

	}

	public AuthDialog(Context context, AuthListener listener) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		// The client is built here, before onCreate runs, so it exists when the WebView is given
		// it.
		authClient = new InstagramLoginClient(listener);
	}

}
