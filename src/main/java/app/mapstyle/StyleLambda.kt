/*
 * Runs one of three one-argument callbacks chosen by kind. Kind 0 applies flag to a ToggleBinding
 * and returns a ToggleDisposer for the effect scope. Kind 1 configures a map symbol layer whose
 * colors follow flag. Any other kind sets a semantics description built from flag and the target
 * string. Only kind 0 returns something other than Unit.
 */
package app.mapstyle

import app.effects.EffectScope
import app.lists.ListFactory
import app.maplayers.IconSizeLambda
import app.semantics.SemanticsScope
import app.semantics.SemanticsUtil
import app.sizes.CollectionSizes
import app.strings.StringUtils
import app.text.TextSearch
import app.ui2.DevRouteOverlay
import com.mapbox.bindgen.Value
import com.mapbox.maps.Style
import com.mapbox.maps.StyleObjectInfo
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor

class StyleLambda(
    @JvmField val target: Any?,
    @JvmField val flag: Boolean,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * Builds the semantics variant: kind 2 with the string as target.
     */
    constructor(flag: Boolean, target: String) : this(target, flag, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                val binding = target as ToggleBinding
                val scope = p1 as EffectScope
                val controller = binding.controller
                // The controller and the listener both get the same flag before the disposer is
                // built from the scope and the binding.
                controller.setActive(flag)
                binding.listener.setEnabled(flag)
                return ToggleDisposer(scope, binding)
            }
            1 -> {
                val style = target as Style
                val scope = p1 as SymbolLayerDsl
                // Only features whose property k equals the literal s are drawn, with icon overlap
                // allowed and icon placement ignored.
                scope.filter(Expression.eq(Expression.get("k"), Expression.literal("s")))
                scope.iconImage("dev-s")
                scope.iconAllowOverlap(true)
                scope.iconIgnorePlacement(true)
                scope.iconSize(Expression.interpolate(IconSizeLambda(9) as Expression.InterpolatorBuilder.() -> Unit))
                scope.textField(Expression.get("n"))
                // Starts from DevRouteOverlay.fontNames and replaces them only if the label
                // layer's text-font list passes every check below.
                var textFontFamilies: List<String> = DevRouteOverlay.fontNames
                try {
                    // Use the fonts of the style's first symbol label layer when all of them are usable
                    var labelLayer: StyleObjectInfo? = null
                    for (info in style.styleLayers) {
                        if (info.type != "symbol") {
                            continue
                        }
                        if (TextSearch.matches(info.id, "label", false)) {
                            labelLayer = info
                            break
                        }
                    }
                    val id = labelLayer?.id
                    // If no symbol layer id matches label, id is null, contents is null, and the
                    // defaults stay.
                    val contents = if (id != null) style.getStyleLayerProperty(id, "text-font").value.contents else null
                    val iterable = contents as? List<*>
                    var list: ArrayList<Any?>? = null
                    if (iterable != null) {
                        list = ArrayList(CollectionSizes.sizeOrDefault(iterable, 10))
                        for (element in iterable) {
                            // A non-Value element becomes null, which fails the all-String test
                            // below, so the defaults are kept.
                            val value = element as? Value
                            list.add(value?.contents)
                        }
                    }
                    // An empty list, or one holding any name in unsupportedFonts, keeps the
                    // defaults: a two-name list with one unsupported name is rejected as a whole.
                    if (list != null && list.isNotEmpty() &&
                        list.all { it is String && !DevRouteOverlay.unsupportedFonts.contains(it) }
                    ) {
                        val names = ArrayList<String>(CollectionSizes.sizeOrDefault(list, 10))
                        for (element in list) {
                            names.add(element as String)
                        }
                        textFontFamilies = names
                    }
                } catch (e: Exception) {
                    // Keeps the default fonts when the style can't be read
                }
                scope.textFont(textFontFamilies)
                scope.textSize(12.0)
                scope.textAnchor(TextAnchor.TOP)
                scope.textOffset(ListFactory.fromArray(arrayOf(0.0, 1.1)))
                // flag picks the color pair: true gives #F2AE45 text with a #0E1416 halo, and
                // false gives #7A4A00 text with a white halo.
                scope.textColor(if (flag) "#F2AE45" else "#7A4A00")
                scope.textHaloColor(if (flag) "#0E1416" else "#FFFFFF")
                scope.textHaloWidth(1.5)
                scope.textOptional(true)
            }
            else -> {
                val text = target as String
                val scope = p1 as SemanticsScope
                // With flag false, the string is concatenated around text, so text 5 min gives
                // Parti tra 5 min. Non partire prima.
                SemanticsUtil.setDescription(
                    scope,
                    if (flag) "Puoi partire" else StringUtils.concat("Parti tra ", text, ". Non partire prima")
                )
            }
        }
        return Unit
    }
}
