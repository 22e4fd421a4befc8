/*
 * Zero-argument callable that opens a date dialog and then a 24-hour time dialog, and passes the
 * combined moment to setDeadline as epoch milliseconds. Both dialogs start at the state's
 * reminderTime, or at the current moment when it is null.
 */
package com.example.mobileassistant.ui.taskdetail

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context

import androidx.compose.runtime.State

import java.util.Calendar

import unnamed.TaskDetailState

internal class DeadlinePickerAction(
    private val context: Context,
    private val state: State<TaskDetailState>,
    private val viewModel: TaskDetailViewModel
) : () -> Unit {
    override fun invoke() {
        val cal = Calendar.getInstance()
        val reminderTime = state.value.reminderTime
        if (reminderTime != null) {
            cal.timeInMillis = reminderTime
        }
        DatePickerDialog(
            context,
            { _, year, month, dayOfMonth ->
                val date = Calendar.getInstance()
                // Month is zero-based in both the dialog and Calendar, so it passes straight
                // through.
                date.set(year, month, dayOfMonth)
                TimePickerDialog(context, { _, hourOfDay, minute ->
                    date.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    date.set(Calendar.MINUTE, minute)
                    // Seconds are zeroed so the deadline lands on the chosen minute.
                    date.set(Calendar.SECOND, 0)
                    // setDeadline runs only after a time is confirmed, so cancelling either dialog
                    // leaves the deadline unchanged.
                    viewModel.setDeadline(date.timeInMillis)
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show()
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}
