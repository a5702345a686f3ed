/*
 * Receives the outcome of the login as a code and an error string.
 */
package app.auth;

public interface AuthListener {
	void onAuthResult(String code, String error);
}
