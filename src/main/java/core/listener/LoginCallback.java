package core.listener;

/**
 * Told by the account SDK how a login ended.
 */
public interface LoginCallback {

	/** The server config, a second value and the user token of the logged-in account. */
	void onLoginSuccess(String serverConfig, String value, String user);

	void onLoginError(String message);
}
