/*
 * Hands back the given SubGoal list unchanged, whatever the Unit argument.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.domain.model.SubGoal

internal class SubGoalsTransform {
    suspend operator fun invoke(value: List<SubGoal>, unit: Unit) = value
}
