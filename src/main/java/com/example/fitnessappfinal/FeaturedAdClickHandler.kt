package com.example.fitnessappfinal

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.State

    internal class FeaturedAdClickHandler(
    private val viewModel: ChestViewModel,
    private val context: Context,
    private val clickedAdIds: State<Set<Long>>
    ) : (FeaturedAd) -> Unit {
        override operator fun invoke(ad: FeaturedAd) {
            // Registered before the check, so repeat clicks still register but open no link.
            viewModel.registerClick(ad.id, AdClickResultToast(context)) // همان context برای toast
            if (clickedAdIds.value.contains(ad.id)) return
            // Runs only for ids not yet in clickedAdIds. A link that no app opens opens nothing.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.linkUrl)))
            } catch (e: ActivityNotFoundException) {
            }
        }
    }
