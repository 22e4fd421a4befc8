package com.example.mobileassistant.ui.taskdetail

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context

import androidx.compose.runtime.State

import java.util.Calendar

import kotlin.jvm.internal.Lambda

import unnamed.TaskDetailState

internal class DeadlinePickerAction(
    private val context: Context,
    private val state: State<TaskDetailState>,
    private val viewModel: TaskDetailViewModel
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Starts from now, or from the stored reminder time when one is set, so both pickers open
        // there.
        val cal = Calendar.getInstance()
        val reminderTime = state.value.reminderTime
        if (reminderTime != null) {
            cal.timeInMillis = reminderTime
        }
        DatePickerDialog(
            context,
            { view, year, month, dayOfMonth ->
                val date = Calendar.getInstance()
                // Sets the date only. Cancelling the time picker that follows saves nothing.
                date.set(year, month, dayOfMonth)
                val currentHour = cal.get(11)
                val currentMinute = cal.get(12)
                // Opens in 24-hour format, preset from cal.
                TimePickerDialog(context, { _, hourOfDay, minute ->
                    date.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    date.set(Calendar.MINUTE, minute)
                    // Zeroes seconds so the deadline falls on the chosen minute.
                    date.set(Calendar.SECOND, 0)
                    viewModel.setDeadline(date.timeInMillis)
                }, currentHour, currentMinute, true).show()
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}
