/*
 * Runs the skin shop screen: it loads the skin catalogue from the server, buys and equips skins,
 * and publishes everything through one observable uiState. Loading starts in init, and two
 * UserDataManager flows are collected for the lifetime of viewModelScope, so equipped and
 * purchased ids stay current wherever they change. Server calls take the user id and token from
 * the same private preferences file. Every successful purchase or equip goes back through
 * UserDataManager.saveUser, and the flows collected in init then update uiState.
 */
package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ShopViewModel(application: Application) : AndroidViewModel(application) {

    private val api = RetrofitInstance.api
    private val prefs = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Only this class can assign it; each change replaces the whole object with copy, so readers
     * never see a half-updated state.
     */
    var uiState by mutableStateOf(ShopUiState())
        private set

    init {
        loadShopDataFromServer()

        UserDataManager.equippedSkinId
            .onEach { equippedId ->
                if (uiState.equippedId != (equippedId ?: "default")) {
                    uiState = uiState.copy(equippedId = equippedId ?: "default")
                }
            }
            .launchIn(viewModelScope)

        UserDataManager.purchasedSkinIds
            .onEach { ids ->
                if (uiState.purchasedIds != ids) {
                    uiState = uiState.copy(purchasedIds = ids)
                }
            }
            .launchIn(viewModelScope)
    }
    private fun loadShopDataFromServer() {
        viewModelScope.launch {
            uiState = uiState.copy(isLoading = true)

                val userId = prefs.getLong("user_id", -1L)
                val token = "Bearer ${prefs.getString("auth_token", "")}"
                // The stored id is -1 when no one is logged in; the spinner set just above is
                // cleared here together with the error.
                if (userId == -1L) {
                    uiState = uiState.copy(isLoading = false, error = "User not logged in.")
                    return@launch
                }

                try {
                    // grab exactly what the server returns
                    val resp = api.getShopList(token, userId)
                    // Both an HTTP success and a non-null body are required, so a successful
                    // response with no body is reported as a load failure.
                    if (resp.isSuccessful && resp.body() != null) {
                        val data = resp.body()!!

                        // patch the stored user's purchasedSkinIds ← data.purchasedSkinIds

                        UserDataManager.user.value?.let { currentUser ->
                            // The cached user's coins may lag behind updateCoins, so the current
                            // count goes with it.
                            val updatedUser = currentUser.copy(purchasedSkinIds = data.purchasedSkinIds, totalCoins = UserDataManager.totalCoins.value)
                            UserDataManager.saveUser(updatedUser)
                        }

                        // The local default skin always comes first; for example, a server list of
                        // 3 skins gives 4 entries, with the default at index 0.
                        val fullSkins = listOf(defaultSkin) + data.skins

                        uiState = uiState.copy(
                            skins = fullSkins,
                            isLoading = false,
                            error = null
                        )
                    } else {
                        uiState = uiState.copy(
                            isLoading = false,
                            error = "Failed to load shop data."
                        )
                    }
                } catch (e: Exception) {
                    // Falls back to toString when the exception has no message, so error is never
                    // null after a failure.
                    uiState = uiState.copy(isLoading = false, error = e.message ?: e.toString())
                }
            }


    }

    /**
     * Purchase a skin:
     * 1. server call
     * 2. update coins
     * 3. merge purchased list
     */
    fun buySkin(skin: Skin) {
        viewModelScope.launch {
            val userId = prefs.getLong("user_id", -1L)
            val token = "Bearer ${prefs.getString("auth_token", "")}"
            // Without a logged-in user the purchase ends quietly, with no toast and no change to
            // uiState.
            if (userId == -1L) {

                return@launch
            }

            try {
                val resp = api.buySkin(token, userId, BuySkinRequest(skin.skinId))
                // The body's success flag must also be true, so a rejected purchase sent back with
                // status 200 lands in the else branch.
                if (resp.isSuccessful && resp.body()?.success == true) {
                    val newCoins = resp.body()!!.newTotalCoins

                    UserDataManager.updateCoins(newCoins)

                    // Adds the bought id to the current ids, for example ["a"] plus "b" gives
                    // ["a", "b"], so the cached user matches the new coin total.
                    val updatedIds = UserDataManager.purchasedSkinIds.value + skin.skinId

                    UserDataManager.user.value?.let { currentUser ->
                        val updatedUser = currentUser.copy(
                            totalCoins = newCoins,
                            purchasedSkinIds = updatedIds.toList()
                        )
                        UserDataManager.saveUser(updatedUser)
                    }

                    Toast.makeText(getApplication(), "${skin.name} با موفقیت خریداری شد!", Toast.LENGTH_SHORT).show()
                } else {
                    // For a 200 response with success false, Retrofit has no errorBody, so the
                    // generic message is shown.
                    val msg = resp.errorBody()?.string() ?: "خطا در خرید"
                    Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(getApplication(), "خطای شبکه", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Equip a skin:
     * 1. server call
     * 2. save the updated user from the server response
     * 3. reset the loading state
     */
    fun equipSkin(skin: Skin) {
        viewModelScope.launch {

            // The flag set here is always cleared by the finally block, even when no user is
            // stored and no request is made.
            uiState = uiState.copy(isLoading = true)
            try {
                val userId = prefs.getLong("user_id", -1L)
                val token = "Bearer ${prefs.getString("auth_token", "")}"
                if (userId != -1L) {
                    try {
                        val resp = api.equipSkin(token, userId, EquipSkinRequest(skin.skinId))
                        if (resp.isSuccessful && resp.body()?.success == true) {
                            // The server's user object replaces the cached one, and the
                            // equippedSkinId flow then updates uiState.equippedId.
                            resp.body()?.updatedUser?.let { updatedUserFromServer ->
                                UserDataManager.saveUser(updatedUserFromServer)
                            }
                            Toast.makeText(
                                getApplication(),
                                "${skin.name} فعال شد!",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            val msg = resp.errorBody()?.string()
                                ?: "خطا در فعال‌سازی اسکین"
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(getApplication(), "خطای شبکه", Toast.LENGTH_SHORT).show()
                    }
                }
            } finally {

                uiState = uiState.copy(isLoading = false)
            }
        }
    }
}
