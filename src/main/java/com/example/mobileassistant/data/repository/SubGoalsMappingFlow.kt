/*
 * Presents a SubGoalEntity list flow as a SubGoal list flow; no mapping happens until collect is
 * called.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.data.local.entity.SubGoalEntity
import com.example.mobileassistant.domain.model.SubGoal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubGoalsMappingFlow(
    private val flow: Flow<List<SubGoalEntity>>
) : Flow<List<SubGoal>> {
    override suspend fun collect(collector: FlowCollector<List<SubGoal>>) {
        // Each collect subscribes the source afresh, converting every emitted list.
        flow.collect(SubGoalsMappingCollector(collector))
    }
}
