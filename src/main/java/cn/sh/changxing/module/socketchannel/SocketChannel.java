/*
 * Immutable address and credentials that a SocketChannelManage worker reads on each connect to
 * build its GET request.
 */
package cn.sh.changxing.module.socketchannel;

/**
 * Address and credentials of a push channel. SocketChannelManage keys its channels by this instance.
 */
public class SocketChannel {

	private final String url;
	/**
	 * Sent as the accessToken header; secret goes out as appSecret.
	 */
	private final String token;
	private final String appId;
	private final String secret;
	private final String encode;

	/**
	 * There is no equals or hashCode, so a new instance with the same values is a separate key,
	 * and create does not replace the earlier channel.
	 */
	public SocketChannel(String url, String token, String appId, String secret, String encode) {
		this.url = url;
		this.token = token;
		this.appId = appId;
		this.secret = secret;
		this.encode = encode;
	}

	public String getUrl() {
		return url;
	}

	public String getToken() {
		return token;
	}

	public String getAppId() {
		return appId;
	}

	public String getSecret() {
		return secret;
	}

	public String getEncode() {
		return encode;
	}
}
