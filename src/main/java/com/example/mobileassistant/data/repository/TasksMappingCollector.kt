/*
 * Adapts a downstream collector of Task lists to accept TaskEntity lists, converting each element
 * through DomainMapper.task before forwarding.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.data.local.entity.TaskEntity
import com.example.mobileassistant.data.mapper.DomainMapper
import com.example.mobileassistant.domain.model.Task
import kotlinx.coroutines.flow.FlowCollector

class TasksMappingCollector(
    private val collector: FlowCollector<List<Task>>
) : FlowCollector<List<TaskEntity>> {
    override suspend fun emit(value: List<TaskEntity>) {
        // Order and size are kept; an empty list is forwarded empty.
        collector.emit(value.map { DomainMapper.task.toDomain(it) })
    }
}
