/*
 * When cast playback finishes, sends an empty message carrying the MessageCodes dismiss code to
 * the wrapped Handler.
 */
package com.elnodor.browser.activity.photo

import android.os.Handler

import com.dalnolin.webcastkit.cast.CastManager.PlaybackController.PlaybackCallback
import com.dalnolin.webcastkit.message.MessageCodes

class HandlerCompletionCallback(private val handler: Handler) : PlaybackCallback {
    override fun onFinished() {
        handler.sendEmptyMessage(MessageCodes.getDismissWhat())
    }
}
