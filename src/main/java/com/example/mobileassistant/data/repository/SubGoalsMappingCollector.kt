/*
 * Adapts a downstream collector of SubGoal lists to accept SubGoalEntity lists, converting each
 * element through DomainMapper.subGoal before forwarding.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.data.local.entity.SubGoalEntity
import com.example.mobileassistant.data.mapper.DomainMapper
import com.example.mobileassistant.domain.model.SubGoal
import kotlinx.coroutines.flow.FlowCollector

class SubGoalsMappingCollector(
    private val collector: FlowCollector<List<SubGoal>>
) : FlowCollector<List<SubGoalEntity>> {
    override suspend fun emit(value: List<SubGoalEntity>) {
        // Order and size are kept; an empty list is forwarded empty.
        collector.emit(value.map { DomainMapper.subGoal.toDomain(it) })
    }
}
