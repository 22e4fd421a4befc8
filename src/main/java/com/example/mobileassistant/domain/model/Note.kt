/*
 * Immutable value record pairing a text with an id and a taskId.
 */
package com.example.mobileassistant.domain.model

/**
 * createdAt defaults to the current epoch milliseconds when the note is constructed.
 */
data class Note(
    val id: Int,
    val taskId: Int,
    val text: String,
    val createdAt: Long = System.currentTimeMillis()
)
