package core.listener;

/**
 * Told by the account SDK that the account logged out.
 */
public interface LogoutCallback {

	void onLogout();
}
