/*
 * Runs a step-by-step overlay tour that highlights elements on screen. Screens register their
 * LayoutCoordinates under string keys, plus a "root" entry. The view model looks up the current
 * step's key, converts that element's position into root-relative coordinates, and publishes
 * visibility, step index, highlight flag, offset and size through uiState. startTourIfReady shows
 * the tour after a delay when settings enable it and the user has not seen it; onNext advances and
 * measures again; onFinish hides the overlay, marks the intro seen locally and reports it to the
 * backend.
 */
package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class IntroTourViewModel(application: Application) : AndroidViewModel(application) {

    private val api = RetrofitInstance.api
    /**
     * Only onFinish reads these preferences, for the auth token and user id sent to the backend.
     */
    private val prefs: SharedPreferences = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)

    private val _uiState = MutableStateFlow(IntroTourUiState())
    val uiState: StateFlow<IntroTourUiState> = _uiState.asStateFlow()

    /**
     * Keyed by the targetKey values of introSteps plus "root". Registering a key again replaces
     * the earlier coordinates, and entries are never removed, so a detached layout can remain
     * here; updateStateWithCoordinates checks isAttached for that case.
     */
    private val targetCoordinates = mutableMapOf<String, LayoutCoordinates>()

    /**
     * List order is the tour order: currentStep indexes into this list, and its size (nine
     * entries) is the bound onNext checks before finishing.
     */
    val introSteps = listOf(
        IntroStepData(
            targetKey = "step_counter",
            title = "نمودار پیمایش گام شمار",
            description = "به محض ورود ابتدا دکمه شروع را بزنید تا گام شمار فعال شود. با هر 1250 گامی که بر میدارید اپلیکیشن به شما 100 سکه هدیه میدهد که به تعداد کل سکه های شما اضافه میشود. اگر پیمایش به انتهای نمودار برسد تارگت نهایی شما به 40000 گام تغییر میکند و نمودار پیمایش به ابتدای خود باز میگردد."
        ),
        IntroStepData(
            targetKey = "total_coins",
            title = "جمع کل سکه ها",
            description = "در این کارت کل سکه های بدست آمده شما نمایش داده میشود. سکه های بدست آمده از پیاده روی و سکه های بدست آمده از بخش دعوت از دوستان و صندوقچه و بخش های دیگر که به زودی اضافه خواهند شد. سکه ها را میتوانید در لیگ ها مصرف کنید یا در فروشگاه گامتو آن ها را تبدیل به اسکین و یا مواردی که درآینده اضافه میشوند خرج کنید."
        ),
        IntroStepData(
            targetKey = "final_target",
            title = "تارگت نهایی",
            description = "در مرحله اول باید به تارگتی که گامتو برای شما تعیین کرده یعنی 20000 گام برسید در صورت رسیدن به این میزان گام این تارگت به 40000 گام تغییر وضعیت خواهد داد."
        ),
        IntroStepData(
            targetKey = "leagues",
            title = "لیگ ها",
            description = "در این بخش هیجان انگیز، لیگ های پیاده روی و ماراتن و چالش های گامتو می باشد که با شرکت در آن ها میتوانید جوایز نقدی و مدال دستاورد دریافت کنید. برای شرکت در لیگ پیاده روی نیاز دارید که سکه جمع آوری کنید. با پیاده روی و ارسال لینک دعوت به دوستان خود میتوانید اقدام به جمع آوری سکه کنید و در لیگ رتبه خود را افزایش دهید."
        ),
        IntroStepData(
            targetKey = "referral",
            title = "دعوت از دوستان",
            description = "در این بخش میتوانید لینک معرفی خود را به دوستان خود ارسال کنید تا با دعوت و نصب اپلیکیشن توسط آن ها، سکه دریافت کنید. این سکه ها در لیگ ها و چالش ها تاثیر بسزایی خواهند داشت."
        ),
        IntroStepData(
            targetKey = "history_nav",
            title = "کاوش یا تاریخچه",
            description = "در این بخش تاریخچه فعالیت شما ثبت میشود از جمله تعداد کل گام های امروز و دیروز و ماه و سال و نمودار هفتگی و موارد دیگر."
        ),
        IntroStepData(
            targetKey = "shop_nav",
            title = "فروشگاه",
            description = "در فروشگاه گامتو میتوانید با سکه های خود اسکین خریداری کنید و تم و رنگ بندی اپلیکیشن خود را شخصی سازی کنید. به زودی آیتم های دیگر هم به آن اضافه خواهند شد تا با سکه های خود خریدهای متنوعی انجام بدهید."
        ),
        IntroStepData(
            targetKey = "profile_nav",
            title = "پروفایل کاربری",
            description = "در بخش پروفایل کاربری میتوانید نام نمایشی خود در لیگ که عموم کاربران مشاهده میکنند را تنظیم کنید. توجه داشته باشید حتما نام مشخصی برای خود قبل از ثبت نام در لیگ ها انتخاب کنید. همچنین شماره کارت بانکی خود را برای دریافت جایزه لیگ ها را وارد کنید. همچنین در صورت برنده شدن در لیگ ها ، مدال های دریافتی شما در این بخش نمایش داده میشوند."
        ),
        IntroStepData(
            targetKey = "fitness_analysis",
            title = "کارت تحلیل وضعیت بدنی",
            description = "با وارد کردن اطلاعات خود ، هوش مصنوعی گامتو دستیار شما خواهد شد و با شما برای یک دوره چربی سوزی یا سلامت کامل همراه خواهد شد. با پیروی کردن از برنامه این کارت میتوانید چنانچه اضافه وزن دارید آن را کاهش دهید و یا اگر نرمال هستید برای حفظ سلامت خود پیاده روی سالمی داشته باشید."
        )
    )

    /**
     * This only stores the coordinates and does not measure again, so a target registered after a
     * step change is used only at the next updateStateWithCoordinates call.
     */
    fun registerTarget(key: String, coordinates: LayoutCoordinates) {
        targetCoordinates[key] = coordinates
    }

    /**
     * Does nothing while the tour is hidden. The highlight is cleared when the step index is out
     * of range, the key was never registered, or the layout is detached.
     */
    private fun updateStateWithCoordinates() {
        if (_uiState.value.isVisible) {
            val key = introSteps.getOrNull(_uiState.value.currentStep)?.targetKey
            val coordinates = key?.let { targetCoordinates[it] }

            if (key == null || coordinates == null || !coordinates.isAttached) {
                _uiState.value = _uiState.value.copy(isHighlighted = false)
                return
            }
            // Without a "root" entry the state is left as it was, so isHighlighted keeps its
            // previous value, which is false after onNext.
            val rootCoordinates = targetCoordinates["root"]
            if (rootCoordinates != null) {
                // Maps the target's top-left corner into root space; the fractions are truncated,
                // so (12.7, 340.2) becomes IntOffset(12, 340).
                val offset = rootCoordinates.localPositionOf(coordinates, Offset.Zero)
                val offsetInt = IntOffset(offset.x.toInt(), offset.y.toInt())

                _uiState.value = _uiState.value.copy(
                    isHighlighted = true,
                    targetOffset = offsetInt,
                    targetSize = coordinates.size
                )
            }
        }
    }

    /**
     * Null settings count as disabled. The seen flag is read once, when this method is called.
     */
    fun startTourIfReady(settings: AppSettingsResponse?) {
        val isAdminEnabled = settings?.isIntroTourEnabled ?: false
        val hasBeenSeen = UserDataManager.hasSeenIntro.value

        if (isAdminEnabled && !hasBeenSeen) {
            viewModelScope.launch {
                // Waiting gives the composed screens time to register their targets before the
                // first measurement. Each call launches its own coroutine.
                delay(800)
                // Builds a fresh state rather than copying one, so the highlight, offset and size
                // go back to their defaults.
                _uiState.value = IntroTourUiState(isVisible = true, currentStep = 0)
                updateStateWithCoordinates()
            }
        }
    }

    fun onNext() {
        // For example, on step 8, the last of nine, nextStep is 9, which is not below 9, so the
        // tour finishes.
        val nextStep = _uiState.value.currentStep + 1
        if (nextStep < introSteps.size) {
            // The highlight is cleared at once so the previous rectangle is not drawn over the new
            // step during the wait.
            _uiState.value = _uiState.value.copy(currentStep = nextStep, isHighlighted = false)
            viewModelScope.launch {
                // The short pause lets layout settle before the new target's coordinates are read.
                delay(100)
                updateStateWithCoordinates()
            }
        } else {
            onFinish()
        }
    }

    /**
     * Because of the visibility guard, repeated calls do nothing, so the local flag and the
     * network call happen once per shown tour.
     */
    fun onFinish() {
        // If the tour is not currently visible, do nothing.
        if (!_uiState.value.isVisible) return

        // Immediately update the state to remove the overlay.
        _uiState.value = _uiState.value.copy(isVisible = false)

        // 1. Update local storage so this tour doesn't show again.
        UserDataManager.markIntroSeen()

        // 2. Inform the backend that the tour was seen.
        viewModelScope.launch {
            try {
                val token = "Bearer ${prefs.getString("auth_token", "")}"
                val userId = prefs.getLong("user_id", -1)
                // A stored id of -1 means no user id was saved; then no request is sent and only
                // the local flag is set.
                if (userId != -1L) {
                    api.markIntroAsSeen(token, userId)
                }
            } catch (e: Exception) {
                Log.e("IntroTourViewModel", "Failed to mark intro as seen", e)
            }
        }
    }
}
