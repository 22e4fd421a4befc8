/*
 * Re-fetches one goal's sub goals on every upstream tick and emits them as a list.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.domain.model.SubGoal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveSubGoalsFlow(
    private val upstream: Flow<Unit>,
    private val repository: ApiGoalRepository,
    private val goalId: Int
) : Flow<List<SubGoal>> {
    override suspend fun collect(collector: FlowCollector<List<SubGoal>>) {
        // Nothing loads until collect runs; the collector then fetches once per upstream emission.
        upstream.collect(ObserveSubGoalsCollector(collector, repository, goalId))
    }
}
