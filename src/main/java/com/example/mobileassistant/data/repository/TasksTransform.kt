/*
 * Hands back the given Task list unchanged, whatever the Unit argument.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.domain.model.Task

internal class TasksTransform {
    suspend operator fun invoke(value: List<Task>, unit: Unit) = value
}
