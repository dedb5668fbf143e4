package com.dalnolin.webcastkit.reactive;

/**
 * Lets a producer deliver one success value, or try an error and learn whether it was accepted.
 */
public interface SingleEmitter<T> {

	void onSuccess(T value);

	boolean tryOnError(Throwable throwable);

}
