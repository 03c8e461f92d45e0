package it.arriva.pilot.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.widget.NextRunStampWorker
import app.widget.logoCache
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import java.time.Duration
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import androidx.work.testing.TestListenableWorkerBuilder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAppWidgetManager

private val ctx: Context get() = RuntimeEnvironment.getApplication()

internal fun hm(cal: Calendar, plusMin: Int): String {
    val c = (cal.clone() as Calendar).apply { add(Calendar.MINUTE, plusMin) }
    return "%02d:%02d".format(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
}

internal fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

/**
 * Runs the enqueued work (the tick, Glance's session) until [done]; workers run on their own
 * threads. Glance's keep-alive work (never meant to run) is left waiting, and so is the unique
 * work named in [except].
 */
internal fun runWorkUntil(except: Set<String> = emptySet(), done: () -> Boolean) {
    val driver = WorkManagerTestInitHelper.getTestDriver(ctx)!!
    val wm = WorkManager.getInstance(ctx)
    val deadline = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < deadline) {
        val keepAlive = (except + "sessionWorkerKeepEnabled").flatMap { wm.getWorkInfosForUniqueWork(it).get() }.map { it.id }.toSet()
        wm.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().filter { it.id !in keepAlive }.forEach {
            // A work that ran meanwhile is no longer enqueued: the driver refuses it.
            runCatching { driver.setAllConstraintsMet(it.id) }
            runCatching { driver.setInitialDelayMet(it.id) }
        }
        idle()
        Thread.sleep(100)
    }
}

internal fun texts(v: View?): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** One widget placed as a launcher does; the provider hears of it through the host's update broadcast. */
internal fun placeWidget(): Int {
    val manager = AppWidgetManager.getInstance(ctx)
    val provider = ComponentName(ctx, NextRunWidgetReceiver::class.java)
    // The launcher knows the provider from the app's manifest (its appwidget-provider info).
    shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply {
        this.provider = provider
        minWidth = 250
        minHeight = 110
    })
    // The host's view for one widget id, bound to the app's provider; the provider hears of it
    // only through the broadcast below.
    val id = shadowOf(manager).createWidget(AppWidgetProvider::class.java, android.R.layout.simple_list_item_1)
    shadowOf(manager).bindAppWidgetId(id, provider)
    // Delivered as the widget host does, so the receiver's asynchronous part has its pending result.
    ctx.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
    idle()
    return id
}

/** The home-screen widget with the next run of the stored shift (its logo drawn with real graphics). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NextRunWidgetTest {
    private val uncaught = mutableListOf<Throwable>()

    @Before fun workManager() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    private fun storeShift(cal: Calendar, vararg runs: TurnoRun) {
        Store(ctx).turnoJson = ArrivaApi.encodeTurno(Turno(turno = "412", date = Clock.ymd(cal), importedAt = 1L, runs = runs.toList()))
    }

    private fun run(n: Int, line: String, dep: String, arr: String) = TurnoRun(
        n = n, sigla = "LS$n", line = line, dep = dep, arr = arr, from = "Treviolo Centro", to = "Bergamo Stazione", stallo = "b4",
    )

    private fun images(v: View?): List<Bitmap> = when (v) {
        is ImageView -> listOfNotNull((v.drawable as? BitmapDrawable)?.bitmap)
        is ViewGroup -> (0 until v.childCount).flatMap { images(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickable(v: View?): View? = when {
        v == null -> null
        v.hasOnClickListeners() -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { clickable(v.getChildAt(it)) }
        else -> null
    }

    /** The widget's last drawing at its largest size (320 x 160 dp). */
    private fun large(id: Int): View {
        val views = ShadowAppWidgetManager::class.java.getDeclaredField("widgetInfos").apply { isAccessible = true }
            .get(shadowOf(AppWidgetManager.getInstance(ctx))).let { (it as Map<*, *>)[id]!! }
            .let { info -> info.javaClass.getDeclaredField("lastRemoteViews").apply { isAccessible = true }.get(info) as RemoteViews }
        return RemoteViews::class.java.getMethod("apply", Context::class.java, ViewGroup::class.java,
            RemoteViews.InteractionHandler::class.java, SizeF::class.java).invoke(views, ctx, null, null, SizeF(320f, 160f)) as View
    }

    @Test fun aPlacedWidgetShowsTheNextRunOfTheStoredShift() {
        val now = Calendar.getInstance()
        // One run ahead. In the afternoon and evening a run an hour ago comes first, so that a run
        // ahead past midnight counts as the next day (in the early hours it would fall on the previous evening).
        val before = if (now.get(Calendar.HOUR_OF_DAY) >= 12) listOf(run(1, "1", hm(now, -60), hm(now, -50))) else emptyList()
        storeShift(now, *(before + run(2, "7", hm(now, 40), hm(now, 75))).toTypedArray())

        val manager = AppWidgetManager.getInstance(ctx)
        val id = placeWidget()
        val hostView = { texts(shadowOf(manager).getViewFor(id)) }
        runWorkUntil { hm(now, 40) in hostView() }

        assertEquals(emptyList<Throwable>(), uncaught)
        val shown = hostView()
        assertTrue("$shown", hm(now, 40) in shown)
        // The host here applies the smallest of the responsive sizes: the compact row, with the
        // run's ends beside the time (the countdown is checked on the card's values below).
        val card = NextRunStampWorker.buildNextRunInfo(ctx, now)
        assertTrue("$shown", card.getTownRoute().isNotBlank() && card.getTownRoute() in shown)
        // At its largest size (320 x 160 dp) the card opens with its brand line: the drawn logo.
        val large = large(id)
        val logo = logoCache!!.third
        assertTrue(images(large).any { it.width == logo.width && it.height == logo.height })
        // Its extra row has the run's stall: the STALLO label, then the stall on its bay.
        assertTrue("${texts(large)}", texts(large).windowed(2).contains(listOf("STALLO", "B4")))
        // A tap on the running card opens the app's main screen.
        clickable(shadowOf(manager).getViewFor(id))!!.performClick()
        idle()
        val opened = shadowOf(ctx as android.app.Application).nextStartedActivity
        assertEquals(MainActivity::class.java.name to Intent.ACTION_MAIN, opened.component?.className to opened.action)
        // Placing the widget keeps it refreshed every 15 minutes.
        assertEquals(1, WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("next-run-widget").get().size)
        // The tick that redrew it re-armed itself for the next minute, when "tra N min" changes.
        val deadline = System.currentTimeMillis() + 5_000
        fun tick() = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("next-run-tick").get().firstOrNull { it.state == WorkInfo.State.ENQUEUED }
        while (tick() == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue("${tick()?.initialDelayMillis}", tick()!!.initialDelayMillis in 1_500L..61_500L)
    }

    @Test fun theCountdownFollowsTheClockAndPastOrSkippedRunsGiveWayToTheNext() {
        val at = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 6); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        storeShift(at, run(1, "1", "06:10", "06:20"), run(2, "7", "06:50", "07:30"), run(3, "9", "08:00", "08:30"))

        val first = NextRunStampWorker.buildNextRunInfo(ctx, at)
        assertEquals(2 to 10, first.state to first.depIn)
        assertEquals("06:10", first.time)
        val later = NextRunStampWorker.buildNextRunInfo(ctx, (at.clone() as Calendar).apply { add(Calendar.MINUTE, 25) })
        assertEquals("06:50" to 25, later.time to later.depIn)

        Store(ctx).setTurnoSkip(Clock.ymd(at), "LS2|06:50", true)
        val skipped = NextRunStampWorker.buildNextRunInfo(ctx, (at.clone() as Calendar).apply { add(Calendar.MINUTE, 25) })
        assertEquals("08:00" to 95, skipped.time to skipped.depIn)

        val done = NextRunStampWorker.buildNextRunInfo(ctx, (at.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 10) })
        assertEquals(1, done.state)
        assertEquals("Turno 412", done.getTurnoLabel())
    }

    @Test fun theTickWorkerRedrawsTheCountdownAsTheClockMoves() {
        val zone = TimeZone.getDefault()
        // Midday, so that the run 40 minutes ahead and the clock 5 minutes on stay on one day.
        val hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(SimpleTimeZone((12 - hour) * 3_600_000, "midday"))
        try {
            val now = Calendar.getInstance()
            storeShift(now, run(1, "7", hm(now, 40), hm(now, 75)))
            val id = placeWidget()
            val countdown = { runCatching { texts(large(id)) }.getOrDefault(emptyList()).firstNotNullOfOrNull { Regex("tra (\\d+) min").find(it)?.groupValues?.get(1)?.toInt() } }
            runWorkUntil { countdown() != null }
            val before = countdown()!!
            // Five minutes on, the tick that the widget armed runs and redraws it.
            TimeZone.setDefault(SimpleTimeZone((12 - hour) * 3_600_000 + 300_000, "midday+5"))
            runBlocking { TestListenableWorkerBuilder<NextRunTickWorker>(ctx).build().doWork() }
            runWorkUntil { countdown() != before }
            assertTrue("$before -> ${countdown()}", countdown()!! in before - 6..before - 5)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
