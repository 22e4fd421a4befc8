/*
 * Lets a ViewModelProvider build a TaskDetailViewModel around the given goal repository.
 * modelClass is ignored, so the cast is unchecked and only that type comes back.
 */
package com.example.mobileassistant.ui.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.mobileassistant.domain.model.repository.GoalRepository
import com.example.mobileassistant.ui.taskdetail.TaskDetailViewModel

class TaskDetailViewModelFactory(private val goalRepository: GoalRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TaskDetailViewModel(goalRepository) as T
}
