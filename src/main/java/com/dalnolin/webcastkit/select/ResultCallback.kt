/*
 * A generic callback that checks result-value pairs, completes with a result, and supplies a
 * coroutine context.
 */
package com.dalnolin.webcastkit.select

import kotlin.coroutines.CoroutineContext

interface ResultCallback<R> {
    fun accept(result: Any?, value: Any?): Boolean
    fun complete(result: Any?)
    val context: CoroutineContext
}
