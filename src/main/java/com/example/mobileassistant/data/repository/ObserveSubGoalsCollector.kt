package com.example.mobileassistant.data.repository

import com.example.mobileassistant.domain.model.SubGoal
import kotlinx.coroutines.flow.FlowCollector

// Each upstream tick loads the sub goals again and emits them as domain models.
internal class ObserveSubGoalsCollector(
    private val collector: FlowCollector<List<SubGoal>>,
    private val repository: ApiGoalRepository,
    private val goalId: Int
) : FlowCollector<Unit> {
    /**
     * The tick value is ignored; a failing fetch throws here and ends collection of the whole
     * flow.
     */
    override suspend fun emit(value: Unit) {
        collector.emit(repository.goalApiClient.getSubGoals(goalId).map { it.toDomain() })
    }
}
