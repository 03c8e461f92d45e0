package app.background

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import app.widget.NextRunStampWorker

/**
 * The Glance receiver the next-run widget provider extends: the widget it draws is the next-run
 * card ([NextRunStampWorker]); the subclass adds the scheduling around its lifecycle.
 */
abstract class BaseWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = NextRunStampWorker()
}
