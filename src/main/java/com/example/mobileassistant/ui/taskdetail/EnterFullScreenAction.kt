package com.example.mobileassistant.ui.taskdetail

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Lambda

internal class EnterFullScreenAction(
    private val isFullScreen: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Writes the state that readers recompose on. Repeated calls leave it true.
        isFullScreen.value = true
    }
}
