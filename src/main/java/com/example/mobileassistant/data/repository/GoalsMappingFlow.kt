/*
 * Presents a GoalEntity list flow as a Goal list flow; no mapping happens until collect is called.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.data.local.entity.GoalEntity
import com.example.mobileassistant.domain.model.Goal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GoalsMappingFlow(
    private val flow: Flow<List<GoalEntity>>
) : Flow<List<Goal>> {
    override suspend fun collect(collector: FlowCollector<List<Goal>>) {
        // Each collect subscribes the source afresh, converting every emitted list.
        flow.collect(GoalsMappingCollector(collector))
    }
}
