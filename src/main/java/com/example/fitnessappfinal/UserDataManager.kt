/*
 * Keeps the signed-in user's coins, steps, skins, boosters, league wins and intro flag in one
 * process-wide object. Each value is stored in private SharedPreferences and mirrored in a
 * StateFlow that the UI observes. initialize must run first, because it assigns the lateinit prefs
 * and loads stored values into the flows; any write before it throws
 * UninitializedPropertyAccessException. saveUser replaces everything from a User, the update
 * methods change one value in both storage and flow, and clearData removes the keys and restores
 * the defaults that initialize uses for absent keys.
 */
package com.example.fitnessappfinal

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object UserDataManager {

    private const val PREFS_NAME = "gameto_prefs"
    /**
     * Assigned only by initialize; every read and write below goes through it.
     */
    private lateinit var prefs: SharedPreferences
    private val gson = Gson() // Gson instance for easy List serialization

    // --- StateFlows for UI ---
    private val _totalSteps = MutableStateFlow(0L)
    val totalSteps = _totalSteps.asStateFlow()

    private val _totalCoins = MutableStateFlow(0)
    val totalCoins = _totalCoins.asStateFlow()

    private val _purchasedSkinIds = MutableStateFlow<Set<String>>(emptySet())
    val purchasedSkinIds = _purchasedSkinIds.asStateFlow()

    private val _equippedSkinId = MutableStateFlow<String?>(null)
    val equippedSkinId = _equippedSkinId.asStateFlow()

    // Booster Data
    private val _boosterMultiplier = MutableStateFlow(1)
    /**
     * Defaults to 1, not 0, when the key is missing, when saveUser gets null and after clearData.
     */
    val boosterMultiplier = _boosterMultiplier.asStateFlow()

    private val _activeBoosters = MutableStateFlow<List<ActiveBooster>>(emptyList())
    val activeBoosters = _activeBoosters.asStateFlow()

    // League Data
    private val _walkingLeagueWins = MutableStateFlow(0)
    val walkingLeagueWins = _walkingLeagueWins.asStateFlow()
    private val _marathonLeagueWins = MutableStateFlow(0)
    val marathonLeagueWins = _marathonLeagueWins.asStateFlow()
    private val _superheroWins = MutableStateFlow(0)
    val superheroWins = _superheroWins.asStateFlow()

    // Intro status flow
    private val _hasSeenIntro = MutableStateFlow(false)
    val hasSeenIntro = _hasSeenIntro.asStateFlow()

    private val _user = MutableStateFlow<User?>(null) // MutableStateFlow for the whole User object
    /**
     * initialize does not load this flow, so it stays null until saveUser runs; until then the
     * copy calls in updateCoins and markIntroSeen leave it null.
     */
    val user = _user.asStateFlow() // Public, observable User object


    fun initialize(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        _totalCoins.value = prefs.getInt("total_coins", 0)
        _totalSteps.value = prefs.getLong("total_steps", 0L)

        // Load purchased skin IDs using Gson
        prefs.getString("purchased_skin_ids", null)?.let {
            val type = object : TypeToken<List<String>>() {}.type
            // The stored JSON list becomes a set, so a duplicate ID such as ["a","a"] loads as one
            // entry.
            _purchasedSkinIds.value = gson.fromJson<List<String>>(it, type).toSet()
        }

        _equippedSkinId.value = prefs.getString("equipped_skin_id", null)

        // Load Booster Data
        _boosterMultiplier.value = prefs.getInt("total_booster_multiplier", 1)
        prefs.getString("active_boosters_list", null)?.let {
            try {
                val type = object : TypeToken<List<ActiveBooster>>() {}.type
                // A missing key and an unparsable string both end with an empty list, so the flow
                // never keeps a previous session's boosters.
                _activeBoosters.value = gson.fromJson(it, type)
            } catch (e: Exception) {
                // If parsing fails, clear corrupted data
                _activeBoosters.value = emptyList()
            }
        } ?: run {
            _activeBoosters.value = emptyList()
        }

        // Load League Data
        _walkingLeagueWins.value = prefs.getInt("walking_league_wins", 0)
        _marathonLeagueWins.value = prefs.getInt("marathon_league_wins", 0)
        _superheroWins.value = prefs.getInt("superhero_wins_count", 0)

        // Load Intro Status
        _hasSeenIntro.value = prefs.getBoolean("has_seen_intro", false)
    }

    // Saves the full user object and updates all flows
    fun saveUser(user: User) {
        // The core-ktx edit block applies by default, which updates the in-memory prefs at once
        // and writes to disk in the background.
        prefs.edit {
            putLong("user_id", user.id)
            // Null strings are stored as "", so after a reload they cannot be told apart from
            // values that really were empty.
            putString("auth_token", user.authToken ?: "")
            putString("full_name", user.fullName ?: "")
            putString("mobile", user.mobile)
            putString("league_name", user.leagueName ?: "")
            putString("email", user.email ?: "")
            // The value is passed as is, and putString with null removes the key, so a later
            // getString returns its default.
            putString("profile_image_url", user.profileImageUrl)
            putString("bank_card_number", user.bankCardNumber ?: "")

            // Standard user data
            putInt("total_coins", user.totalCoins)
            putLong("total_steps", user.totalSteps)
            putInt("superhero_wins_count", user.superheroWinsCount ?: 0)
            putInt("walking_league_wins", user.walkingLeagueWins ?: 0)
            putInt("marathon_league_wins", user.marathonLeagueWins ?: 0)

            // Skin data
            putString("equipped_skin_id", user.equippedSkinId)
            // A null list is stored as "[]", so initialize reads an empty set back instead of
            // skipping the key.
            putString("purchased_skin_ids", gson.toJson(user.purchasedSkinIds ?: emptyList<String>()))

            // Booster Data
            putInt("total_booster_multiplier", user.totalBoosterMultiplier ?: 1)
            putString("active_boosters_list", gson.toJson(user.activeBoosters ?: emptyList<ActiveBooster>()))

            // Intro Status
            putBoolean("has_seen_intro", user.hasSeenIntro)
        }

        // Update StateFlows IMMEDIATELY after saving
        _totalCoins.value = user.totalCoins
        // These use the same null fallbacks as the writes above, so the flows match what
        // initialize would reload; for example, a null superheroWinsCount gives 0 both stored and
        // emitted.
        _totalSteps.value = user.totalSteps
        _purchasedSkinIds.value = user.purchasedSkinIds?.toSet() ?: emptySet()
        _equippedSkinId.value = user.equippedSkinId
        _boosterMultiplier.value = user.totalBoosterMultiplier ?: 1
        _activeBoosters.value = user.activeBoosters ?: emptyList()
        _walkingLeagueWins.value = user.walkingLeagueWins ?: 0
        _marathonLeagueWins.value = user.marathonLeagueWins ?: 0
        _superheroWins.value = user.superheroWinsCount ?: 0
        _hasSeenIntro.value = user.hasSeenIntro

        // Set last, so collectors of user see it only after the single-value flows are already
        // current.
        _user.value = user
    }

    // Function to fully save an updated User object after a successful booster purchase
    fun updateUserAfterBoosterPurchase(user: User) {
        // Adds nothing booster-specific, so the purchase result must already hold the new coins,
        // multiplier and booster list.
        saveUser(user) // Reuse the main save function to update all prefs and flows
    }

    // These methods save the **new state** immediately to SharedPreferences and update the StateFlow
    // This allows for immediate UI updates.

    fun updateCoins(newAmount: Int) {
        // An unchanged amount skips both the disk write and the cached-user copy.
        if (_totalCoins.value != newAmount) {
            prefs.edit { putInt("total_coins", newAmount) }
            _totalCoins.value = newAmount
            // The cached user is saved again after a sync; it must carry the new amount.
            _user.value = _user.value?.copy(totalCoins = newAmount)
        }
    }

    fun markIntroSeen() {
        // Runs unconditionally; calling it again rewrites the same true value.
        prefs.edit { putBoolean("has_seen_intro", true) }
        _hasSeenIntro.value = true
        _user.value = _user.value?.copy(hasSeenIntro = true)
    }

    fun updateEquippedSkin(skinId: String?) {
        if (_equippedSkinId.value != skinId) {
            // A null skinId removes the key, so initialize reads null back as "nothing equipped".
            prefs.edit { putString("equipped_skin_id", skinId) }
            _equippedSkinId.value = skinId
        }
    }


    /**
     * Removes each of the 18 keys that saveUser writes and leaves any other key in the same file
     * untouched.
     */
    fun clearData() {
        prefs.edit {
            remove("user_id")
            remove("auth_token")
            remove("equipped_skin_id")
            remove("total_steps")
            remove("superhero_wins_count")
            remove("walking_league_wins")
            remove("marathon_league_wins")
            remove("total_booster_multiplier")
            remove("active_boosters_list")
            remove("has_seen_intro")
            remove("total_coins")
            remove("purchased_skin_ids")
            remove("full_name")
            remove("mobile")
            remove("league_name")
            remove("email")
            remove("profile_image_url")
            remove("bank_card_number")
        }
        // Reset flows to default values
        _totalCoins.value = 0
        _totalSteps.value = 0L
        _purchasedSkinIds.value = emptySet()
        _equippedSkinId.value = null
        _boosterMultiplier.value = 1
        _activeBoosters.value = emptyList()
        _walkingLeagueWins.value = 0
        _marathonLeagueWins.value = 0
        _superheroWins.value = 0
        _hasSeenIntro.value = false
        // With the cached user cleared, later copy-based updates do nothing until the next
        // saveUser.
        _user.value = null
    }
}
