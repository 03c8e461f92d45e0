package launcher

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start command's host part (README, "Start"): boots the app under Robolectric as Android would
 * and does no more. Chosen by system properties:
 *   launch.activity  activity class (default it.arriva.pilot.MainActivity), with launch.action,
 *                    launch.data (URI), launch.type (MIME type), launch.extras
 *                    (k=v,k=b:true,k=i:3,k=l:5,k=u:content://…)
 *   launch.service   a service class started with the same intent fields; its notifications are
 *                    written to texts.txt
 *   launch.broadcast a receiver class that gets the intent
 *   launch.widget    an app-widget provider: one widget is bound, updated and drawn
 *   launch.work      true: run the enqueued WorkManager work now
 *   launch.seconds   how long the main looper runs after each step (default 3)
 *   launch.tap       texts (or an icon's description) of on-screen nodes to tap in turn, '|'-separated; label=text types text
 *                    into the field that shows label
 *   launch.input     text typed into the focused (or first editable) field
 *   launch.pick      a URI: the document the system picker gives back to the activity that opened it
 * The main looper's clock and the wall clock move together, as on a phone, so work on other threads
 * (network, disk) has the same time. With -Dbackend.url (the stand-in backend) the phone's network
 * has internet access. It writes target/launch/screen.png and target/launch/texts.txt
 * (the texts on the screen, the toast last shown, the activities the app asked the system to open).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    private val out = File(System.getProperty("launch.out", "target/launch")).apply { mkdirs() }
    private val seconds = System.getProperty("launch.seconds", "3").toLong()
    private val opened = mutableListOf<String>()

    @Test fun launch() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The system creates the manifest's providers as the process starts: androidx.startup's
        // starts the process lifecycle, which tells the app in the foreground from the background.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "it.arriva.pilot.androidx-startup")
        if (System.getProperty("backend.url") != null) online()
        // The stand-in serves the update host too.
        if (System.getProperty("updates.url") == null) System.getProperty("backend.url")?.let { System.setProperty("updates.url", it) }
        var screen: View? = null
        System.getProperty("launch.broadcast")?.let { cls ->
            (Class.forName(cls).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(ctx, intent(cls))
            idle()
        }
        System.getProperty("launch.service")?.let { cls ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(cls) as Class<Service>, intent(cls)).create().startCommand(0, 1)
            idle()
            writeNotifications()
        }
        System.getProperty("launch.widget")?.let { cls -> screen = widget(cls) }
        if (System.getProperty("launch.work") == "true") runWork()
        if (screen == null && System.getProperty("launch.service") == null && System.getProperty("launch.broadcast") == null) {
            val cls = System.getProperty("launch.activity", "it.arriva.pilot.MainActivity")
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(cls) as Class<Activity>, intent(cls)).setup().get()
            idle()
            val root = activity.window.decorView
            shown = root
            System.getProperty("launch.tap")?.split('|')?.filter { it.isNotBlank() }?.forEach { text ->
                val (label, typed) = text.split('=', limit = 2).let { it[0] to it.getOrNull(1) }
                if (typed != null) {
                    check(type(root, typed, label)) { "no field shows \"$label\"; on screen: ${texts(root)}" }
                } else {
                    check(tap(root, text)) { "no node shows \"$text\"; on screen: ${texts(root)}" }
                }
                idle()
            }
            System.getProperty("launch.input")?.let { text -> check(type(root, text)) { "no field to type in" }; idle() }
            // What the activity asked the system to open (the document picker): listed, and the
            // last one answered with launch.pick as the picker would.
            generateSequence { shadowOf(activity).nextStartedActivityForResult }.forEach { asked ->
                opened += asked.intent.toString()
                System.getProperty("launch.pick")?.let { uri ->
                    shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
                    idle()
                }
            }
            screen = root
        }
        screen?.let { write(it) }
    }

    private fun intent(cls: String) = Intent().apply {
        component = ComponentName(ctx, cls)
        System.getProperty("launch.action")?.let { action = it }
        val data = System.getProperty("launch.data")?.let(Uri::parse)
        val type = System.getProperty("launch.type")
        when {
            data != null && type != null -> setDataAndType(data, type)
            data != null -> setData(data)
            type != null -> setType(type)
        }
        System.getProperty("launch.extras")?.split(',')?.filter { '=' in it }?.forEach { kv ->
            val (k, v) = kv.split('=', limit = 2)
            when {
                v.startsWith("b:") -> putExtra(k, v.drop(2).toBoolean())
                v.startsWith("i:") -> putExtra(k, v.drop(2).toInt())
                v.startsWith("l:") -> putExtra(k, v.drop(2).toLong())
                v.startsWith("u:") -> putExtra(k, Uri.parse(v.drop(2)))
                else -> putExtra(k, v)
            }
        }
    }

    /** The active network has internet access, as a phone's with a connection. */
    private fun online() {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** The activity's window once shown; idle() draws it, as the screen would. */
    private var shown: View? = null
    private var frame: Bitmap? = null

    private fun idle() = repeat((seconds * 10).toInt().coerceAtLeast(1)) {
        step(100)
        Thread.sleep(100)
        // Compose lays out a lazy list's new items only when the window draws.
        shown?.takeIf { it.width > 0 && it.height > 0 }?.let { v ->
            val f = frame?.takeIf { it.width == v.width && it.height == v.height }
                ?: Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { frame = it }
            v.draw(Canvas(f))
        }
    }

    /**
     * The main looper's tasks due over the next ms of its clock, one at a time. Not idleFor: it runs
     * until no task is due, and while a frame loop asks for every frame (the route preview's camera
     * fit) Robolectric answers each request at once, its clock a frame on, so one is always due.
     */
    private fun step(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + ms
        val wallEnd = System.currentTimeMillis() + 10 * ms
        while (System.currentTimeMillis() < wallEnd) {
            val now = SystemClock.uptimeMillis()
            if (!looper.isIdle && now < end) looper.runOneTask()
            else if (now >= end) break
            else ShadowSystemClock.advanceBy(Duration.ofMillis((looper.nextScheduledTaskTime.toMillis().takeIf { it in now + 1..end } ?: end) - now))
        }
    }

    private fun runWork() {
        val wm = WorkManager.getInstance(ctx)
        val driver = WorkManagerTestInitHelper.getTestDriver(ctx)!!
        repeat(3) {
            wm.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().forEach {
                driver.setAllConstraintsMet(it.id)
                runCatching { driver.setInitialDelayMet(it.id) }
                runCatching { driver.setPeriodDelayMet(it.id) }
            }
            idle()
        }
    }

    private fun widget(cls: String): View? {
        val manager = AppWidgetManager.getInstance(ctx)
        val provider = ComponentName(ctx, cls)
        // The host's view of one widget id bound to the provider; the provider hears of it through
        // a delivered broadcast (with its pending result, as receivers that go async need).
        // The launcher knows the provider from the app's manifest (its appwidget-provider info).
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider; minWidth = 110; minHeight = 40 })
        val id = shadowOf(manager).createWidget(AppWidgetProvider::class.java, android.R.layout.simple_list_item_1)
        shadowOf(manager).bindAppWidgetId(id, provider)
        ctx.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        idle()
        if (System.getProperty("launch.work") == "true") runWork()
        return shadowOf(manager).getViewFor(id)
    }

    private fun nodes(root: View): List<SemanticsNode> {
        val owners = mutableListOf<RootForTest>()
        fun walk(v: View) {
            if (v is RootForTest) owners += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        val all = mutableListOf<SemanticsNode>()
        fun add(n: SemanticsNode) { all += n; n.children.forEach(::add) }
        owners.forEach { add(it.semanticsOwner.rootSemanticsNode) }
        return all
    }

    private fun textOf(n: SemanticsNode): String =
        (n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: "") +
            (n.config.getOrNull(SemanticsProperties.EditableText)?.text ?: "")

    private fun texts(root: View): List<String> {
        val views = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) views += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return views + nodes(root).map(::textOf).filter { it.isNotBlank() } +
            nodes(root).mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ") }
    }

    private fun tap(root: View, text: String): Boolean {
        val all = nodes(root)
        val hit = all.firstOrNull { textOf(it) == text } ?: all.firstOrNull { textOf(it).contains(text) }
            ?: all.firstOrNull { text in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        if (hit != null) {
            var n: SemanticsNode? = hit
            while (n != null) {
                n.config.getOrNull(SemanticsActions.OnClick)?.action?.let { it(); return true }
                n = n.parent
            }
        }
        fun walk(v: View): Boolean {
            if (v is TextView && v.text.toString() == text) return v.performClick() || (v.parent as? View)?.performClick() == true
            if (v is ViewGroup) for (i in 0 until v.childCount) if (walk(v.getChildAt(i))) return true
            return false
        }
        return walk(root)
    }

    private fun type(root: View, text: String, label: String? = null): Boolean {
        val all = nodes(root)
        val fields = all.filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        val field = if (label != null) {
            // The field that shows label (as its text or a label inside it); an exact match first.
            (all.filter { textOf(it) == label } + all.filter { textOf(it).contains(label) }).firstNotNullOfOrNull { n ->
                generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
            }
        } else {
            fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: fields.firstOrNull()
        }
        return field?.config?.getOrNull(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(text)) == true
    }

    /** What a started service shows: the posted notifications, in the status bar's place. */
    private fun writeNotifications() {
        val nm = ctx.getSystemService(NotificationManager::class.java)
        val lines = shadowOf(nm).allNotifications.map { n ->
            val e = n.extras
            "notification [${n.channelId}]: ${e.getCharSequence(Notification.EXTRA_TITLE) ?: ""}" +
                " | ${e.getCharSequence(Notification.EXTRA_TEXT) ?: ""}" +
                " | actions: ${n.actions?.joinToString { it.title } ?: ""}"
        }
        File(out, "texts.txt").writeText(lines.joinToString("\n", postfix = "\n"))
        println(lines.joinToString("\n") { "  | $it" })
    }

    private fun write(v: View) {
        if (v.width == 0 || v.height == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            v.layout(0, 0, v.measuredWidth.coerceAtLeast(1), v.measuredHeight.coerceAtLeast(1))
        }
        val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        v.draw(Canvas(bmp))
        File(out, "screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val lines = texts(v) + listOfNotNull(ShadowToast.getTextOfLatestToast()?.let { "toast: $it" }) +
            opened.map { "opened: $it" }
        File(out, "texts.txt").writeText(lines.joinToString("\n", postfix = "\n"))
        println("screen: ${File(out, "screen.png")}\n" + lines.joinToString("\n") { "  | $it" })
    }
}
