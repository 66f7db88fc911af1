package com.example.fitnessappfinal

import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Job 9: the step-counter view model pays 100 coins for each new block of 1250 steps, with a
// notification, a vibration and a fresh inactivity timer.
@RunWith(RobolectricTestRunner::class)
class CoinsTest {
    @get:Rule val session = SessionRule()
    @Before fun setUp() = Home.reset()

    /** A reading from the service; today's coins, set last, tell when the collector is done. */
    private fun StepCounterViewModel.walk(to: Int) {
        PedometerState.updateData(PedometerData(to, to * 0.762 / 1000, to * 0.04))
        Home.waitFor("the coin collector") { steps.value == to && dailyCoins.value == to / 1250 * 100 }
    }

    private fun coins() = UserDataManager.totalCoins.value

    @Test
    fun coinsForEachBlockOf1250Steps(): Unit = with(Home) {
        val vm = viewModel(10)
        val start = coins()
        vm.walk(1249)
        vm.walk(1250)
        assertEquals(start + 100, coins())
        assertTrue(text(posted("coin_channel").last()).contains("100 سکه"))
        val timer = WorkManager.getInstance(app).getWorkInfosForUniqueWork("inactivity_work_tag").get()
        assertEquals(WorkInfo.State.ENQUEUED, timer.single().state)

        // Posted notifications come back in no set order: take the one this reading adds.
        val earlier = posted("coin_channel")
        vm.walk(3800)
        assertEquals("two blocks at once", start + 300, coins())
        assertTrue(text((posted("coin_channel") - earlier.toSet()).single()).contains("200 سکه"))
    }

    @Test
    fun paidBlocksStayPaidAndANewDayPaysFromZero(): Unit = with(Home) {
        // Steps already in Room when the view model starts were paid before.
        val vm = viewModel(3800)
        val start = coins()
        vm.walk(3800)
        // With coin notifications off the coins still come, silently.
        NotificationPrefsManager.setCoinNotificationsEnabled(app, false)
        vm.walk(5000)
        assertEquals(start + 100, coins())
        assertTrue(posted("coin_channel").isEmpty())

        // Midnight: the service starts the new day from zero, and its first block pays again.
        ServiceState.isRunning.value = true
        prefs.edit().putString("last_active_date", yesterday).commit()
        vm.walk(0)
        vm.walk(1250)
        assertEquals(start + 200, coins())
    }
}
