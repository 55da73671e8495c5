package cpdt.client.util;

/**
 * Listener of the application's connection and login events.
 */
public interface ApplicationEventListener {

	/**
	 * Called when the connection to the server is made or lost.
	 */
	void setConnected(boolean connected);

	/**
	 * Called after the user has logged in.
	 */
	void onSuccesfulLogin();
}
