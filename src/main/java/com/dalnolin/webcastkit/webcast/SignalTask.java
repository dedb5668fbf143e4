/*
 * A request for "/" gets the home page, and any other path gets the matching asset or a 404.
 * WebSocket upgrades become receiver sockets kept in a shared list. signal and each new connection
 * both post flush to the task thread, and flush sends the queue to every connected receiver.
 * Incoming text frames are parsed and passed to the listener.
 */
package com.dalnolin.webcastkit.webcast;

import android.content.Context;

import com.dalnolin.webcastkit.helpers.AssetsHelper;
import com.dalnolin.webcastkit.helpers.SignalHelper;
import com.dalnolin.webcastkit.helpers.TaskHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import fi.iki.elonen.NanoWSD;

/**
 * Serves the receiver page and talks to it over a WebSocket on the same port. Outgoing signals
 * wait in a queue until a receiver is connected and are sent, in order, on the single task thread.
 */
public class SignalTask extends NanoWSD {
	private static final Logger LOG = Logger.getLogger(SignalTask.class.getName());
	
	public interface OnSignalListener {
		void onSignal(SignalInfo signalInfo);
	}
	
	// region val
	private final Context context;
	private final SignalQueue<SignalInfo> queue = new SignalQueue<>();
	/**
	 * Copy-on-write iteration works on a snapshot, so sockets can be added and removed from their
	 * callbacks while flush loops on another thread.
	 */
	private final List<WebSocket> receivers = new CopyOnWriteArrayList<>();
	private OnSignalListener listener;
	
	// endregion
	// region constructor
	public SignalTask(Context context, int port) {
		super(port);
		this.context = context;
	}
	
	// endregion
	// region public
	public void setOnSignalListener(OnSignalListener listener) {
		this.listener = listener;
	}
	
	public void signal(SignalInfo signalInfo) {
		queue.offer(signalInfo);
		// If no receiver is connected, flush leaves the signal queued until a receiver's onOpen
		// sends it.
		TaskHelper.instance().runInSingleThread(this::flush);
	}
	
	// endregion
	// region private
	private void flush() {
		// Stops as soon as either list is empty. Each signal is polled once and sent to the
		// receivers present at that moment.
		while (!receivers.isEmpty() && !queue.isEmpty()) {
			String json = SignalHelper.toJson(context, queue.poll()).toString();
			for (WebSocket receiver : receivers) {
				try {
					receiver.send(json);
				} catch (IOException exception) {
					LOG.log(Level.WARNING, "Failed to send signal: " + json, exception);
				}
			}
		}
	}
	
	// endregion
	// region override
	@Override
	protected Response serveHttp(IHTTPSession session) {
		String uri = session.getUri();
		if ("/".equals(uri)) {
			return newFixedLengthResponse(Response.Status.OK, MIME_HTML, AssetsHelper.loadHomePage(context));
		}
		InputStream inputStream = AssetsHelper.loadAssets(context, uri);
		if (inputStream == null) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Error 404, file not found.");
		}
		// A chunked response needs no length in advance. The mime type comes from the uri's
		// extension.
		return newChunkedResponse(Response.Status.OK, getMimeTypeForFile(uri), inputStream);
	}
	
	@Override
	protected WebSocket openWebSocket(IHTTPSession handshake) {
		return new WebSocket(handshake) {
			@Override
			protected void onOpen() {
				receivers.add(this);
				// Sends any signals queued before this receiver connected.
				TaskHelper.instance().runInSingleThread(SignalTask.this::flush);
			}
			
			@Override
			protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
				// After removal, flush no longer sends to this closed socket.
				receivers.remove(this);
			}
			
			@Override
			protected void onMessage(WebSocketFrame message) {
				// Binary, ping and other non-text frames are ignored.
				if (message.getOpCode() != WebSocketFrame.OpCode.Text) {
					return;
				}
				// Malformed text gives null and is dropped.
				SignalInfo signalInfo = SignalHelper.toSignal(message.getTextPayload());
				if (signalInfo != null && listener != null) {
					listener.onSignal(signalInfo);
				}
			}
			
			@Override
			protected void onPong(WebSocketFrame pong) {
			}
			
			@Override
			protected void onException(IOException exception) {
				LOG.log(Level.FINE, "Receiver connection ended", exception);
			}
		};
	}
	// endregion
}
