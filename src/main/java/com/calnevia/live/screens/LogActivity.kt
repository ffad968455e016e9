package com.calnevia.live.screens

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calnevia.live.databinding.ActivityLogBinding
import com.calnevia.live.logging.PureLiveLogger

/**
 * The liveness SDK's log, opened from the liveness screen's debug button; Clear empties it.
 */
class LogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Read once at creation; entries written later show only when the screen is reopened.
        binding.logText.text = PureLiveLogger.readLog()
        binding.clearButton.setOnClickListener {
            // Empties the stored log as well as the text shown.
            PureLiveLogger.clearLog()
            binding.logText.text = ""
        }
    }
}
