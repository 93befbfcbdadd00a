package cn.sh.changxing.module.socketchannel;

import cn.sh.changxing.module.socketchannel.log.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Owns the push channels: each one runs on its own thread, so create and dispose never block.
 * <p>
 * A channel makes an HTTP GET to its url with the headers accessToken, appId, appSecret and encode.
 * A 200 answer is a stream of lines, each a JSON message; an empty line is a keep-alive. Any other
 * answer, a failure or the end of the stream means connecting again after the reconnect delay,
 * until the channel is disposed.
 */
public class SocketChannelManage {

	private static final String TAG = "SocketChannelManage";

	private ExecutorService mExecutor;

	private final Map<SocketChannel, Worker> mWorkers = new HashMap<SocketChannel, Worker>();

	public synchronized void start() {
		if (mExecutor == null) {
			// Daemon threads: an open channel never keeps the process from ending.
			mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, TAG);
					t.setDaemon(true);
					return t;
				}
			});
		}
	}

	/**
	 * Opens the channel on a thread of its own and returns at once.
	 */
	public synchronized ISocketChannelAdapt create(SocketChannel channel, SocketChannelArgument argument) {
		Worker worker = new Worker(channel, argument);
		Worker previous = mWorkers.put(channel, worker);
		if (previous != null) {
			previous.close();
		}
		worker.mFuture = mExecutor.submit(worker);
		return worker;
	}

	/**
	 * Closes the channel; its thread ends without waiting to be joined.
	 */
	public synchronized void dispose(SocketChannel channel) {
		Worker worker = mWorkers.remove(channel);
		if (worker != null) {
			worker.close();
		}
	}

	public synchronized void stop() {
		for (Worker worker : mWorkers.values()) {
			worker.close();
		}
		mWorkers.clear();
		if (mExecutor != null) {
			mExecutor.shutdownNow();
			mExecutor = null;
		}
	}

	private static class Worker implements ISocketChannelAdapt, Runnable {

		private final SocketChannel mChannel;
		private final SocketChannelArgument mArgument;
		private volatile ISocketChannelMessageReceiveCallback mCallback;
		private volatile Socket mSocket;
		private volatile boolean mClosed;
		private volatile Future<?> mFuture;

		Worker(SocketChannel channel, SocketChannelArgument argument) {
			mChannel = channel;
			mArgument = argument;
		}

		@Override
		public void setSocketMessageReceiveCallback(ISocketChannelMessageReceiveCallback callback) {
			mCallback = callback;
		}

		@Override
		public void run() {
			while (!mClosed) {
				Socket socket = new Socket();
				mSocket = socket;
				try {
					if (mClosed) {
						break;
					}
					receive(socket);
				} catch (IOException e) {
					if (!mClosed) {
						Log.w(TAG, "channel failed: " + e);
					}
				} finally {
					mSocket = null;
					closeQuietly(socket);
				}
				if (!mClosed) {
					try {
						Thread.sleep(mArgument.getReconnectDelay());
					} catch (InterruptedException e) {
						// interrupted by close
					}
				}
			}
			Log.i(TAG, "channel closed");
		}

		/**
		 * One connection: the GET, the answer's head, then the message lines until the stream ends.
		 * A plain socket, so that close() ends a blocked read at once from any thread.
		 */
		private void receive(Socket socket) throws IOException {
			URL url = new URL(mChannel.getUrl());
			int port = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
			socket.connect(new InetSocketAddress(url.getHost(), port), mArgument.getConnectTimeout());
			socket.setSoTimeout(mArgument.getReadTimeout());
			String request = "GET " + (url.getFile().length() == 0 ? "/" : url.getFile()) + " HTTP/1.1\r\n"
					+ "Host: " + url.getHost() + ":" + port + "\r\n"
					+ "accessToken: " + mChannel.getToken() + "\r\n"
					+ "appId: " + mChannel.getAppId() + "\r\n"
					+ "appSecret: " + mChannel.getSecret() + "\r\n"
					+ "encode: " + mChannel.getEncode() + "\r\n"
					+ "Connection: close\r\n\r\n";
			OutputStream out = socket.getOutputStream();
			out.write(request.getBytes("UTF-8"));
			out.flush();
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String status = readLine(in);
			if (status == null || !status.matches("HTTP/\\S+ 200( .*)?")) {
				Log.w(TAG, "channel answered " + status);
				return;
			}
			boolean chunked = false;
			for (String header = readLine(in); header != null && header.length() > 0; header = readLine(in)) {
				chunked |= header.toLowerCase(Locale.US).matches("transfer-encoding:.*chunked.*");
			}
			Log.i(TAG, "channel connected: " + mChannel.getUrl());
			InputStream body = chunked ? new ChunkedInputStream(in) : in;
			for (String line = readLine(body); line != null && !mClosed; line = readLine(body)) {
				if (line.trim().length() > 0) {
					deliver(line);
				}
			}
			Log.w(TAG, "channel stream closed");
		}

		private void deliver(String json) {
			Log.d(TAG, "message: " + json);
			ISocketChannelMessageReceiveCallback callback = mCallback;
			if (callback != null) {
				try {
					callback.onMessage(json);
				} catch (RuntimeException e) {
					// A failing receiver must not end the channel.
					Log.w(TAG, "message receiver failed: " + e);
				}
			}
		}

		void close() {
			mClosed = true;
			closeQuietly(mSocket);
			Future<?> future = mFuture;
			if (future != null) {
				future.cancel(true);
			}
		}
	}

	private static void closeQuietly(Socket socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	/**
	 * Reads one line as UTF-8, without its "\r\n" or "\n"; null at the end of the stream.
	 */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n') {
			if (b < 0) {
				return line.size() > 0 ? line.toString("UTF-8") : null;
			}
			line.write(b);
		}
		String s = line.toString("UTF-8");
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * The data of a chunked HTTP body.
	 */
	private static class ChunkedInputStream extends InputStream {

		private final InputStream mIn;
		private int mLeft;

		ChunkedInputStream(InputStream in) {
			mIn = in;
		}

		@Override
		public int read() throws IOException {
			if (mLeft == 0) {
				String size = readLine(mIn);
				if (size == null) {
					return -1;
				}
				mLeft = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (mLeft == 0) {
					return -1;
				}
			}
			int b = mIn.read();
			if (b >= 0 && --mLeft == 0) {
				// the "\r\n" after the chunk's data
				readLine(mIn);
			}
			return b;
		}
	}
}
