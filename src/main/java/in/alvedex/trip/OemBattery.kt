package `in`.alvedex.trip

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

/**
 * Battery-saver guidance for manufacturers that stop background apps:
 * vendor-specific copy and a deep link to the relevant settings screen.
 */
object OemBattery {

    /**
     * Lowercased so matching ignores case; null becomes empty, which matches no vendor and gets
     * the generic text.
     */
    val manufacturer: String get() = Build.MANUFACTURER?.lowercase() ?: ""

    /** Whether this phone kills background work aggressively enough to warn. */
    val needsGuidance: Boolean
        get() = manufacturer in setOf("xiaomi", "redmi", "poco", "oneplus", "oppo", "realme", "vivo", "iqoo", "samsung")

    val title: String get() = "Keep tracking on while you drive"

    /** Vendor-specific instruction, in plain language. */
    val body: String get() = when {
        // Vendor groups mirror needsGuidance; a vendor added there without a branch here falls to
        // the generic text.
        manufacturer in setOf("xiaomi", "redmi", "poco") ->
            "Xiaomi phones stop GPS after a few minutes unless Farewala is set to “No restrictions”."
        manufacturer == "oneplus" ->
            "OnePlus battery saver can freeze the trip. Turn off battery optimisation for Farewala."
        manufacturer in setOf("oppo", "realme") ->
            "Allow Farewala to auto-start and set battery to “Don’t optimise”, or the meter will pause."
        manufacturer in setOf("vivo", "iqoo") ->
            "Turn off high background power saving for Farewala so kilometres keep counting with the screen off."
        manufacturer == "samsung" ->
            "Put Farewala to sleep never, and allow background activity, or Samsung will kill the trip."
        else ->
            "Turn off battery optimisation for Farewala so the trip keeps counting with the screen off."
    }

    /**
     * The best OEM deep-link available, falling back to the stock
     * battery-optimisation screen. Callers should `startActivity` this.
     */
    fun settingsIntent(context: Context): Intent {
        // Only the Xiaomi family and Samsung get a vendor screen; every other maker gets null and
        // uses the stock screen.
        val branded = when (manufacturer) {
            "xiaomi", "redmi", "poco" -> Intent().apply {
                component = ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity",
                )
            }
            "samsung" -> Intent().apply {
                component = ComponentName(
                    "com.samsung.android.lool",
                    "com.samsung.android.sm.battery.ui.BatteryActivity",
                )
            }
            else -> null
        }
        // NEW_TASK lets this start from a non-activity context.
        return (branded ?: Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
