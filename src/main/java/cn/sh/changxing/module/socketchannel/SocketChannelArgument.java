package cn.sh.changxing.module.socketchannel;

/**
 * Timing of a push channel, in milliseconds.
 */
public class SocketChannelArgument {

	/** Wait before connecting again after a failure or a closed stream. */
	private int reconnectDelay = 5000;

	private int connectTimeout = 10000;

	/** Longest silence on an open stream; the server sends empty keep-alive lines more often. */
	private int readTimeout = 120000;

	public int getReconnectDelay() {
		return reconnectDelay;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}
}
