package com.example.mobileassistant.data.repository

import kotlinx.coroutines.flow.FlowCollector

// Emits one initial tick so the sub goals are loaded as soon as collection starts.
internal suspend fun FlowCollector<Unit>.observeSubGoalsStart() {
    // Unit carries no data; downstream only counts each tick as a reload.
    emit(Unit)
}
