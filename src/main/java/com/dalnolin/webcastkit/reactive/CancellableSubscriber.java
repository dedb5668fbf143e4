/*
 * A Sink that also takes a subscription Handle and reports whether it is cancelled.
 */
package com.dalnolin.webcastkit.reactive;

import com.dalnolin.webcastkit.handles.Handle;

public interface CancellableSubscriber<T> extends Sink<T> {

	void onSubscribe(Handle subscription);

	boolean isCancelled();

}
