package `in`.alvedex.testing

import android.app.Application
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.geometry.Offset
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystem
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.libraries.identity.googleid.StandInGoogleAccount
import `in`.alvedex.MainActivity
import `in`.alvedex.stubs.server.FwServer
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.Lifecycle
import androidx.room.RoomDatabase
import `in`.alvedex.core.location.LocationAccess
import `in`.alvedex.FarewalaApplication
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers

/**
 * Starts the stand-in API server (stubs/server) in-process on a free loopback port and points the
 * app at it, before the app builds its API client; signs the phone in to the Google account [account]
 * (the Google sign-in stand-in reads it from a setting). Outer to the compose rule.
 */
class StandInServerRule(private val account: String = "Asha Rao <asha.rao@example.com>") : ExternalResource() {
    lateinit var server: FwServer

    override fun before() {
        // The phone's clock (the app reads Robolectric's, see robolectric.properties) shows today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        server = FwServer().start().pointAppHere()
        System.setProperty(StandInGoogleAccount.ACCOUNT_PROPERTY, account)
    }

    override fun after() {
        server.close()
        System.clearProperty(StandInGoogleAccount.ACCOUNT_PROPERTY)
    }
}

/** A phone-sized screen for the job tests and the start command (Robolectric's default is 320x470 dp). */
const val PHONE = "w411dp-h891dp"

/**
 * The compose rule for MainActivity launched by [AppDriver]: the app's effects and its
 * rememberCoroutineScope run on the main thread, as on the phone (the test default resumes them on
 * whatever thread a network call finished on).
 */
@OptIn(ExperimentalTestApi::class)
fun appComposeRule(): ComposeTestRule = createEmptyComposeRule(Dispatchers.Main)

/**
 * Plays the phone around the app as the program runs it: launches MainActivity as the launcher does,
 * answers permission prompts, starts and stops the services the app asks for, delivers location fixes
 * and broadcasts, lets time pass. Used by the job tests and by the start command (RunApp).
 */
class AppDriver(private val compose: ComposeTestRule, private val quietMs: Long = 300) {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private var answered: Any? = null
    private var toastsSeen = 0

    /** Starts MainActivity from the launcher intent (and lets it settle, unless [settle] is false). */
    fun launch(settle: Boolean = true) {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(app, MainActivity::class.java)
        goOnline()
        scenario = ActivityScenario.launch(launcher)
        letRoomRunOnTheTestThread()
        if (settle) settle()
    }

    /**
     * Compose's test library (ui-test 1.7.6) wraps the effect context's dispatcher in interceptors
     * whose keys a later `withContext(dispatcher)` does not replace, so Room's switch to its own
     * executor is ignored for coroutines the screens start, and its work stays on this thread, which
     * Robolectric calls the main one. On a phone Room runs it on its executor; here the database is
     * told that this thread may use it.
     */
    private fun letRoomRunOnTheTestThread() {
        val trips = (app as FarewalaApplication).trips
        val dao = trips.javaClass.getDeclaredField("dao").apply { isAccessible = true }.get(trips)
        val db = dao.javaClass.getDeclaredField("__db").apply { isAccessible = true }.get(dao)
        RoomDatabase::class.java.getDeclaredField("allowMainThreadQueries").apply { isAccessible = true }.setBoolean(db, true)
    }

    /** The phone's network offers internet, as a phone with data does (Robolectric's has no capabilities). */
    private fun goOnline() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, caps)
    }

    /** Finishes MainActivity and starts it again, as tapping the app's icon after leaving it does. */
    fun relaunch() {
        scenario?.close()
        launch()
    }

    fun close() {
        scenario?.close()
        services.values.forEach { runCatching { it.destroy() } }
        services.clear()
    }

    /** Lets [ms] of main-looper and Compose clock pass at once, starting and stopping services. */
    private fun pass(ms: Long) {
        val step = 50L
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(step, left)))
            // Compose's frame clock is the test's own; it keeps pace with the looper.
            compose.mainClock.advanceTimeBy(minOf(step, left))
            runServices()
            compose.waitForIdle()
            left -= step
        }
    }

    /**
     * After an action: runs the phone's clock in step with real time (so network and database calls
     * can answer) until the screen has stayed the same for [quietMs] with nothing due on the main
     * looper within 2 s (a repeating timer only delays that to 3 x [quietMs]), at most 15 s.
     */
    fun settle() {
        val start = System.currentTimeMillis()
        // A running clock (a trip's duration, "paused 01:45 ago") alone is not a change.
        fun calmScreen(): List<String> = screen().map { it.replace(Regex("\\d+:\\d\\d"), "#") }
        var last = calmScreen()
        var stillSince = start
        var before = start
        while (System.currentTimeMillis() - start < 15_000) {
            Thread.sleep(50)
            val now = System.currentTimeMillis()
            pass((now - before).coerceIn(10, 250))
            before = now
            val screen = calmScreen()
            val still = System.currentTimeMillis() - stillSince
            if (screen != last) {
                last = screen
                stillSince = System.currentTimeMillis()
            } else if (screen.isNotEmpty() && still >= quietMs && (!taskDueSoon() || still >= 3 * quietMs)) {
                // A blank screen is the app still loading its session, not a settled one.
                break
            }
        }
    }

    private fun taskDueSoon(): Boolean {
        val next = shadowOf(Looper.getMainLooper()).nextScheduledTaskTime
        return next != Duration.ZERO && next.toMillis() - SystemClock.uptimeMillis() < 2_000
    }

    /** Waits (looper time and real time) until [text] shows, up to [timeoutMs]; false if it does not. */
    fun waitFor(text: String, timeoutMs: Long = 10_000): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (find(text) != null) return true
            pass(50)
            Thread.sleep(20)
        }
        return find(text) != null
    }

    /** Asserts that [text] shows (waiting for it as [waitFor] does), listing the screen when it does not. */
    fun see(text: String) = assertTrue("\"$text\" not on screen: ${screen()}", waitFor(text))

    /** Launches the app, signs in with Google and starts the free trial: Home with "7 days left". */
    fun startTrial() {
        launch()
        tap("Continue with Google")
        tap("Try free for 7 days")
        tap("Start free trial")
        see("7 days left")
    }

    /** The texts and content descriptions on screen, one a line, in drawing order. */
    fun screen(): List<String> {
        compose.waitForIdle()
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.text.isNotBlank()) out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += "[field] ${it.text}" }
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
            n.children.forEach(::walk)
        }
        // A dialog is a second root, drawn over the first.
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        return out
    }

    /**
     * What showed outside the app's window since the last call: each toast, `[toast] TEXT`, and each
     * activity the app started, `[opens] ACTION COMPONENT DATA-OR-TYPE STREAM` (a chooser with its inner intent).
     */
    fun outside(): List<String> {
        val toasts = shadowOf(app).shownToasts
        // ShadowToast keeps a toast's text in a field it does not expose per toast.
        val out = toasts.drop(toastsSeen).map { "[toast] " + ReflectionHelpers.getField<String>(shadowOf(it), "text") }
        toastsSeen = toasts.size
        fun describe(i: Intent): String = listOfNotNull(
            i.action, i.component?.flattenToShortString(), i.dataString ?: i.type,
            i.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java),
        ).joinToString(" ") + (i.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { " → " + describe(it) } ?: "")
        // Robolectric hands the started activities back newest first.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
        return out + opened.map { "[opens] " + describe(it) }
    }

    /** Clicks the node showing [text] (or described by it); a clickable one is preferred. */
    fun tap(text: String) {
        if (!waitFor(text, 5_000)) error("nothing on screen shows \"$text\"")
        val node = find(text) ?: error("nothing on screen shows \"$text\"")
        // A row further down a scrolling list is brought into view first, as a finger would.
        runCatching { node.performScrollTo() }
        node.performClick()
        settle()
    }

    /** Drags a finger from the node showing [text] a screen's width, or [share] of it, to the right (slide controls). */
    fun swipe(text: String, share: Float = 1f) {
        if (!waitFor(text, 5_000)) error("nothing on screen shows \"$text\"")
        val node = find(text) ?: error("nothing on screen shows \"$text\"")
        val rootWidth = compose.onAllNodes(isRoot())[0].fetchSemanticsNode().size.width
        node.performTouchInput {
            this.swipe(Offset(1f, centerY), Offset(1f + rootWidth * share, centerY), durationMillis = 400)
        }
        settle()
    }

    /** Types over what the focused field holds (select all, type), or with "LABEL = TEXT" over the field that shows LABEL. */
    fun type(arg: String) {
        val label = arg.substringBefore(" = ", "")
        val text = if (label.isEmpty()) arg else arg.substringAfter(" = ")
        val matcher = if (label.isEmpty()) {
            isFocused() and hasSetTextAction()
        } else {
            hasSetTextAction() and (hasText(label, substring = true) or hasContentDescription(label))
        }
        if (compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
            error(if (label.isEmpty()) "no field has focus; use type LABEL = TEXT" else "no field shows \"$label\"")
        }
        val field = compose.onAllNodes(matcher)[0]
        if (label.isNotEmpty()) field.performClick()
        field.performTextReplacement(text)
        settle()
    }

    /** The system back button. */
    fun back() {
        val s = scenario ?: error("the app is not running")
        s.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        settle()
    }

    /**
     * Answers the pending permission request: grants (allow) or refuses (deny) what it asks. With none
     * pending, allow turns location on as the phone's Settings do, and the app comes back (pause, resume).
     */
    fun answerPermissions(allow: Boolean) {
        val s = scenario ?: error("the app is not running")
        var pending = false
        s.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            if (request == null || request === answered) return@onActivity
            pending = true
            answered = request
            val perms = request.requestedPermissions
            if (allow) shadowOf(app).grantPermissions(*perms) else shadowOf(app).denyPermissions(*perms)
            val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // The request is over, as the system's answer marks it; else Activity cancels every later one at once.
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
            activity.onRequestPermissionsResult(request.requestCode, perms, IntArray(perms.size) { result })
        }
        if (!pending) {
            if (!allow) error("no permission request is pending")
            shadowOf(app).grantPermissions(*LocationAccess.permissions)
            s.moveToState(Lifecycle.State.STARTED)
            s.moveToState(Lifecycle.State.RESUMED)
        }
        settle()
    }

    /** Delivers a location fix to the GPS and network providers. */
    fun gps(lat: Double, lon: Double, accuracyM: Float = 8f) {
        val manager = app.getSystemService(LocationManager::class.java)
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            val fix = Location(provider).apply {
                latitude = lat
                longitude = lon
                accuracy = accuracyM
                // The phone's clock, as the app reads it (robolectric.properties).
                time = ShadowSystem.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            }
            shadowOf(manager).simulateLocation(fix)
        }
        settle()
    }

    /** Lets [seconds] of clock and main-looper time pass. */
    fun wait(seconds: Double) {
        pass((seconds * 1000).toLong().coerceAtLeast(1))
        settle()
    }

    /** Delivers BOOT_COMPLETED to the receivers that declare it. */
    fun boot() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        settle()
    }

    /** Saves a PNG of the window (drawn through the View system; Compose's capture waits forever here). */
    fun shot(file: File): File {
        compose.waitForIdle()
        val s = scenario ?: error("the app is not running")
        s.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.absoluteFile.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return file
    }

    /** The node showing [text] exactly, else one whose text contains it; a clickable one first. */
    private fun find(text: String): SemanticsNodeInteraction? {
        compose.waitForIdle()
        for (matcher in listOf(hasText(text) or hasContentDescription(text), hasText(text, substring = true))) {
            val nodes = compose.onAllNodes(matcher).fetchSemanticsNodes()
            if (nodes.isEmpty()) continue
            val clickable = nodes.indexOfFirst { it.config.contains(SemanticsActions.OnClick) }
            return compose.onAllNodes(matcher)[if (clickable >= 0) clickable else 0]
        }
        return null
    }

    /** Starts the services the app asked to start and ends those it stopped, as the system does. */
    private fun runServices() {
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            val name = intent.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(name) as Class<Service>
            val controller = services.getOrPut(name) { Robolectric.buildService(type, intent).create() }
            controller.withIntent(intent).startCommand(0, services.size)
        }
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            intent.component?.className?.let { services.remove(it)?.destroy() }
        }
        services.entries.removeIf { (_, c) -> shadowOf(c.get()).isStoppedBySelf.also { if (it) c.destroy() } }
    }
}
