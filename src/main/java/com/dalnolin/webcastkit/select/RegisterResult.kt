/*
 * Lists four outcomes that a registration attempt can report.
 */
package com.dalnolin.webcastkit.select

enum class RegisterResult {
    SUCCESSFUL, REREGISTER, CANCELLED, ALREADY_SELECTED
}
