package core.listener;

/**
 * The launcher's account SDK: it reports logins and logouts to the callbacks set here, and deletes
 * the account.
 */
public interface SDKEventListener {

	void setLoginCallback(LoginCallback callback);

	void setLogoutCallback(LogoutCallback callback);

	/** Deletes the signed-in account; the callback holds the account panel that asked. */
	void setDellAccCallback(DellAccCallback callback);
}
