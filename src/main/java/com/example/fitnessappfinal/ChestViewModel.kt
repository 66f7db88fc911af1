/*
 * Loads a signed-in user's chest screen data (featured ads, categories, standard ads, settings and
 * already-clicked ad ids) from the API once, at construction, and exposes it as StateFlows.
 * Standard ads are filtered by the search text and the selected category. Every request first
 * reads the user id and bearer token from shared preferences and is skipped when no user id is
 * stored (-1). registerClick reports a coin reward through a callback and marks the ad as clicked.
 * The ad-request form lives in Compose state and is sent by submitAdRequest as a multipart upload,
 * with the image read through the content resolver.
 */
package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ChestViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds user_id and auth_token, read again before each call; a missing token still produces a
     * header that starts with "Bearer ".
     */
    private val prefs = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
    private val api = RetrofitInstance.api
    /**
     * This is the single source for featuredAds, categories and filteredStandardAds; it stays null
     * until a successful response, so all three emit empty lists until then.
     */
    private val _chestData = MutableStateFlow<ChestResponse?>(null)
    private val _searchText = MutableStateFlow("")
    val searchText = _searchText.asStateFlow()
    fun onSearchTextChanged(text: String) {
        _searchText.value = text
    }
    private val _selectedCategoryId = MutableStateFlow<Long?>(null)
    val selectedCategoryId = _selectedCategoryId.asStateFlow()
    /**
     * Default settings stay in place unless a response carries a non-null settings object.
     */
    private val _chestSettings = MutableStateFlow(ChestSettings(20, "", ""))
    val chestSettings = _chestSettings.asStateFlow()
    private val _clickedAdIds = MutableStateFlow<Set<Long>>(emptySet())
    val clickedAdIds = _clickedAdIds.asStateFlow()
    /**
     * Compose state rather than a StateFlow; it changes only through onAdRequestStateChanged and
     * resetAdRequestState because the setter is private.
     */
    var adRequestState by mutableStateOf(AdRequestUiState())
        private set
    /**
     * Starts true so the UI shows loading before the init fetch coroutine runs.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    /**
     * WhileSubscribed(5000) keeps the upstream mapping alive for five seconds after the last
     * collector leaves, so a quick resubscribe does not restart it.
     */
    val featuredAds: StateFlow<List<FeaturedAd>> = _chestData
        .map { it?.featuredAds ?: emptyList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val categories: StateFlow<List<AdCategory>> = _chestData
        .map { it?.categories ?: emptyList() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    /**
     * Recomputed whenever the data, the query or the category changes. Example: with the query
     * "run" and a null category, ads whose title or subtitle contains "Run" in any case are kept,
     * from every category.
     */
    val filteredStandardAds: StateFlow<List<StandardAd>> =
        combine(_chestData, _searchText, _selectedCategoryId) { data, searchQuery, categoryId ->
            val originalAds = data?.standardAds ?: return@combine emptyList()
            originalAds.filter { ad ->
                val matchesCategory = categoryId == null || ad.categoryId == categoryId
                // A blank query, whether empty or whitespace only, matches every ad.
                val matchesSearch = if (searchQuery.isBlank()) {
                    true
                } else {
                    ad.title.contains(searchQuery, ignoreCase = true) ||
                            ad.subtitle.contains(searchQuery, ignoreCase = true)
                }
                matchesCategory && matchesSearch
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * fetchChestData is private and is called only here, so data loads once for each ViewModel
     * instance.
     */
    init {
        fetchChestData()
    }

    fun onCategorySelected(categoryId: Long?) {
        _selectedCategoryId.value = categoryId
    }

    private fun fetchChestData() {
        viewModelScope.launch {
            _isLoading.value = true

            val userId = prefs.getLong("user_id", -1L)
            val token = "Bearer ${prefs.getString("auth_token", "")}"

            // Without a stored user, loading is cleared and the chest data stays null.
            if (userId == -1L) {
                _isLoading.value = false
                return@launch
            }

                    try {
                        val response = api.getChestData(token, userId)
                        // Unsuccessful responses and swallowed exceptions leave earlier data
                        // untouched; the finally block clears loading in every case.
                        if (response.isSuccessful) {
                            val data = response.body()
                            _chestData.value = data
                            data?.settings?.let { _chestSettings.value = it }
                            // Replaces the clicked set with the server's list; converting to a set
                            // drops duplicate ids.
                            data?.userData?.clickedAdIds?.let { _clickedAdIds.value = it.toSet() }
                        }
                    } catch (e: Exception) {
                    } finally {
                        _isLoading.value = false
                    }
                }


        }

    /**
     * onResult is not called at all when no user id is stored; otherwise it receives one
     * user-facing message per call.
     */
    fun registerClick(adId: Long, onResult: (String) -> Unit) {
        viewModelScope.launch {
            val userId = prefs.getLong("user_id", -1L)
            val token = "Bearer ${prefs.getString("auth_token", "")}"
            if (userId == -1L) return@launch
            try {
                val response = api.registerAdClick(token, userId, AdClickRequest(adId))
                val body = response.body()
                // Any unsuccessful or bodiless response gets the same message as an
                // already-claimed reward, whatever the status code.
                if (response.isSuccessful && body != null) {
                    UserDataManager.updateCoins(body.newTotalCoins)
                    // Adding the id locally lets the UI mark the ad as clicked without a refetch;
                    // adding an id that is already present changes nothing.
                    _clickedAdIds.value = _clickedAdIds.value + adId
                    onResult("شما ${body.reward} سکه دریافت کردید!")
                } else {
                    onResult("شما قبلاً جایزه این تبلیغ را دریافت کرده‌اید.")
                }
            } catch (e: Exception) {
                onResult("خطا در ارتباط با سرور.")
            }
        }
    }

    fun onAdRequestStateChanged(newState: AdRequestUiState) {
        adRequestState = newState
    }

    fun resetAdRequestState() {
        adRequestState = AdRequestUiState() // یک وضعیت جدید و خالی می‌سازد
    }
    /**
     * The state is captured once, and every later update copies currentState, so form edits made
     * while the upload runs are overwritten when it finishes.
     */
    fun submitAdRequest() {
        val currentState = adRequestState
        // Without an image nothing is sent and isLoading is left unchanged.
        if (currentState.imageUri == null) return

        viewModelScope.launch {
            onAdRequestStateChanged(currentState.copy(isLoading = true))
            val userId = prefs.getLong("user_id", -1L)
            val token = "Bearer ${prefs.getString("auth_token", "")}"

            if (userId == -1L) {
                onAdRequestStateChanged(currentState.copy(isLoading = false))
                return@launch
            }


                    // The whole image is read into memory before the request; null means the
                    // stream could not be opened or read.
                    val imagePart = uriToMultipartBodyPart(currentState.imageUri)
                    if (imagePart == null) {
                        onAdRequestStateChanged(currentState.copy(isLoading = false))
                        Toast.makeText(getApplication(), "خطا در پردازش تصویر.", Toast.LENGTH_LONG).show()
                        return@launch
                    }

                    // تبدیل پارامترهای دیگر به MultipartBody.Part
                    val adType = MultipartBody.Part.createFormData("ad_type", currentState.selectedType.name.lowercase())
                    val title = MultipartBody.Part.createFormData("title", currentState.title)
                    val subtitle = MultipartBody.Part.createFormData("subtitle", currentState.subtitle)
                    val linkUrl = MultipartBody.Part.createFormData("link_url", currentState.linkUrl)
                    // With no category selected, the field is sent as "0".
                    val categoryId = MultipartBody.Part.createFormData("category_id", (currentState.selectedCategory?.id ?: 0L).toString())

                    try {
                        val response = api.requestAd(token, userId, imagePart, adType, title, subtitle, linkUrl, categoryId)
                        if (response.isSuccessful) {
                            // submissionSuccess stays true until resetAdRequestState replaces the
                            // whole state.
                            onAdRequestStateChanged(currentState.copy(isLoading = false, submissionSuccess = true))
                        } else {
                            val errorBody = response.errorBody()?.string()
                            Log.e("ChestViewModel", "Ad request failed: ${response.code()} - $errorBody")
                            Toast.makeText(getApplication(), "خطا در ارسال درخواست: ${response.code()}", Toast.LENGTH_LONG).show()
                            onAdRequestStateChanged(currentState.copy(isLoading = false))
                        }
                    } catch (e: Exception) {
                        Log.e("ChestViewModel", "Ad request network error", e)
                        Toast.makeText(getApplication(), "خطای شبکه: ${e.message}", Toast.LENGTH_LONG).show()
                        onAdRequestStateChanged(currentState.copy(isLoading = false))
                    }
                }


        }


    /**
     * The part is always named "image", with the file name ad_request.jpg and the type image/jpeg,
     * whatever the picked file's real format.
     */
    private fun uriToMultipartBodyPart(uri: Uri): MultipartBody.Part? {
        val contentResolver = getApplication<Application>().applicationContext.contentResolver
        return try {
            val inputStream = contentResolver.openInputStream(uri)
            // خواندن بایت‌های فایل از URI
            val bytes = inputStream?.use { it.readBytes() }
            // openInputStream can return null, in which case use is skipped and bytes stays null.
            if (bytes == null) return null

            // ایجاد RequestBody
            val requestFile = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())

            // ساخت MultipartBody.Part
            MultipartBody.Part.createFormData("image", "ad_request.jpg", requestFile)
        } catch (e: Exception) {
            // Any read failure returns null, which submitAdRequest turns into a toast and a
            // cleared loading flag.
            e.printStackTrace()
            null
        }
    }


}
