package cn.sh.changxing.module.socketchannel;

/**
 * Receives the messages of a push channel, one JSON object per call, on the channel's own thread.
 */
public interface ISocketChannelMessageReceiveCallback {

	void onMessage(String json);
}
