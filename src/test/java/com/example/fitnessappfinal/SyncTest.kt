/*
 * Checks the sync with the server and the step reconcile after login, using Home's helpers and
 * real API calls made with the session user's auth. Each test first seeds Room and the server. It
 * then runs the view model's sync or AuthViewModel.syncUserAfterLogin and polls until the result
 * lands in Room, prefs or the view model.
 */
package com.example.fitnessappfinal

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Job 12: the sync with the server (save-data, then get-user-data), and after a login today's
// steps reconciled with the server's total.
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    @get:Rule val session = SessionRule()
    @Before fun setUp() = Home.reset()

    private val api get() = RetrofitInstance.api
    private val auth get() = TestBackend.auth(session.user)
    private fun server() = runBlocking { api.getUserData(auth, session.user.id) }.body()!!
    /**
     * As the tests use it, the first field sets the server's step total and the other fields are
     * zeroed.
     */
    private fun serverSteps(total: Long) = runBlocking { api.saveData(auth, session.user.id, SaveDataRequest(total, 0, 0, 0.0)) }

    @Test
    fun syncSavesTodayThenFetchesTheUser(): Unit = with(Home) {
        store("2020-01-05", 12_000)
        val vm = viewModel(10)
        // 900 replaces the 10 just stored for today; the sync files it under today, and the server
        // total becomes 12,000 + 900.
        PedometerState.updateData(PedometerData(900, 0.6858, 36.0))
        runBlocking { api.updateProfile(auth, session.user.id, UpdateProfileRequest(fullName = "نام تازه")) }
        vm.syncUserDataFromServer()
        waitFor("the sync") { vm.showSyncSuccessTooltip.value }
        assertEquals(900, stepsOn(today))
        assertEquals(12_900L, server().totalSteps)
        assertEquals("نام تازه", UserDataManager.user.value?.fullName)
        assertFalse(vm.isSyncing.value)
    }

    @Test
    fun afterLoginTheServerTotalIsFiledUnderYesterday(): Unit = with(Home) {
        serverSteps(50_000)
        // False marks the login reconcile as pending; the wait below sees the flag set again once
        // the reconcile is done.
        prefs.edit().putBoolean("is_synced_after_login", false).commit()
        val vm = viewModel()
        AuthViewModel(app).syncUserAfterLogin(vm)
        waitFor("the reconcile") { stepsOn(yesterday) == 50_000 && prefs.getBoolean("is_synced_after_login", false) }
        assertEquals(0, stepsOn(today))
        assertEquals(0, vm.steps.value)
    }

    @Test
    fun afterLoginTodayIsReconciledAndTheRunningServiceCountsOnFromIt(): Unit = with(Home) {
        store("2020-01-05", 40_000)
        prefs.edit().putString("last_date_for_steps", today).commit()
        val vm = viewModel(3000)
        val service = start(vm.steps.value)
        walkFirst(5000, 3000)
        serverSteps(50_000)
        AuthViewModel(app).syncUserAfterLogin(vm)
        waitFor("the recalibration") { shadowOf(app).peekNextStartedService()?.action == "RECALIBRATE" }
        // 50,000 minus the 40,000 on the other stored day leaves 10,000 for today.
        assertEquals("server total minus the other days", 10_000, stepsOn(today))
        assertEquals(10_000, vm.steps.value)

        service.send(shadowOf(app).nextStartedService)
        // The recalibrated service takes the reading 5010 as 10,000 steps, so the reading 5020
        // adds 10.
        walkFirst(5010, 10_000)
        walk(5020)
        assertEquals(10_010, steps())
        service.destroy()
    }
}
