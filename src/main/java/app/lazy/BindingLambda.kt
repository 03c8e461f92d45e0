/*
 * Dispatches one four-argument callable on kind to one of four jobs, with target holding the
 * object each job works on. The jobs are: running a pager item's restartable content, binding a
 * BoundQuery's stored values onto an SQLiteQuery and wrapping it in an SQLiteCursor, resolving a
 * typeface through ParagraphFonts, and composing one onboarding page from OnboardingScreens. Kinds
 * 0, 1 and 2 select the first three jobs, and every other kind composes the page. The composition
 * jobs read the composer's change flags from the last argument and keep values in remembered
 * slots, reading and writing those slots in a fixed order.
 */
package app.lazy

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteQuery
import android.graphics.Typeface

import app.common.QueryHolder
import app.common.TypefaceChain
import app.composables.RestartableLambda
import app.database.SqlStatementApi
import app.db.BoundQuery
import app.draw.ModifierClip
import app.fonts.FontFamilyRef
import app.fonts.FontResolverImpl
import app.fonts.FontStyleRef
import app.fonts.FontSynthesisRef
import app.fonts.FontWeightRef
import app.fonts.ImmutableTypeface
import app.fonts.LayerLambda
import app.foundation.Backgrounds
import app.graphics.GraphicsModifiers
import app.layout.Arrangements
import app.layout.BoxPolicies
import app.layout.ColumnPolicies
import app.layout.LayoutModifiers
import app.layout.RatioModifier
import app.layout.SizeModifiers
import app.material.Texts
import app.node.UiNodeOps
import app.outline.NodeHelpers
import app.pager.PagerController
import app.paragraph.ParagraphFonts
import app.recompose.NodeUpdater
import app.recompose.RecomposeComposer
import app.recompose.RecomposeConstants
import app.semantics.SemanticsModifiers
import app.storage.ProgramStatement
import app.theme.TextStyles
import app.ui.Alignments
import app.ui.BaseModifier
import app.ui.ModifierMaterializer
import app.ui2.ActionLambda
import app.ui2.Dimens
import app.ui2.OnboardingScreens
import app.ui2.PagerAction
import app.ui2.Palette
import app.ui2.SemanticsBlock

/**
 * kind is fixed at construction, and a target or argument of the wrong type for that kind fails
 * with ClassCastException at its cast.
 */
class BindingLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : (Any?, Any?, Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ): Any? {
        when (this.kind) {
            0 -> {
                val content = target as RestartableLambda
                val itemScope = p1 as PagerItemScope
                val composer = p3 as RecomposeComposer
                var changed = p4 as Int
                // p2 is not read in this branch. When bits 2 and 4 (mask 6) of changed are both
                // clear, the composer is asked whether itemScope differs from its last value,
                // adding 4 if so and 2 if not; changed 0 with an unchanged scope becomes 2.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(itemScope)) 4 else 2)
                }
                // The first argument is false only when changed has 0x80 and 0x02 set and 0x01
                // clear: 2 or 4 from the step above gives 2 and 0x83 = 2 or 0, so true, while 130
                // gives false. Only bits 0x2, 0x4 and 0x8 of changed are forwarded to content.
                if (composer.shouldExecute((changed and 0x83) != 130, changed and 1)) {
                    content.invoke(itemScope, composer, changed and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val holder = target as QueryHolder
                val driver = p2 as SQLiteCursorDriver?
                val rawSql = p3 as String?
                val query = p4 as SQLiteQuery?
                val statement: SqlStatementApi = ProgramStatement(query!!)
                // holder.query must be a BoundQuery, and its value arrays are read at the same
                // index as bindingTypes, so each array read must be at least as long as
                // bindingTypes.
                val bound = holder.query as BoundQuery
                val length = bound.bindingTypes.size
                // Binding positions start at 1
                for (index in 1 until length) {
                    // A type code outside 1 to 5, such as 0, leaves that position unbound. A type
                    // 3 or 4 slot holding null throws NullPointerException instead of binding.
                    when (bound.bindingTypes[index]) {
                        1 -> statement.bindLong(index, bound.longBindings[index])
                        2 -> statement.bindDouble(index, bound.doubleBindings[index])
                        3 -> {
                            val text = bound.stringBindings[index]!!
                            statement.bindString(index, text)
                        }
                        4 -> {
                            val bytes = bound.blobBindings[index]!!
                            statement.bindBlob(index, bytes)
                        }
                        5 -> statement.bindNull(index)
                    }
                }
                // The cursor wraps the same query object whose parameters were just set, together
                // with the caller's driver and the p3 string.
                return SQLiteCursor(driver, rawSql, query)
            }
            2 -> {
                val fonts = target as ParagraphFonts
                val family = p1 as FontFamilyRef?
                val weight = p2 as FontWeightRef
                val style = p3 as FontStyleRef
                val synthesis = p4 as FontSynthesisRef
                // The weight is passed as it is, while style and synthesis are unwrapped to their
                // value fields; family may be null and is passed on unchanged. fontResolver must
                // be a FontResolverImpl or the cast fails.
                val resolver = fonts.fontResolver
                val styleValue = style.value
                val synthesisValue = synthesis.value
                val result = (resolver as FontResolverImpl).resolve(family, weight, styleValue, synthesisValue)
                val typeface: Typeface
                // Results other than ImmutableTypeface are pushed onto fonts.typefaceChain as a
                // new head linked to the previous one, so each such resolution grows the chain by
                // one node and the Typeface is read back from that new node. An ImmutableTypeface
                // is unwrapped directly and leaves the chain untouched.
                if (result !is ImmutableTypeface) {
                    val chain = TypefaceChain(result, fonts.typefaceChain)
                    fonts.typefaceChain = chain
                    typeface = chain.typeface as Typeface
                } else {
                    typeface = result.value as Typeface
                }
                return typeface
            }
            else -> {
                // p1 is not read in this branch. The page index selects an entry of
                // OnboardingScreens.pages, and an index outside that list throws.
                val pagerState = target as PagerController
                val page = p2 as Int
                val composer = p3 as RecomposeComposer
                val changed = p4 as Int
                val item = OnboardingScreens.pages[page]
                val stateChanged = composer.changed(pagerState)
                // composer.changed(pagerState) always runs before the page check. The page part
                // uses bits 0x70 of changed: with changed 0, 0 xor 0x30 = 48 > 32, so the composer
                // is asked about page. With 0x20, 48 xor 32 = 16, but 0x20 and 0x30 == 32, so page
                // counts as changed without asking. With 0x10, both tests fail.
                val invalid = ((((changed and 0x70) xor 0x30) > 32 && composer.changed(page)) ||
                    (changed and 0x30) == 32) or stateChanged
                var remembered = composer.rememberedValue()
                val empty = RecomposeConstants.EMPTY
                // The PagerAction is rebuilt only when page or pagerState counts as changed or the
                // slot is empty; otherwise the remembered instance is reused, so action keeps its
                // identity across passes.
                if (invalid || remembered === empty) {
                    remembered = PagerAction(page, 2, pagerState)
                    composer.updateRememberedValue(remembered)
                }
                val action = remembered as Function0<*>

                // Each of the five nodes below follows the same steps: compute its measure policy,
                // key hash, locals and materialized modifier, start a reusable node, create it
                // when inserting or reuse the existing one, then set policy, locals, key hash and
                // modifier. Every startReusableNode is closed by one end(true) further down.
                val columnModifier = ModifierClip.clip(SizeModifiers.fillMaxSize)
                val arrangement = Arrangements.columnArrangement
                val columnAlignment = Alignments.columnAlignment
                val columnPolicy = ColumnPolicies.measurePolicy(arrangement, columnAlignment, composer, 0)
                val keyHash = composer.compoundKeyHash.hashCode()
                val locals = composer.currentLocalMap()
                val columnContent = ModifierMaterializer.materialize(composer, columnModifier)
                val factory = UiNodeOps.nodeFactory
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = UiNodeOps.setMeasurePolicy
                NodeUpdater.set(composer, setMeasurePolicy, columnPolicy)
                val setLocals = UiNodeOps.setLocals
                NodeUpdater.set(composer, setLocals, locals)
                val setKeyHash = UiNodeOps.setKeyHash
                NodeUpdater.set(composer, setKeyHash, keyHash)
                val keyHashAction = UiNodeOps.keyHashAction
                NodeUpdater.update(composer, keyHashAction)
                val setModifier = UiNodeOps.setModifier
                NodeUpdater.set(composer, setModifier, columnContent)

                val base = BaseModifier.INSTANCE
                // The card is full width at aspect ratio 1.15 on an accent rectangle background,
                // clipped and inset, then padded with 56 as the second value and bottomPadding 24
                // as the fourth.
                val cardModifier = RatioModifier.aspectRatio(SizeModifiers.fillMaxWidth(base, 1.0f), 1.15f)
                val accent = Palette.accent
                val shape = GraphicsModifiers.rectangleShape
                val cardBackground = LayoutModifiers.insetPadding(
                    ModifierClip.clip(Backgrounds.background(cardModifier, accent, shape))
                )
                val bottomPadding = 24f
                val paddedCard = LayoutModifiers.paddingWithDefaults(cardBackground, 0.0f, 56f, 0.0f, bottomPadding, 5)
                val boxPolicy = BoxPolicies.measurePolicy(Alignments.contentAlignment, false)
                val boxKeyHash = composer.compoundKeyHash.hashCode()
                val boxLocals = composer.currentLocalMap()
                val boxContent = ModifierMaterializer.materialize(composer, paddedCard)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                NodeUpdater.set(composer, setMeasurePolicy, boxPolicy)
                NodeUpdater.set(composer, setLocals, boxLocals)
                NodeHelpers.setHashAndUpdate(boxKeyHash, composer, setKeyHash, composer, keyHashAction)
                NodeUpdater.set(composer, setModifier, boxContent)
                // Kotlin's or on Booleans evaluates both sides, so both changed checks run on
                // every pass. The layer block is rebuilt when either action or pagerState changed,
                // or when the slot is empty.
                val layerChanged = composer.changed(action) or composer.changed(pagerState)
                var layerBlock = composer.rememberedValue()
                if (layerChanged || layerBlock === empty) {
                    layerBlock = LayerLambda(15, action, pagerState)
                    composer.updateRememberedValue(layerBlock)
                }
                val layerModifier = GraphicsModifiers.layer(base, layerBlock as (Any?) -> Unit)
                val innerPolicy = BoxPolicies.measurePolicy(Alignments.overlayAlignment, false)
                val innerKeyHash = composer.compoundKeyHash.hashCode()
                val innerLocals = composer.currentLocalMap()
                val innerContent = ModifierMaterializer.materialize(composer, layerModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                NodeUpdater.set(composer, setMeasurePolicy, innerPolicy)
                NodeUpdater.set(composer, setLocals, innerLocals)
                NodeHelpers.setHashAndUpdate(innerKeyHash, composer, setKeyHash, composer, keyHashAction)
                NodeUpdater.set(composer, setModifier, innerContent)
                // The page illustration is composed inside the inner box. The two end(true) calls
                // then close the inner box and the card box, in that order.
                item.illustration.invoke(composer, 0)
                composer.end(true)
                composer.end(true)

                // The info panel is full width at ratio 1.0 on the surface color with the same
                // rectangle shape, padded by Dimens.horizontalPadding and the shared 24 bottom
                // padding.
                val infoModifier = LayoutModifiers.symmetricPadding(
                    Backgrounds.background(
                        RatioModifier.aspectRatio(SizeModifiers.fillMaxWidth(base, 1.0f), 1.0f),
                        Palette.surface,
                        shape
                    ),
                    Dimens.horizontalPadding,
                    bottomPadding
                )
                val infoPolicy = ColumnPolicies.measurePolicy(arrangement, columnAlignment, composer, 0)
                val infoKeyHash = composer.compoundKeyHash.hashCode()
                val infoLocals = composer.currentLocalMap()
                val infoContent = ModifierMaterializer.materialize(composer, infoModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                NodeUpdater.set(composer, setMeasurePolicy, infoPolicy)
                NodeUpdater.set(composer, setLocals, infoLocals)
                NodeHelpers.setHashAndUpdate(infoKeyHash, composer, setKeyHash, composer, keyHashAction)
                NodeUpdater.set(composer, setModifier, infoContent)
                // The text column's layer block depends only on action, so it is rebuilt only when
                // action is a new instance or the slot is empty.
                val actionChanged = composer.changed(action)
                var textBlock = composer.rememberedValue()
                if (actionChanged || textBlock === empty) {
                    textBlock = ActionLambda(0, action)
                    composer.updateRememberedValue(textBlock)
                }
                val textModifier = GraphicsModifiers.layer(base, textBlock as (Any?) -> Unit)
                val textPolicy = ColumnPolicies.measurePolicy(arrangement, columnAlignment, composer, 0)
                val textKeyHash = composer.compoundKeyHash.hashCode()
                val textLocals = composer.currentLocalMap()
                val textContent = ModifierMaterializer.materialize(composer, textModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                NodeUpdater.set(composer, setMeasurePolicy, textPolicy)
                NodeUpdater.set(composer, setLocals, textLocals)
                NodeHelpers.setHashAndUpdate(textKeyHash, composer, setKeyHash, composer, keyHashAction)
                NodeUpdater.set(composer, setModifier, textContent)

                // Title, body and footer all come from the same page item and use the headline,
                // body and caption styles, with two spacers of height 8 between them.
                val title = item.title
                val titleStyle = TextStyles.headline
                Texts.text(
                    title, null, Palette.titleText, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null,
                    titleStyle, composer, 384, 12607488, 114682
                )
                val gap = 8f
                LayoutModifiers.spacer(composer, SizeModifiers.height(base, gap))
                val body = item.body
                val bodyStyle = TextStyles.body
                // The semantics block has no key, so it is created once when the slot is empty and
                // then reused on every later pass.
                var semanticsBlock = composer.rememberedValue()
                if (semanticsBlock === empty) {
                    semanticsBlock = SemanticsBlock(14)
                    composer.updateRememberedValue(semanticsBlock)
                }
                Texts.text(
                    body, SemanticsModifiers.semantics(base, semanticsBlock as (Any?) -> Unit), accent, null,
                    0L, 0L, null, null, 0L, 2, false, 2, 0, null, bodyStyle, composer, 384, 12607872, 110584
                )
                LayoutModifiers.spacer(composer, SizeModifiers.height(base, gap))
                val footer = item.footer
                val footerStyle = TextStyles.caption
                Texts.text(
                    footer, null, Palette.captionText, null, 0L, 0L, null, null, 0L, 0, false, 0, 0, null,
                    footerStyle, composer, 384, 12582912, 131066
                )
                // These three ends close the text column, the info column and the outer column,
                // the reverse of the order in which they were started.
                composer.end(true)
                composer.end(true)
                composer.end(true)
                return Unit
            }
        }
    }
}
