package cpdt.client.remote.impl;

/**
 * Thrown by a remote service call when the server cannot be reached.
 */
public class ServerDisconnectedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause the connection failure.
	 */
	public ServerDisconnectedException(Throwable cause) {
		super(cause);
	}
}
