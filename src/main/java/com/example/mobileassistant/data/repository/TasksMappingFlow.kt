/*
 * Presents a TaskEntity list flow as a Task list flow; no mapping happens until collect is called.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.data.local.entity.TaskEntity
import com.example.mobileassistant.domain.model.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TasksMappingFlow(
    private val flow: Flow<List<TaskEntity>>
) : Flow<List<Task>> {
    override suspend fun collect(collector: FlowCollector<List<Task>>) {
        // Each collect subscribes the source afresh, converting every emitted list.
        flow.collect(TasksMappingCollector(collector))
    }
}
