package cn.sh.changxing.module.socketchannel;

/**
 * A push channel created by SocketChannelManage.
 */
public interface ISocketChannelAdapt {

	/**
	 * Sets the receiver of the messages; messages that arrive while it is null are dropped.
	 */
	void setSocketMessageReceiveCallback(ISocketChannelMessageReceiveCallback callback);
}
