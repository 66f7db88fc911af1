package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.launch

class LeagueViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
    private val api = RetrofitInstance.api

    // Dane z serwera
    var superheroesData by mutableStateOf<SuperheroesResponse?>(null)
    var leagueData by mutableStateOf<MarathonLeaderboardResponse?>(null)

    // Stan nawigacji i UI
    private var displayedLeagueId by mutableStateOf<Long?>(null)
    private var initialRawStepsOnFetch by mutableStateOf(0)
    var isLoading by mutableStateOf(true)
    var selectedPeriod by mutableStateOf("current")
    var isRefreshing by mutableStateOf(false)
    // Each fetch takes the latest number; a response that comes back after a newer fetch has
    // started is dropped, so an earlier period's or league's board never replaces the current one.
    private var fetchGeneration = 0

    // Ten Flow bezpośrednio łączy dane z ligi z krokami na żywo.
    val liveLeagueData: StateFlow<MarathonLeaderboardResponse?> =
        // Łączymy trzy źródła: dane ligi, krokomierz i multiplikator boostera
        combine(
            snapshotFlow { leagueData },
            PedometerState.data,
            UserDataManager.boosterMultiplier
        ) { serverLeagueData, pedometerData, multiplier ->
            // Jeśli nie mamy danych z serwera, niczego nie obliczamy
            if (serverLeagueData == null) return@combine null

            // selectedPeriod and initialRawStepsOnFetch are read here but are not flow sources.
            // Changing them alone does not recompute the result; only a new leagueData, pedometer
            // reading or multiplier does.
            val currentUserFromServer = serverLeagueData.currentUser
            // Sprawdzamy, czy jesteśmy w lidze maratonu i czy obliczanie z boosterem ma sens
            val isLiveCalculationNeeded = selectedPeriod == "marathon" &&
                    currentUserFromServer != null &&
                    serverLeagueData.currentUserLeagueId == serverLeagueData.displayedLeagueId

            if (isLiveCalculationNeeded) {
                // The live total is server steps plus pedometer steps since the last baseline,
                // times the multiplier. For example, 1000 server steps, pedometer at 5300,
                // baseline 5000 and multiplier 2 give 1000 + 300 * 2 = 1600. A pedometer count
                // below the baseline adds nothing.
                val baseSteps = currentUserFromServer!!.steps
                // Obliczamy ile kroków przeszedł użytkownik od momentu ostatniego pobrania danych
                val newRawSteps = (pedometerData.steps - initialRawStepsOnFetch).coerceAtLeast(0)
                // Mnożymy je przez aktualny multiplikator!
                val stepsToAdd = if (newRawSteps > 0) newRawSteps * multiplier else 0

                // Tworzymy nową kopię użytkownika z poprawionymi krokami
                val updatedUser = currentUserFromServer.copy(steps = baseSteps + stepsToAdd)

                // Zwracamy nowe dane, w których statystyki użytkownika zostały poprawione
                serverLeagueData.copy(currentUser = updatedUser)
            } else {
                // W każdym innym przypadku zwracamy dane bez zmian
                serverLeagueData
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = null
        )

    init {
        // The first fetch is left to the screen (selectPeriod or fetchHistoryData), so a history
        // screen's view model never loads the current board into leagueData.

        // Zasubskrybuj się na zdarzenia zakupu boostera
        viewModelScope.launch {
            AppEvents.boosterPurchasedEvent.collect { purchased ->
                if (purchased) {
                    // Gdy event się pojawi, wykonaj ponowne pobranie danych!
                    fetchDataForSelectedPeriod(isInitialLoad = true)
                    // The baseline is taken as soon as the refetch is launched, before the
                    // response arrives. It is taken again when a successful response comes in.
                    initialRawStepsOnFetch = PedometerState.data.value.steps
                    // Zresetuj flagę, aby nie reagować na nią więcej niż raz
                    AppEvents.boosterPurchasedEvent.value = false
                }
            }
        }
    }

    fun reportUser(reportedUserId: Long, reason: String) {
        viewModelScope.launch {
            val userId = prefs.getLong("user_id", -1)
            val authToken = "Bearer ${prefs.getString("auth_token", "")}"
            // With no stored user id nothing is sent. A missing token still produces a "Bearer "
            // header.
            if (userId == -1L) return@launch

            try {
                val request = ReportUserRequest(reportedUserId, reason)
                val response = api.reportUser(authToken, userId, request)

                if (response.isSuccessful) {
                    Log.d("ReportUser", "Report submitted successfully.")
                    // Można tu pokazać komunikat typu "Dziękujemy za zgłoszenie"
                } else {
                    Log.e("ReportUser", "Failed to submit report: ${response.errorBody()?.string()}")
                }
            } catch (e: Exception) {
                Log.e("ReportUser", "Exception when submitting report", e)
            }
        }
    }

    fun selectPeriod(period: String) {
        // Blokujemy reakcję, jeśli klikamy to samo
        if (selectedPeriod == period && (leagueData != null || superheroesData != null)) return

        selectedPeriod = period
        // A null id is sent to the server, which picks the league; the id it returns is stored
        // after the fetch.
        displayedLeagueId = null // Resetuj stan nawigacji
        fetchDataForSelectedPeriod()
    }

    fun joinWalkingLeague() {
        viewModelScope.launch {
            val userId = prefs.getLong("user_id", -1)
            val authToken = "Bearer ${prefs.getString("auth_token", "")}"
            if (userId == -1L) return@launch

            try {
                // Only a successful join refetches the selected period; failures leave the current
                // data as it is.
                val response = api.joinWalkingLeague(authToken, userId)
                if (response.isSuccessful) {
                    fetchDataForSelectedPeriod()
                }
            } catch (e: Exception) {
            }
        }
    }

    fun fetchDataForSelectedPeriod(isInitialLoad: Boolean = true) {
        viewModelScope.launch {
            // Each branch below launches its own coroutine, and that coroutine clears isLoading
            // and isRefreshing when it finishes.
            if (isInitialLoad) isLoading = true else isRefreshing = true
            fetchGeneration++

            // Clearing both results makes liveLeagueData emit null and leaves only the newly
            // selected period's data visible once it loads.
            leagueData = null
            superheroesData = null

            when (selectedPeriod) {
                "superhero" -> fetchSuperheroes()
                "marathon" -> fetchMarathonLeaderboard()
                "current" -> fetchWalkingLeaderboard()
            }
        }
    }

    fun fetchHistoryData(type: String) {
        viewModelScope.launch {
            val generation = ++fetchGeneration
            try {
                // The finally block clears isLoading even on the early return for a missing user
                // id.
                isLoading = true
                leagueData = null

                val userId = prefs.getLong("user_id", -1)
                val authToken = "Bearer ${prefs.getString("auth_token", "")}"
                if (userId == -1L) return@launch

                // try-catch, na uczynienie requesta
                try {
                    val response = api.getLeagueHistory(authToken, userId)
                    if (response.isSuccessful && generation == fetchGeneration) {
                        val historyData = response.body()
                        if (type == "walking") {
                            leagueData = historyData?.walkingLeague
                        } else {
                            leagueData = historyData?.marathonLeague
                        }
                    }
                } catch (e: Exception) {
                }
            } finally {
                if (generation == fetchGeneration) isLoading = false
            }
        }
    }

    private fun fetchWalkingLeaderboard() {
        val generation = fetchGeneration
        viewModelScope.launch {
            try {
                val userId = prefs.getLong("user_id", -1)
                val authToken = "Bearer " + prefs.getString("auth_token", "")
                if (userId == -1L) return@launch

                try {
                    val response = api.getWalkingLeaderboard(authToken, userId, displayedLeagueId)
                    if (response.isSuccessful && generation == fetchGeneration) {
                        val data = response.body()
                        leagueData = data
                        // Aktualizuj ID ligi, jeśli backend zwrócił poprawione
                        displayedLeagueId = data?.displayedLeagueId
                        // Steps counted up to this response are treated as already in the server
                        // total, so only later pedometer steps are added live.
                        initialRawStepsOnFetch = PedometerState.data.value.steps
                    }
                } catch (e: Exception) {
                }
            } finally {
                // Both flags are cleared on every exit: success, failed response, exception or
                // missing user id, unless a newer fetch is still on its way.
                if (generation == fetchGeneration) {
                    isLoading = false
                    isRefreshing = false
                }
            }
        }
    }


    private fun fetchMarathonLeaderboard() {
        val generation = fetchGeneration
        viewModelScope.launch {
            try {
                val userId = prefs.getLong("user_id", -1)
                val authToken = "Bearer " + prefs.getString("auth_token", "")
                if (userId == -1L) return@launch

                try {
                    val response = api.getMarathonLeaderboard(authToken, userId, displayedLeagueId)
                    if (response.isSuccessful && generation == fetchGeneration) {
                        val data = response.body()
                        leagueData = data
                        // Aktualizuj ID ligi, jeśli backend zwrócił poprawione
                        displayedLeagueId = data?.displayedLeagueId
                        initialRawStepsOnFetch = PedometerState.data.value.steps
                    }
                } catch (e: Exception) { }
            } finally {
                if (generation == fetchGeneration) {
                    isLoading = false
                    isRefreshing = false
                }
            }
        }
    }

    private fun fetchSuperheroes() {
        val generation = fetchGeneration
        viewModelScope.launch {
            try {
                val userId = prefs.getLong("user_id", -1)
                val authToken = "Bearer " + prefs.getString("auth_token", "")
                if (userId == -1L) return@launch

                try {
                    val response = api.getSuperheroes(authToken, userId)
                    if (response.isSuccessful && generation == fetchGeneration) {
                        superheroesData = response.body()
                    }
                } catch (e: Exception) {
                }
            } finally {
                if (generation == fetchGeneration) {
                    isLoading = false
                    isRefreshing = false
                }
            }
        }
    }

    fun changeDisplayedLeague(newLeagueId: Long) {
        // Zapobiegaj niepotrzebnym odświeżeniom, jeśli ID się nie zmienia
        if (displayedLeagueId != newLeagueId) {
            displayedLeagueId = newLeagueId
            // Wywołaj fetch z false, bo to nie jest pełne pierwsze ładowanie
            fetchDataForSelectedPeriod(isInitialLoad = false)
        }
    }

}
