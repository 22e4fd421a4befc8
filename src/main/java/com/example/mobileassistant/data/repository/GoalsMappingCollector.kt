/*
 * Adapts a downstream collector of Goal lists to accept GoalEntity lists, converting each element
 * through DomainMapper.goal before forwarding.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.data.local.entity.GoalEntity
import com.example.mobileassistant.data.mapper.DomainMapper
import com.example.mobileassistant.domain.model.Goal
import kotlinx.coroutines.flow.FlowCollector

class GoalsMappingCollector(
    private val collector: FlowCollector<List<Goal>>
) : FlowCollector<List<GoalEntity>> {
    override suspend fun emit(value: List<GoalEntity>) {
        // Order and size are kept; an empty list is forwarded empty.
        collector.emit(value.map { DomainMapper.goal.toDomain(it) })
    }
}
