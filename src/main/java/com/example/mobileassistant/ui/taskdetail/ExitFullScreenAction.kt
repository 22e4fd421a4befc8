/*
 * Zero-argument callable that turns the shared full-screen flag off by setting it to false.
 */
package com.example.mobileassistant.ui.taskdetail

import androidx.compose.runtime.MutableState

internal class ExitFullScreenAction(
    private val isFullScreen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isFullScreen.value = false
    }
}
