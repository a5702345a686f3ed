/*
 * Login entry screen that either skips straight to NavigationActivity or lets the user sign in.
 * onCreate gets the UserViewModel and, unless the launch intent carries the ADD_ACCOUNT source,
 * forwards a stored user's id at once. Both login buttons behave the same way: after a network
 * check they show a new AuthDialog with this activity as its AuthListener. onAuthResult saves the
 * returned cookies to the default SharedPreferences and then calls openNavigationActivity, which
 * closes this screen, passes the user id on, and clears the WebView cookie store.
 */
package com.elvalia.storydownloader.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.auth.AuthDialog;
import app.auth.AuthListener;
import app.util.AppExtensionsKt;
import app.util.NetworkChecker;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.db.UserViewModel;
import com.elvalia.storydownloader.helper.ReturnMainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends AppCompatActivity implements AuthListener {

    /**
     * Set in onCreate; every read checks it and throws Kotlin's uninitialised-property exception
     * if it is still null.
     */
    public UserViewModel userViewModel;

    /**
     * Replaced by a fresh dialog on each button press, so it only ever refers to the latest one.
     */
    public AuthDialog loginDialog;

    public final void openNavigationActivity(String userId) {
        // finish() only marks this activity to close, so the calls below still run afterwards.
        finish();

        Intent intent = new Intent(getBaseContext(), NavigationActivity.class);
        intent.putExtra("userId", userId);
        // FLAG_ACTIVITY_CLEAR_TOP: any NavigationActivity already on the stack
        // is brought forward and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        // removeAllCookies clears the WebView store asynchronously, with no callback, on API 21
        // and later. The older synchronous call is used below that. Cookies already saved to
        // SharedPreferences by onAuthResult are not affected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }

        // 0 gives the incoming activity no enter animation; slide_out is played on this activity
        // as it leaves.
        overridePendingTransition(0, R.anim.slide_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        // The provider is scoped to this activity, and the Android factory lets the view model
        // receive the Application.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication()));
        ViewModel viewModel = viewModelProvider.get(UserViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProvider(\n     …serViewModel::class.java)");

        userViewModel = (UserViewModel) viewModel;

        // The extra is compared by identity, and a missing extra reads as null. So the stored-user
        // shortcut is skipped only when the screen was opened with ADD_ACCOUNT, for example to
        // sign in another account.
        if (getIntent().getSerializableExtra("source") != ReturnMainActivity.ADD_ACCOUNT) {
            UserViewModel userViewModel = this.userViewModel;
            if (userViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userViewModel");
                throw null;
            }

            if (userViewModel.hasUser()) {
                UserViewModel userViewModel2 = this.userViewModel;
                if (userViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userViewModel");
                    throw null;
                }

                // onCreate keeps running after this call, so the buttons are still bound on an
                // activity that is finishing.
                openNavigationActivity(userViewModel2.findUser().getUserId());
            }
        }

        View findViewById = findViewById(R.id.main_instagram_login_button);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.main_instagram_login_button)");

        ((Button) findViewById).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Nothing happens unless NetworkChecker reports a connection; it receives the root
                // constraint view along with the context.
                if (NetworkChecker.INSTANCE.isNetworkAvailable(MainActivity.this, MainActivity.this.findViewById(R.id.main_constraint))) {
                    loginDialog = new AuthDialog(MainActivity.this, MainActivity.this);

                    Dialog dialog = loginDialog;
                    if (dialog != null) {
                        // Lets the back key dismiss the dialog.
                        dialog.setCancelable(true);
                    }

                    Dialog dialog2 = loginDialog;
                    if (dialog2 != null) {
                        dialog2.show();
                    }
                }
            }
        });

        View findViewById2 = findViewById(R.id.main_facebook_login_button);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(R.id.main_facebook_login_button)");

        ((Button) findViewById2).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same flow as the Instagram button: the same dialog type and the same listener.
                if (NetworkChecker.INSTANCE.isNetworkAvailable(MainActivity.this, MainActivity.this.findViewById(R.id.main_constraint))) {
                    loginDialog = new AuthDialog(MainActivity.this, MainActivity.this);

                    Dialog dialog = loginDialog;
                    if (dialog != null) {
                        dialog.setCancelable(true);
                    }

                    Dialog dialog2 = loginDialog;
                    if (dialog2 != null) {
                        dialog2.show();
                    }
                }
            }
        });
    }

    @Override
    public void onAuthResult(String userId, String cookies) {
        // Only cookies is null-checked; userId is passed on unchecked.
        Intrinsics.checkParameterIsNotNull(cookies, "cookies");

        // The network is checked again here; when offline, the result is dropped and the user
        // stays on this screen.
        if (NetworkChecker.INSTANCE.isNetworkAvailable(this, findViewById(R.id.main_constraint))) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…ltSharedPreferences(this)");
            // The cookies are saved before openNavigationActivity runs, because that call wipes
            // the WebView cookie store.
            AppExtensionsKt.putCookies(defaultSharedPreferences, cookies);

            openNavigationActivity(userId);
        }
    }
}
