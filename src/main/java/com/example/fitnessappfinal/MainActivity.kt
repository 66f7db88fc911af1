package com.example.fitnessappfinal

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.core.content.edit
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.activity.viewModels
import com.example.fitnessappfinal.database.AppDatabase
import com.example.fitnessappfinal.ui.theme.FitnessAppFinalTheme

class MainActivity : ComponentActivity() {

    // ViewModel‌هایی که به عمر Activity وابسته هستند
    private val stepCounterViewModel: StepCounterViewModel by viewModels {
        StepCounterViewModelFactory(
            application,
            AppDatabase.getDatabase(this).stepDao()
        )
    }
    private val settingsViewModel: SettingsViewModel by viewModels {
        SettingsViewModelFactory(application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationHelper.createNotificationChannels(applicationContext)
        // A re-created activity gets the same intent again; handle each link once.
        if (savedInstanceState == null) handleDeepLink(intent)
        UserDataManager.initialize(applicationContext)
        handleAppUpdate()
        enableEdgeToEdge()

        setContent {
            // تنظیمات NavigationBar
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            controller.hide(WindowInsetsCompat.Type.navigationBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            FitnessAppFinalTheme {
                MainApp( // تابع مرکزی رابط کاربری
                    stepCounterViewModel = stepCounterViewModel,
                    settingsViewModel = settingsViewModel
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // اینتنت جدید را ست کن تا getIntent آن را برگرداند
        setIntent(intent)
        // حالا دیپ لینک را پردازش کن
        handleDeepLink(intent)
    }

    /**
     * دیپ لینک را بر اساس اسکیم و هاست پردازش می‌کند.
     */
    private fun handleDeepLink(intent: Intent?) {
        val data: Uri? = intent?.data
        Log.d("DeepLinkHandler", "Handling Intent. URI: $data")

        if (data != null && data.scheme == "gameto") {

            // تفکیک بر اساس "Host"
            when (data.host) {
                // لینک مربوط به موفقیت خرید
                "purchase-success" -> {
                    Toast.makeText(this, "خرید با موفقیت انجام و فعال شد!", Toast.LENGTH_LONG).show()
                    // رویداد خرید بوستر ارسال می‌شود
                    AppEvents.boosterPurchasedEvent.value = true
                }

                "league" -> {
                    if (data.pathSegments.getOrNull(0) == "marathon") {
                        // ۱. ارسال سیگنال برای رفتن به صفحه لیگ مارات
                        AppEvents.navigateToMarathonLeague.value = true

                        // ۲. نمایش پیام موفقیت اگر پرداخت موفق بوده
                        if (data.getQueryParameter("status") == "success") {
                            Toast.makeText(this, "خرید با موفقیت انجام و بوستر فعال شد!", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }
    // این تابع چک می‌کند که آیا برنامه آپدیت شده است یا خیر
    private fun handleAppUpdate() {
        val prefs = getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
        val lastVersionCode = prefs.getInt("app_version_code", -1)
        val currentVersionCode = try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                pInfo.longVersionCode.toInt()
            } else {
                pInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }

        // اگر کد نسخه فعلی بزرگتر از کد ذخیره شده بود، یعنی برنامه آپدیت شده است
        if (currentVersionCode > lastVersionCode) {
            // نسخه جدید را ذخیره کن و اعلام کن که سرویس متوقف شده است
            prefs.edit {
                putBoolean("service_was_running", false)
                putInt("app_version_code", currentVersionCode)
                apply()
            }
            // به رابط کاربری بگو که سرویس دیگر فعال نیست
            ServiceState.isRunning.value = false
            ServiceState.isPaused.value = true
        }
    }
}
