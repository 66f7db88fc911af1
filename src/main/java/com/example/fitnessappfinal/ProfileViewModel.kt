package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.InputStream
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds the editable profile fields as Compose state, filled from the cached preferences and
 * refreshed from the server.
 */
class ProfileViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs: SharedPreferences = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
    private val api: ApiService = RetrofitInstance.api

    var fullName by mutableStateOf("")
    var leagueName by mutableStateOf("")
    var email by mutableStateOf("")
    var bankCardNumber by mutableStateOf("")
    var mobileNumber by mutableStateOf("")
    var profileImageUrl by mutableStateOf<String?>(null)

    var newProfileImageUri by mutableStateOf<Uri?>(null)
    var isLoading by mutableStateOf(false)

    /**
     * A rendezvous channel, so send suspends until the UI collects the event, and each event goes
     * to only one collector.
     */
    private val _saveSuccessEvent = Channel<Unit>()
    val saveSuccessEvent: Flow<Unit> = _saveSuccessEvent.receiveAsFlow()

    /**
     * Cached values appear at once, and are then overwritten if the server fetch succeeds.
     */
    init {
        loadProfileData() // Loads initial cache
        refreshUserDataFromServer() // Fetches fresh data
    }

    private fun refreshUserDataFromServer() {
        viewModelScope.launch {
            val userId = prefs.getLong("user_id", -1)
            val token = "Bearer ${prefs.getString("auth_token", "")}"
            // A user_id of -1 means no stored user, so nothing is fetched.
            if (userId == -1L) return@launch

            try {
                val response = api.getUserData(token, userId)
                if (response.isSuccessful && response.body() != null) {
                    // If fetch is successful, save to our single source of truth
                    UserDataManager.saveUser(response.body()!!)
                    // And reload the UI
                    loadProfileData()
                }
            } catch (e: Exception) {
                // Errors are ignored
            }
        }
    }

    private fun loadProfileData() {
        fullName = prefs.getString("full_name", "") ?: ""
        leagueName = prefs.getString("league_name", "") ?: ""
        email = prefs.getString("email", "") ?: ""
        bankCardNumber = prefs.getString("bank_card_number", "") ?: ""
        // When no mobile number is cached, a display placeholder is shown instead of an empty
        // string.
        mobileNumber = prefs.getString("mobile", "شماره ثبت نشده") ?: "شماره ثبت نشده"
        profileImageUrl = prefs.getString("profile_image_url", null)
    }

    fun saveProfileData() {
        viewModelScope.launch {
            isLoading = true
            val userId = prefs.getLong("user_id", -1)
            val token = "Bearer ${prefs.getString("auth_token", "")}"
            if (userId == -1L) {
                isLoading = false
                return@launch
            }

            // Upload image if a new one is selected
            var imageUploadFailed = false
            newProfileImageUri?.let {
                // If the image cannot be read or the upload throws, the URI stays set so the next
                // save tries again; the text update still runs, but a failed upload is not reported
                // as saved.
                val imagePart = uriToMultipartBodyPart(it)
                if (imagePart != null) {
                    try {
                        api.uploadImage(token, userId, imagePart)
                        newProfileImageUri = null // Clear after upload
                        // No need to re-fetch here, we will fetch after the text update
                    } catch (e: Exception) { imageUploadFailed = true }
                }
            }

            // Update text fields
            val textUpdateRequest = UpdateProfileRequest(fullName, leagueName, email, bankCardNumber)
            try {
                val response = api.updateProfile(token, userId, textUpdateRequest)
                if (response.isSuccessful) {
                    // After successful text update, re-fetch all data to get the new image URL
                    refreshUserDataFromServer()
                    // The refresh runs in its own coroutine, so this event is sent before the
                    // fresh data has arrived.
                    if (!imageUploadFailed) _saveSuccessEvent.send(Unit)
                }
            } catch (e: Exception) { /* Errors are ignored */ }
            finally {
                // Because send waits for a collector, isLoading stays true until the UI receives
                // the success event.
                isLoading = false
            }
        }
    }

    /**
     * Reads the whole file into memory and always labels it as a JPEG named profile.jpg under the
     * "image" field, whatever its real format. Returns null if the stream cannot be opened or
     * read.
     */
    private fun uriToMultipartBodyPart(uri: Uri): MultipartBody.Part? {
        val context = getApplication<Application>().applicationContext
        return try {
            val inputStream: InputStream? = context.contentResolver.openInputStream(uri)
            val bytes = inputStream?.use { it.readBytes() }
            if (bytes != null) {
                val requestFile = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                MultipartBody.Part.createFormData("image", "profile.jpg", requestFile)
            } else { null }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun onNewImageSelected(uri: Uri) { newProfileImageUri = uri }

    fun deleteProfileImage() {
        viewModelScope.launch {
            isLoading = true
            // The pending selection is dropped even when no user is stored.
            newProfileImageUri = null // Clear any pending selection

            val userId = prefs.getLong("user_id", -1)
            val token = "Bearer ${prefs.getString("auth_token", "")}"
            if (userId == -1L) {
                isLoading = false
                return@launch
            }

            try {
                val response = api.deleteImage(token, userId)
                if (response.isSuccessful) {
                    // After deletion, refresh all user data from server to get the latest state
                    refreshUserDataFromServer()
                }
            } catch (e: Exception) {
                // Errors are ignored
            } finally {
                isLoading = false
            }
        }
    }

}
