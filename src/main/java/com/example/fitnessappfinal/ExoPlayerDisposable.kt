/*
 * Releases the wrapped ExoPlayer when a Compose DisposableEffect using this result is disposed.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerDisposable(
    private val exoPlayer: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
    }
}
