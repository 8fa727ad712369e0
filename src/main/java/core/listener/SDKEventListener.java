package core.listener;

/**
 * The launcher's account SDK: it reports logins and logouts to the callbacks set here.
 */
public interface SDKEventListener {

	void setLoginCallback(LoginCallback callback);

	void setLogoutCallback(LogoutCallback callback);
}
