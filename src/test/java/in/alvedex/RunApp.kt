package `in`.alvedex

import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.appComposeRule
import `in`.alvedex.testing.StandInServerRule
import java.io.File
import java.time.Instant
import kotlin.math.roundToInt
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystem

/**
 * The start command (tools/start.sh): launches MainActivity under Robolectric against the stand-in
 * server and reads commands on stdin, one a line, printing "> " when each is done and an error as
 * one line. Not run by surefire (the name matches none of its patterns).
 *   screen | tap TEXT | type TEXT | type LABEL = TEXT | swipe TEXT | back | allow | deny | gps LAT LON [ACCURACY_M]
 *   | fastag PLATE = AMOUNT PLAZA | wait SECONDS | shot FILE.png | relaunch | boot | quit
 * `screen` also prints the toasts and the other apps' screens shown since the last `screen`.
 * The setting farewala.phone.maker (e.g. xiaomi) is the phone's Build.MANUFACTURER.
 * Robolectric's default screen (320x470 dp): on a phone-sized one the input sheets' focused field
 * never lets Compose's test clock go idle.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    private val server = StandInServerRule(System.getProperty("farewala.google.account") ?: "Asha Rao <asha.rao@example.com>")
    private val compose = appComposeRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test fun run() {
        // A person at a terminal waits for the screen to calm down before the next command.
        val phone = AppDriver(compose, quietMs = 1_500)
        System.getProperty("farewala.phone.maker")?.takeIf { it.isNotBlank() }?.let(ShadowBuild::setManufacturer)
        phone.launch()
        println("Farewala is running against the stand-in server at ${server.server.baseUrl}")
        print("> ")
        System.out.flush()
        val input = System.`in`.bufferedReader()
        while (true) {
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) {
                print("> ")
                System.out.flush()
                continue
            }
            val cmd = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "").trim()
            try {
                when (cmd) {
                    "screen" -> (phone.screen() + phone.outside()).forEach(::println)
                    "tap" -> phone.tap(arg)
                    "type" -> phone.type(arg)
                    "swipe" -> phone.swipe(arg)
                    "back" -> phone.back()
                    "allow" -> phone.answerPermissions(allow = true)
                    "deny" -> phone.answerPermissions(allow = false)
                    "gps" -> {
                        val n = arg.split(Regex("\\s+")).map { it.toDouble() }
                        require(n.size in 2..3) { "gps LAT LON [ACCURACY_M]" }
                        phone.gps(n[0], n[1], n.getOrElse(2) { 8.0 }.toFloat())
                    }
                    "fastag" -> {
                        // A FASTag crossing of the vehicle PLATE at the plaza, now by the phone's clock.
                        val plate = arg.substringBefore(" = ", "").trim()
                        val rest = arg.substringAfter(" = ").trim()
                        val amount = rest.substringBefore(' ').toDoubleOrNull()
                        val plaza = rest.substringAfter(' ', "").trim()
                        require(plate.isNotEmpty() && amount != null && plaza.isNotEmpty()) { "fastag PLATE = AMOUNT PLAZA" }
                        server.server.addToll(plate, plaza, Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()), (amount * 100).roundToInt())
                    }
                    "wait" -> phone.wait(arg.toDouble())
                    "shot" -> println(phone.shot(File(arg.ifEmpty { "screen.png" })).absolutePath)
                    "relaunch" -> phone.relaunch()
                    "boot" -> phone.boot()
                    "quit" -> break
                    else -> error("unknown command: $cmd (screen, tap, type, swipe, back, allow, deny, gps, fastag, wait, shot, relaunch, boot, quit)")
                }
            } catch (e: Throwable) {
                println("error: " + (e.message ?: e.javaClass.simpleName).lines().first())
                // The whole trace goes to stderr, for whoever is looking into it.
                e.printStackTrace()
            }
            print("> ")
            System.out.flush()
        }
        phone.close()
    }

    companion object {
        @JvmStatic fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(RunApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
