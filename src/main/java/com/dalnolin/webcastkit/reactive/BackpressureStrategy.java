/*
 * Names five ways of handling backpressure; no behavior is attached here.
 */
package com.dalnolin.webcastkit.reactive;

public enum BackpressureStrategy {
	MISSING,
	ERROR,
	BUFFER,
	DROP,
	LATEST
}
