/*
 * Hands back the given Goal list unchanged, whatever the Unit argument.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.domain.model.Goal

internal class GoalsTransform {
    suspend operator fun invoke(value: List<Goal>, unit: Unit) = value
}
