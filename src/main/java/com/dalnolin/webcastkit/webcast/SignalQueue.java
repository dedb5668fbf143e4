/*
 * First-in, first-out queue in which every operation, including toString, locks on the queue
 * object. Producers and consumers on different threads therefore always see the list whole, never
 * mid-change. A consumer calls poll until it returns null, or checks isEmpty first.
 */
package com.dalnolin.webcastkit.webcast;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.logging.Logger;

public class SignalQueue<T> {
	private static final Logger LOG = Logger.getLogger(SignalTask.class.getName());

	// region val
	private final LinkedList<T> queue = new LinkedList<>();
	
	// endregion
	// region public
	public void clear() {
		synchronized (this) {
			queue.clear();
		}
	}
	
	public boolean isEmpty() {
		synchronized (this) {
			return queue.isEmpty();
		}
	}
	
	public void offer(T item) {
		synchronized (this) {
			queue.offer(item);
		}
	}
	
	public T poll() {
		synchronized (this) {
			// Returns null when the queue is empty, so a consumer can drain it without calling
			// isEmpty first.
			return queue.poll();
		}
	}
	
	// endregion
	// region override
	@NonNull
	@Override
	public String toString() {
		synchronized (this) {
			StringBuilder builder = new StringBuilder();
			// Starts with a newline and puts each item on its own line; an empty queue prints just
			// a newline.
			builder.append("\n");
			for (T item : queue) {
				builder.append(item.toString());
				builder.append("\n");
			}
			return builder.toString();
		}
	}
	// endregion
}
