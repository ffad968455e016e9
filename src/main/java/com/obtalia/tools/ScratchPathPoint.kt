package com.obtalia.tools

import android.view.MotionEvent

/**
 * A single touch sample: pointer index, coordinates and an action flag with [MotionEvent]
 * semantics.
 */
data class ScratchPathPoint(
    val pointerIndex: Int,
    val x: Float,
    val y: Float,
    val action: Int
) {
    companion object {
        /**
         * Extracts all points in the event (history + current samples) into [ScratchPathPoint]
         * instances.
         */
        fun fromMotionEvent(event: MotionEvent): List<ScratchPathPoint> {
            val history = event.historySize
            val pointerCount = event.pointerCount
            // Capacity is one entry per pointer per historical sample plus one per pointer for the
            // current sample, e.g. 3 history x 2 pointers + 2 = 8.
            val points = ArrayList<ScratchPathPoint>(history * pointerCount + pointerCount)

            // Historical samples first to maintain chronological order.
            for (h in 0 until history) {
                // Pointer loop is inner, so each timestamp's pointers stay adjacent and output is
                // ordered by time.
                for (pointer in 0 until pointerCount) {
                    points.add(
                        ScratchPathPoint(
                            pointerIndex = pointer,
                            x = event.getHistoricalX(pointer, h),
                            y = event.getHistoricalY(pointer, h),
                            action = MotionEvent.ACTION_MOVE
                        )
                    )
                }
            }

            // Current sample.
            for (pointer in 0 until pointerCount) {
                // Only current samples carry the event's masked action; every historical sample is
                // tagged as a move.
                points.add(
                    ScratchPathPoint(
                        pointerIndex = pointer,
                        x = event.getX(pointer),
                        y = event.getY(pointer),
                        action = event.actionMasked
                    )
                )
            }

            return points
        }
    }
}
