package com.dalnolin.webcastkit.reactive;

import com.dalnolin.webcastkit.handles.Handle;

/**
 * A Sink that also receives a subscription Handle through onSubscribe.
 */
public interface Subscriber<T> extends Sink<T> {

    void onSubscribe(Handle subscription);

}
