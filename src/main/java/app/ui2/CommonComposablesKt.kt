/*
 * Shared Compose building blocks: cards, captions, buttons, chips, badges, labels, tabs, a header,
 * a progress bar and a text field. Most of them read LocalAppColors and branch on palette.isDark,
 * so one call site looks right in both themes. Pressable components pass one
 * MutableInteractionSource both to clickable and to pressAnimation, and apply the animated scale
 * inside graphicsLayer. drawPressableBox draws this scaling shell for showActionButton,
 * showIconButton and showToggleChip, which fill it with drawStyledText. The two composition locals
 * supply defaults for the bold and high-contrast variants.
 */
@file:JvmName("CommonComposablesKt")

package app.ui2

import it.arriva.pilot.data.LineLabel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.VerbatimTtsAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.brand.BrandColors
import app.theme.ColorTokens
import app.theme.IconSizes
import app.theme.LightTextStyles
import app.theme.LocalAppColors
import app.theme.Radii
import app.theme.TextStyleDefaults
import app.theme.TextStyles
import app.ui2.StatusKind as ColorPalette

/**
 * Built once when the file is first loaded and shared by every caller; showActionRow refers to it
 * as one of its dark-theme backgrounds.
 */
public val surfaceBrush = SolidColor(ColorTokens.pearl)

/**
 * Taken from the light colour scheme's primary when the file is loaded, so it keeps that colour
 * even when LocalAppColors switches theme.
 */
public val accentBrush = SolidColor(ColorTokens.lightColorScheme.primary)

/**
 * Default for `selected` in showActionButton and showActionRow and for `enabled` in showIconButton
 * and showToggleChip. When true, those flags give bold auto-sized text and the stiffer press
 * spring. Because it is a staticCompositionLocalOf, providing a new value recomposes the whole
 * subtree under the provider, not only the readers.
 */
public val LocalAccessibleText = staticCompositionLocalOf { false }

/**
 * Read only by showActionButton, and only while that button is enabled. On the light theme it
 * switches the button to pearl colours.
 */
public val LocalHighContrastSelection = staticCompositionLocalOf { false }

/**
 * Used as the fixed height of the showTextField surface.
 */
public val defaultPadding = TextStyleDefaults.largeTouchSize

/**
 * Full-width tappable backdrop with a card that fades in and slides up from below it. A tap on the
 * backdrop calls onClick; a tap on the card does not. The caller's modifier goes to the card
 * Surface, not to the backdrop.
 */
@Composable
public fun showInfoCard(
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        title: String? = null,
        body: String? = null,
        enabled: Boolean = false,
        selected: Boolean = false,
        leading: (@Composable RowScope.() -> Unit)? = null,
        trailing: @Composable RowScope.() -> Unit,
): Unit {
    InfoCardEffects()
    val palette = LocalAppColors.current
    val isDark = palette.isDark
    // The body gets fewer lines when enabled: 3 instead of 5, after which it ends in an ellipsis.
    val bodyMaxLines = if (enabled) 3 else 5
    // The entry animation starts at 0 and runs from 0 to 1 once per entry into composition,
    // because the effect key Unit never changes. Both graphicsLayer blocks read appear.value, so
    // each frame only updates layer properties and does not recompose.
    val appear = remember { Animatable(0.0F) }
    LaunchedEffect(Unit) { appear.animateTo(1.0F) }
    // The backdrop fills the width, and the card is centred in it. indication = null means a
    // backdrop tap shows no ripple.
    Box(
            modifier = Modifier.fillMaxWidth()
                    .graphicsLayer { alpha = appear.value }
                    .background(palette.cardBackdrop, RectangleShape)
                    .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                    ) { onClick() },
            contentAlignment = Alignment.Center,
    ) {
        // The slide offset is (1 - appear) times the card height: at appear 0.5 with a 400 px card
        // it sits 200 px low, and at 1 it is in place. The dark theme drops the 24 dp shadow and
        // uses a 1 dp outline instead.
        Surface(
                // The no-op click keeps taps on the card from reaching the backdrop.
                modifier = modifier.statusBarsPadding()
                        .padding(24.dp)
                        .fillMaxWidth()
                        .graphicsLayer { translationY = (1.0F - appear.value) * size.height }
                        .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                        ) {},
                shape = RoundedCornerShape(Radii.extraLarge),
                color = if (isDark) palette.cardSurface else Color.White,
                shadowElevation = if (isDark) 0.dp else 24.dp,
                border = if (isDark) BorderStroke(1.dp, palette.outline) else null,
        ) {
            Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
            ) {
                // The leading slot runs in this Row's scope so it can use weight or align. When it
                // is null, the text column starts at the padding edge.
                leading?.invoke(this)
                // weight(1) gives the text column all width left after leading and trailing, so
                // trailing always keeps its own size at the end.
                Column(modifier = Modifier.weight(1.0F)) {
                    if (title != null) {
                        // A selected card shows its title in the primary colour instead of
                        // textPrimary.
                        Text(
                                title,
                                color = if (selected) palette.primary else palette.textPrimary,
                                style = TextStyles.titleSmall,
                        )
                    }
                    if (body != null) {
                        Text(
                                body,
                                color = palette.textMuted,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = bodyMaxLines,
                                style = TextStyles.bodyLarge,
                        )
                    }
                }
                // trailing is required and is always the last child of the row.
                trailing(this)
            }
        }
    }
}

/**
 * Rounded caption box in two looks. The first is a shadowed pill with CaptionPillColor, white
 * text, a 48 dp minimum height and start alignment. The second is a plain box in ink, or in the
 * raised surface with an outline in the dark theme.
 */
@Composable
@JvmName("drawCaption")
public fun drawCaption(
        text: String,
        modifier: Modifier = Modifier,
        maxLines: Int = 2,
        textAlign: TextAlign = TextAlign.Center,
        enabled: Boolean = false,
): Unit {
    val palette = LocalAppColors.current
    val shape = RoundedCornerShape(Radii.extraLarge)
    // The pill appears only when enabled is true and the theme is light. In the dark theme enabled
    // is ignored and the plain branch is always taken.
    if (enabled && !palette.isDark) {
        Box(
                modifier = modifier.appShadow(shape, false)
                        .clip(shape)
                        .background(CaptionPillColor, RectangleShape)
                        .heightIn(min = 48.dp),
                contentAlignment = Alignment.CenterStart,
        ) {
            Text(
                    text = text,
                    modifier = Modifier.padding(horizontal = 18.dp, vertical = 13.dp),
                    color = Color.White,
                    textAlign = textAlign,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = LightTextStyles.caption,
            )
        }
    } else {
        val isDark = palette.isDark
        // Clip comes before background so the fill follows the rounded shape. The dark-theme
        // border is drawn after the background, on the same shape, so it sits on top of the fill.
        Box(
                modifier = modifier.clip(shape)
                        .background(if (isDark) palette.surfaceRaised else ColorTokens.ink, RectangleShape)
                        .then(if (isDark) Modifier.border(1.dp, palette.outline, shape) else Modifier),
        ) {
            Text(
                    text = text,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                    color = if (isDark) palette.textStrong else Color.White,
                    textAlign = textAlign,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = TextStyles.titleSmall,
            )
        }
    }
}

/**
 * Centred text in one of two forms. With bold it uses TextStyleDefaults' bold style and
 * auto-sizing; otherwise it uses a fixed bodyLarge style. In both forms it ends in an ellipsis.
 */
@Composable
@JvmName("drawStyledText")
public fun drawStyledText(
        text: String,
        color: Color,
        bold: Boolean,
        modifier: Modifier = Modifier,
): Unit {
    // Allow a second line when the system font scale is enlarged.
    val maxLines = if (LocalDensity.current.fontScale > 1.15F) 2 else 1
    // StepBased auto-sizing tries sizes from 14 sp to 18 sp in 1 sp steps and keeps the largest
    // that fits. Example: at fontScale 1.3, maxLines is 2; at exactly 1.15 it stays 1.
    if (bold) {
        Text(
                text = text,
                modifier = modifier,
                color = color,
                autoSize = TextAutoSize.StepBased(14.sp, 18.sp, 1.sp),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = TextStyles.bodyLargeBold,
        )
    } else {
        Text(
                text = text,
                modifier = modifier,
                color = color,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = TextStyles.bodyLarge,
        )
    }
}

/**
 * Pressable rounded row. `scale` is its minimum height, `startColor` an optional fill, `endColor`
 * an optional border colour of width `endOffset`, and `startOffset` the horizontal padding.
 * `enabled` only selects the press spring in pressAnimation and does not disable the click.
 */
@Composable
@JvmName("drawPressableBox")
public fun drawPressableBox(
        onClick: () -> Unit,
        modifier: Modifier,
        scale: Dp,
        enabled: Boolean,
        startColor: Color?,
        endColor: Color?,
        startOffset: Dp = 16.dp,
        endOffset: Dp = 1.dp,
        content: @Composable RowScope.() -> Unit,
): Unit {
    // The same source feeds clickable and pressAnimation, so each press shrinks the box. With
    // indication = null this scale is the only press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val pressScale = pressAnimation(interactionSource, enabled)
    val shape = RoundedCornerShape(Radii.large)
    Row(
            modifier = modifier.heightIn(min = scale)
                    .graphicsLayer {
                        scaleX = pressScale.value
                        scaleY = pressScale.value
                    }
                    .clip(shape)
                    .then(if (startColor != null) Modifier.background(startColor, RectangleShape) else Modifier)
                    .then(if (endColor != null) Modifier.border(endOffset, endColor, shape) else Modifier)
                    .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            role = Role.Button,
                            onClick = onClick,
                    )
                    .padding(horizontal = startOffset),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = content,
    )
}

/**
 * Outlined card with an icon, an optional small label above a title, a body text, and optional
 * extra content at the bottom. The card is tappable only when onClick is given. The `modifier`
 * argument is not applied.
 */
@Composable
public fun showTitledDialog(
        icon: ImageVector,
        label: String?,
        title: String,
        body: String,
        modifier: Modifier = Modifier,
        enabled: Boolean = false,
        visible: Boolean = false,
        onClick: (() -> Unit)? = null,
        content: (@Composable ColumnScope.() -> Unit)?,
): Unit {
    val palette = LocalAppColors.current
    val shape = RoundedCornerShape(Radii.extraLarge)
    Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            color = palette.surface,
            shadowElevation = if (visible && !palette.isDark) 3.dp else 0.dp,
            border = BorderStroke(1.dp, if (enabled) palette.selectedBorder else palette.outline),
    ) {
        Column(
                modifier = Modifier
                        .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                        .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has a null content description, so accessibility services announce only
                // the texts.
                Icon(icon, null, Modifier.size(IconSizes.standard), tint = palette.textPrimary)
                Spacer(Modifier.width(8.dp))
                Column(modifier = Modifier.weight(1.0F)) {
                    if (label != null) {
                        Text(label, color = palette.textMuted, style = TextStyles.captionStyle)
                    }
                    Text(title, color = palette.textPrimary, style = TextStyles.titleSmall)
                }
            }
            Spacer(Modifier.height(8.dp))
            Text(body, color = palette.textPrimary, style = TextStyles.bodyLarge)
            // Extra content is placed after the body inside the same padded Column scope.
            content?.invoke(this)
        }
    }
}

/**
 * Fixed overline text followed by a showSizedLabel for the code. size and enabled are passed
 * straight through to it.
 */
@Composable
public fun showCodeBadge(
        code: String,
        modifier: Modifier = Modifier,
        size: CodeBadgeSize,
        enabled: Boolean = false,
): Unit {
    val palette = LocalAppColors.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight with fill = false lets the overline shrink and ellipsize when the row is narrow,
        // instead of squeezing the badge.
        Text(
                text = "CARTELLO",
                modifier = Modifier.weight(1.0F, fill = false),
                color = palette.textPrimary,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = TextStyles.overlineStyle,
        )
        Spacer(Modifier.width(8.dp))
        showSizedLabel(code, size = size, enabled = enabled)
    }
}

/**
 * Filled primary button built on drawPressableBox without a border. Its colours depend on enabled,
 * the theme and LocalHighContrastSelection. `selected` sets both bold text and the press spring.
 */
@Composable
public fun showActionButton(
        label: String,
        onClick: () -> Unit,
        modifier: Modifier,
        enabled: Boolean,
        selected: Boolean = LocalAccessibleText.current,
): Unit {
    val palette = LocalAppColors.current
    // High contrast is considered only for an enabled button, and it changes colours only on the
    // light theme.
    val highContrast = if (enabled) LocalHighContrastSelection.current else false
    val inverted = highContrast && !palette.isDark
    // Example: enabled, light theme, high contrast gives pearl background with onPearl text.
    // Enabled without high contrast gives container with white text, or with onAccent in the dark
    // theme. Disabled gives containerStrong with container-coloured text.
    val contentColor = if (inverted) {
        ColorTokens.onPearl
    } else if (!enabled) {
        palette.container
    } else if (palette.isDark) {
        palette.onAccent
    } else {
        Color.White
    }
    val background = if (inverted) {
        ColorTokens.pearl
    } else if (enabled) {
        palette.container
    } else {
        palette.containerStrong
    }
    // Positional arguments map as follows: scale is buttonHeight, enabled is selected, startColor
    // is background, and endColor is null, so no border is drawn.
    drawPressableBox(
            onClick,
            modifier,
            TextStyleDefaults.buttonHeight,
            selected,
            background,
            null,
    ) {
        // `selected` is passed as the bold flag, so accessible-text mode turns on bold auto-sized
        // labels.
        drawStyledText(label, contentColor, selected)
    }
}

/**
 * Centred header column with a fixed 32 dp padding: an optional spinner, a title, an optional
 * subtitle and an optional button. The `modifier` argument is not applied.
 */
@Composable
public fun showHeaderSection(
        title: String,
        modifier: Modifier = Modifier,
        subtitle: String? = null,
        enabled: Boolean = false,
        caption: String? = null,
        onClick: (() -> Unit)? = null,
): Unit {
    Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // enabled shows a small progress spinner above the title, followed by 12 dp of space.
        if (enabled) {
            CircularProgressIndicator(
                    modifier = Modifier.size(IconSizes.standard),
                    color = Color(ColorTokens.accent.toULong()),
                    strokeWidth = 2.dp,
            )
            Spacer(Modifier.height(12.dp))
        }
        Text(title, color = ColorTokens.ink, textAlign = TextAlign.Center, style = TextStyles.titleSmall)
        // A subtitle that is blank or only whitespace is dropped together with its spacer.
        if (subtitle != null && !subtitle.isBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(subtitle, color = ColorTokens.inkMuted, textAlign = TextAlign.Center, style = TextStyles.labelSmall)
        }
        // The button needs both caption and onClick. If either is null, nothing is shown.
        if (caption != null && onClick != null) {
            Spacer(Modifier.height(16.dp))
            showIconButton(caption, onClick, Modifier.widthIn(min = 144.dp), ButtonSize.M)
        }
    }
}

/**
 * Pill-shaped tab link whose enabled flag acts as its selected state. It is filled when enabled
 * and outlined with a faint white border otherwise. The `modifier` argument is not applied.
 */
@Composable
public fun showLabeledLink(
        label: String,
        enabled: Boolean,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
): Unit {
    val palette = LocalAppColors.current
    val interactionSource = remember { MutableInteractionSource() }
    // The colours are chosen in order: not enabled, then dark theme, then light. For example,
    // enabled on the light theme gives pearl with onPearl text, and not enabled gives
    // chipUnselected with white text.
    val background = if (!enabled) {
        ColorTokens.chipUnselected
    } else if (palette.isDark) {
        palette.accentStrong
    } else {
        ColorTokens.pearl
    }
    val contentColor = if (!enabled) {
        Color.White
    } else if (palette.isDark) {
        palette.onAccent
    } else {
        ColorTokens.onPearl
    }
    // The outer box carries the Tab semantics and keeps a minimum touch height even though the
    // visible pill is only 36 dp tall.
    Box(
            modifier = Modifier.heightIn(min = TextStyleDefaults.minTouchSize)
                    .selectable(
                            selected = enabled,
                            interactionSource = interactionSource,
                            indication = null,
                            role = Role.Tab,
                            onClick = onClick,
                    ),
            contentAlignment = Alignment.Center,
    ) {
        // The ripple is attached to the inner pill but fed by the outer box's interaction source.
        // Taps anywhere in the touch area therefore show the ripple clipped to the pill, in the
        // content colour.
        Box(
                modifier = Modifier.heightIn(min = 36.dp)
                        .clip(CircleShape)
                        .background(background, RectangleShape)
                        .then(
                                if (enabled) {
                                    Modifier
                                } else {
                                    Modifier.border(1.dp, Color.White.copy(alpha = 0.25F), CircleShape)
                                }
                        )
                        .indication(interactionSource, ripple(color = contentColor))
                        .padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center,
        ) {
            Text(
                    text = label,
                    color = contentColor,
                    softWrap = false,
                    maxLines = 1,
                    style = TextStyles.labelLarge,
            )
        }
    }
}

/**
 * Pill-shaped status message whose colours and accent outline depend on kind and theme. It has an
 * optional icon and an optional click action with an accessibility label. color overrides the
 * content colour unless it is Unspecified. maxWidth caps the pill's width.
 */
@Composable
public fun showStatusMessage(
        text: String,
        modifier: Modifier = Modifier,
        kind: ColorPalette = ColorPalette.Caution,
        icon: ImageVector?,
        color: Color = Color.Unspecified,
        maxWidth: Dp,
        enabled: Boolean = false,
        label: String? = null,
        maxLines: Int = 1,
        onClick: (() -> Unit)? = null,
): Unit {
    val palette = LocalAppColors.current
    val isDark = palette.isDark
    statusMessageDefaults
    // Info messages use the brand colours on the light theme.
    val brandInfo = !isDark && kind == ColorPalette.Info
    // Caution always uses the caution container, Info uses the brand primary on light or surface
    // on dark, and any other kind uses container.
    val background = when (kind) {
        ColorPalette.Caution -> palette.cautionContainer
        ColorPalette.Info -> if (brandInfo) BrandColors.primary else palette.surface
        else -> palette.container
    }
    val accentColor = if (kind == ColorPalette.Caution) {
        palette.cautionBorder
    } else if (brandInfo) {
        BrandColors.accent
    } else {
        palette.outline
    }
    // The outline widths in dp are 1.5 for Caution, 1.0 for Info, and 0 for other kinds, which
    // draws no outline.
    val accentWidthTarget = when (kind) {
        ColorPalette.Caution -> 1.5F
        ColorPalette.Info -> 1.0F
        else -> 0.0F
    }
    val contentColor = if (color != Color.Unspecified) {
        color
    } else {
        when (kind) {
            ColorPalette.Caution -> palette.onCautionContainer
            ColorPalette.Info -> if (brandInfo) BrandColors.onPrimary else palette.textPrimary
            else -> if (isDark) palette.onAccent else Color.White
        }
    }
    // Created once with the first target. Later target changes reach it only through the effect
    // below.
    val accentWidth = remember { Animatable(accentWidthTarget) }
    // The effect restarts whenever enabled or the target changes. With enabled, the width animates
    // to the new value; without it, the width jumps there at once.
    LaunchedEffect(enabled, accentWidthTarget) {
        if (enabled) {
            accentWidth.animateTo(accentWidthTarget)
        } else {
            accentWidth.snapTo(accentWidthTarget)
        }
    }
    // Only the light theme gets the app shadow around the pill.
    val shadowModifier = when {
        isDark -> Modifier
        !isDark -> Modifier.appShadow(CircleShape, false)
        else -> Modifier.shadow(3.dp, CircleShape)
    }
    // The ripple uses the content colour. onClickLabel gives accessibility services the optional
    // label as the action name.
    val clickModifier = if (onClick != null) {
        Modifier.clickable(
                interactionSource = null,
                indication = ripple(color = contentColor),
                onClickLabel = label,
                role = Role.Button,
                onClick = onClick,
        )
    } else {
        Modifier
    }
    // The order matters. The shadow is added before clip so it is not cut off. The click and its
    // ripple come after clip, so they stay inside the pill. The outline is drawn behind the
    // content after the background. The light theme adds 2 dp more end padding.
    Row(
            modifier = modifier.widthIn(max = maxWidth)
                    .then(shadowModifier)
                    .clip(CircleShape)
                    .then(clickModifier)
                    .background(background, RectangleShape)
                    .drawBehind {
                        // The width in dp becomes pixels at the current density: a Caution width
                        // of 1.5 at density 2 gives a 3 px stroke. A corner radius of half the
                        // height matches the CircleShape clip.
                        val strokeWidth = accentWidth.value.dp.toPx()
                        if (strokeWidth > 0.0F) {
                            drawRoundRect(
                                    color = accentColor,
                                    cornerRadius = CornerRadius(size.height / 2),
                                    style = Stroke(strokeWidth),
                            )
                        }
                    }
                    .heightIn(min = TextStyleDefaults.minTouchSize)
                    .padding(start = 16.dp, top = 12.dp, end = if (!isDark) 18.dp else 16.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(IconSizes.standard), tint = contentColor)
            Spacer(Modifier.width(8.dp))
        }
        // The light theme honours maxLines. The dark theme always keeps the text to one bold line.
        if (!isDark) {
            Text(
                    text = text,
                    modifier = Modifier.weight(1.0F, fill = false),
                    color = contentColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = LightTextStyles.body,
            )
        } else {
            Text(
                    text = text,
                    modifier = Modifier.weight(1.0F, fill = false),
                    color = contentColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyles.bodyLargeBold,
            )
        }
    }
}

/**
 * Square badge in three styles. Default and caution show the icon. The numeric style ignores the
 * icon and shows fixed digits, and gets an outline only in the dark theme.
 */
@Composable
public fun showStateIndicator(
        icon: ImageVector,
        modifier: Modifier = Modifier,
        style: IconBadgeStyle = DefaultIconBadge,
        badgeSize: IconBadgeSize,
): Unit {
    val palette = LocalAppColors.current
    val isDark = palette.isDark
    // The `when` covers exactly the three badge styles, so a new style has to be added to both
    // colour tables.
    val background = when (style) {
        DefaultIconBadge -> palette.neutralContainer
        CautionIconBadge -> palette.cautionContainer
        NumericIconBadge -> palette.disabledContainer
    }
    val contentColor = when (style) {
        DefaultIconBadge -> palette.textMuted
        CautionIconBadge -> palette.onCautionContainer
        NumericIconBadge -> palette.onDisabledContainer
    }
    val shape = RoundedCornerShape(Radii.medium)
    // The badge's size comes only from badgeSize.size. The caller's modifier is not applied.
    Box(
            modifier = Modifier.size(badgeSize.size)
                    .clip(shape)
                    .background(background, RectangleShape)
                    .then(
                            if (style == NumericIconBadge && isDark) {
                                Modifier.border(1.dp, palette.outline, shape)
                            } else {
                                Modifier
                            }
                    ),
            contentAlignment = Alignment.Center,
    ) {
        if (style == NumericIconBadge) {
            Text(
                    text = "123",
                    color = contentColor,
                    softWrap = false,
                    maxLines = 1,
                    style = TextStyles.codeSmall,
            )
        } else {
            Icon(icon, null, Modifier.size(IconSizes.standard), tint = contentColor)
        }
    }
}

/**
 * Rounded code label whose height, minimum width, padding, text style and corner radius come from
 * size. It uses a highlight fill when enabled and a disabled look otherwise.
 */
@Composable
public fun showSizedLabel(
        code: String,
        modifier: Modifier = Modifier,
        size: CodeBadgeSize,
        enabled: Boolean = false,
): Unit {
    val palette = LocalAppColors.current
    // Only size L gets the large corner radius; every other size uses the small one.
    val shape = RoundedCornerShape(if (size == CodeBadgeSize.L) Radii.large else Radii.small)
    // The tables use size.ordinal: 0 gives a 24 dp height, 8 dp padding and codeSmall; 1 gives 36
    // dp, 10 dp and codeMedium. Any later ordinal gives 72 dp, 20 dp and codeLarge, so reordering
    // CodeBadgeSize changes these results.
    val height = when (size.ordinal) {
        0 -> 24.dp
        1 -> 36.dp
        else -> 72.dp
    }
    // Only size M has a minimum width, 72 dp. The other sizes are as wide as their text plus
    // padding.
    val minWidth = if (size == CodeBadgeSize.M) 72.dp else 0.dp
    val horizontalPadding = when (size.ordinal) {
        0 -> 8.dp
        1 -> 10.dp
        else -> 20.dp
    }
    val textStyle = when (size.ordinal) {
        0 -> TextStyles.codeSmall
        1 -> TextStyles.codeMedium
        else -> TextStyles.codeLarge
    }
    // Codes are read out verbatim by screen readers.
    val annotatedCode = remember(code) {
        // The verbatim annotation covers the whole code, so a screen reader reads it as written
        // instead of as a word. It is rebuilt only when code changes.
        buildAnnotatedString {
            pushTtsAnnotation(VerbatimTtsAnnotation(code))
            append(code)
            pop()
        }
    }
    // The outline is drawn when enabled or in the dark theme. A disabled label on the light theme
    // shows only its fill.
    Box(
            modifier = modifier.heightIn(min = height)
                    .widthIn(min = minWidth)
                    .clip(shape)
                    .background(if (enabled) palette.highlight else palette.disabledContainer, RectangleShape)
                    .then(
                            if (enabled || palette.isDark) {
                                Modifier.border(1.dp, palette.outline, shape)
                            } else {
                                Modifier
                            }
                    )
                    .padding(horizontal = horizontalPadding),
            contentAlignment = Alignment.Center,
    ) {
        Text(
                text = annotatedCode,
                color = if (enabled) palette.textPrimary else palette.onDisabledContainer,
                textAlign = TextAlign.Center,
                softWrap = false,
                maxLines = 1,
                style = textStyle,
        )
    }
}

/**
 * Small rounded label for a line code. Its colours come from style and its dimensions from size.
 * The `modifier` argument is not applied.
 */
@Composable
public fun showLineLabel(
        code: String,
        modifier: Modifier = Modifier,
        style: LineBadgeStyle = LineBadgeStyle.Arriva,
        size: LineBadgeSize = LineBadgeSize.M,
): Unit {
    val palette = LocalAppColors.current
    // The text shown is LineLabel.show(code), not the raw code, and it is recomputed only when
    // code changes.
    val label = remember(code) { LineLabel.show(code) }
    val shape = RoundedCornerShape(Radii.small)
    val isDark = palette.isDark
    // Colours are chosen by ordinal. Ordinal 0 uses pearl on light or primary on dark, ordinal 1
    // uses the muted container, and later ordinals use highlight. The Muted style also gets an
    // outline.
    val background = when (style.ordinal) {
        0 -> if (!isDark) ColorTokens.pearl else palette.primary
        1 -> palette.mutedContainer
        else -> palette.highlight
    }
    val contentColor = when (style.ordinal) {
        0 -> if (!isDark) ColorTokens.onPearl else palette.onPrimary
        1 -> if (palette.isDark) palette.onAccent else Color.White
        else -> palette.textPrimary
    }
    // L means at least 40 by 56 dp with 12 dp padding and the large text style; any other size
    // means at least 24 by 40 dp with 8 dp padding.
    val large = size == LineBadgeSize.L
    Box(
            modifier = Modifier.heightIn(min = if (large) 40.dp else 24.dp)
                    .widthIn(min = if (large) 56.dp else 40.dp)
                    .clip(shape)
                    .background(background, RectangleShape)
                    .then(
                            if (style == LineBadgeStyle.Muted) {
                                Modifier.border(1.dp, palette.outline, shape)
                            } else {
                                Modifier
                            }
                    )
                    .padding(horizontal = if (large) 12.dp else 8.dp),
            contentAlignment = Alignment.Center,
    ) {
        Text(
                text = label,
                color = contentColor,
                softWrap = false,
                maxLines = 1,
                style = if (large) TextStyles.lineBadgeLarge else TextStyles.lineBadgeMedium,
        )
    }
}

@Composable
public fun showBackHeader(title: String, onBack: () -> Unit, modifier: Modifier = Modifier): Unit {
    // The background is drawn before statusBarsPadding, so the header colour also fills the status
    // bar area. The height is applied after it, so HeaderHeight measures only the part below the
    // status bar.
    Row(
            modifier = Modifier.fillMaxWidth()
                    .background(HeaderBackground, RectangleShape)
                    .statusBarsPadding()
                    .height(HeaderHeight)
                    .padding(start = 8.dp, end = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
    ) {
        // The circular clip gives the back button a round ripple inside a minimum touch-size
        // square. The same text serves as click label and icon description.
        Box(
                modifier = Modifier.size(TextStyleDefaults.minTouchSize)
                        .clip(CircleShape)
                        .clickable(onClickLabel = "Indietro", role = Role.Button, onClick = onBack),
                contentAlignment = Alignment.Center,
        ) {
            Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    "Indietro",
                    Modifier.size(IconSizes.navigation),
                    tint = Color.White,
            )
        }
        Spacer(Modifier.width(12.dp))
        // The title fills the remaining width and is aligned to the end. Long titles are cut to
        // one line with an ellipsis.
        Text(
                text = title,
                modifier = Modifier.weight(1.0F, fill = true),
                color = Color.White,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyles.titleLarge,
        )
    }
}

/**
 * Full-width pressable action row with an optional icon and an optional progress fill behind the
 * content. `selected` sets the press spring and bold text, variant sets the minimum height and
 * text form, and `enabled` affects only the dark-theme background.
 */
@Composable
public fun showActionRow(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        variant: ActionRowSize = ActionRowSize.L,
        enabled: Boolean = false,
        icon: ImageVector? = null,
        selected: Boolean = LocalAccessibleText.current,
        maxLines: Int = 1,
        progress: (() -> Float)? = null,
): Unit {
    val palette = LocalAppColors.current
    val interactionSource = remember { MutableInteractionSource() }
    // The press spring follows `selected`, not `enabled`.
    val pressScale = pressAnimation(interactionSource, selected)
    val isDark = palette.isDark
    val contentColor = if (!isDark) ColorTokens.onPearl else palette.onPrimary
    // The light theme always uses pearl. On the dark theme, a row that is not enabled and whose
    // variant is not M takes a shared brush; otherwise it uses primary.
    val background: SolidColor = if (!isDark) {
        SolidColor(ColorTokens.pearl)
    } else if (!enabled && variant != ActionRowSize.M) {
        if (LocalAppColors.current.isDark) accentBrush else surfaceBrush
    } else {
        SolidColor(palette.primary)
    }
    // The fill is drawn over the background at 20% alpha in the content colour, with a width of
    // row width times progress(). For example, 0.25 on a 400 px row gives 100 px. progress() is
    // not clamped here.
    val progressModifier = if (progress == null) {
        Modifier
    } else {
        Modifier.drawBehind {
            drawRect(
                    color = contentColor,
                    size = Size(size.width * progress(), size.height),
                    alpha = 0.2F,
            )
        }
    }
    // The row is scaled as a whole before clipping, so the background, the progress fill and the
    // content shrink together on press.
    Row(
            modifier = modifier.heightIn(min = variant.minHeight)
                    .graphicsLayer {
                        scaleX = pressScale.value
                        scaleY = pressScale.value
                    }
                    .clip(RoundedCornerShape(Radii.large))
                    .background(background)
                    .then(progressModifier)
                    .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            role = Role.Button,
                            onClick = onClick,
                    )
                    .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(IconSizes.standard), tint = contentColor)
            Spacer(Modifier.width(8.dp))
        }
        // Hero uses the hero style on one line. A row that is not selected with maxLines above 1
        // uses plain centred multi-line text. Every other case uses drawStyledText, which is bold
        // when selected.
        if (variant == ActionRowSize.Hero) {
            Text(
                    text = text,
                    modifier = Modifier.weight(1.0F, fill = false),
                    color = contentColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyles.heroStyle,
            )
        } else if (!selected && maxLines > 1) {
            Text(
                    text = text,
                    modifier = Modifier.weight(1.0F, fill = false),
                    color = contentColor,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = TextStyles.bodyLarge,
            )
        } else {
            drawStyledText(text, contentColor, selected, Modifier.weight(1.0F, fill = false))
        }
    }
}

/**
 * Thin 4 dp bar drawing a track with a fill from the start edge.
 */
@Composable
public fun showProgressBar(progress: () -> Float, modifier: Modifier = Modifier): Unit {
    val palette = LocalAppColors.current
    val trackColor = palette.track
    val fillColor = if (palette.isDark) palette.progressFill else ColorTokens.pearl
    Box(
            modifier = modifier.fillMaxWidth()
                    .height(4.dp)
                    .drawBehind {
                        drawRect(trackColor)
                        // progress() is called in the draw phase, so a state read inside it
                        // redraws the bar without recomposing. Values are clamped: 1.3 draws the
                        // full width and -0.2 draws nothing.
                        drawRect(fillColor, size = Size(size.width * progress().coerceIn(0.0F, 1.0F), size.height))
                    },
    )
}

/**
 * Single-line outlined text field with a fixed height. label serves as the placeholder text, and
 * the `placeholder` slot is placed after the field. The `enabled` argument is not used.
 */
@Composable
public fun showTextField(
        value: String,
        onValueChange: (String) -> Unit,
        label: String?,
        enabled: Boolean = false,
        placeholder: (@Composable () -> Unit)? = null,
): Unit {
    val palette = LocalAppColors.current
    val isDark = palette.isDark
    val interactionSource = remember { MutableInteractionSource() }
    // While the field is pressed, the cursor takes the primary colour.
    val pressed by interactionSource.collectIsPressedAsState()
    val focusManager = LocalFocusManager.current
    Surface(
            modifier = Modifier.fillMaxWidth().height(defaultPadding),
            shape = RoundedCornerShape(Radii.extraLarge),
            color = palette.surface,
            shadowElevation = 0.dp,
            border = BorderStroke(1.dp, if (isDark) palette.outline else ColorTokens.outline),
    ) {
        Row(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier.weight(1.0F), contentAlignment = Alignment.CenterStart) {
                // The label shows only while value is empty. It sits in the same Box under the
                // field, so typing the first character hides it.
                if (value.isEmpty() && label != null) {
                    Text(label, color = palette.textMuted, maxLines = 1, style = TextStyles.bodyLarge)
                }
                // The keyboard's Done action clears focus, which closes the field's input session.
                BasicTextField(
                        value = value,
                        onValueChange = onValueChange,
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyles.bodyLarge.copy(
                                color = if (isDark) palette.textStrong else palette.textPrimary
                        ),
                        singleLine = true,
                        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                        interactionSource = interactionSource,
                        cursorBrush = SolidColor(if (pressed) palette.primary else palette.textPrimary),
                )
            }
            // This slot is drawn at the end of the row, after the field, not inside it.
            placeholder?.invoke()
        }
    }
}

/**
 * Pressable outlined button on drawPressableBox in three looks, decided by palette: on a brand
 * surface, on the light theme, or on the dark theme. `enabled` sets bold text and the press
 * spring; it does not block clicks.
 */
@Composable
public fun showIconButton(
        label: String,
        onClick: () -> Unit,
        modifier: Modifier,
        size: ButtonSize = ButtonSize.L,
        icon: ImageVector? = null,
        enabled: Boolean = LocalAccessibleText.current,
): Unit {
    val palette = LocalAppColors.current
    // On a brand-coloured surface the button is drawn as a white outline.
    val onBrand = palette.surface == BrandColors.primary
    // Outlined applies only on the light theme when the surface is not the brand colour.
    val outlined = !palette.isDark && !onBrand
    val contentColor = if (onBrand) {
        Color.White
    } else if (outlined) {
        ColorTokens.ink
    } else {
        palette.textStrong
    }
    // On a brand surface the background stays null, so drawPressableBox draws no fill and the
    // brand surface shows through.
    var background: Color? = null
    if (!onBrand) {
        background = if (outlined) Color.White else palette.surface
    }
    val borderColor = if (onBrand) {
        Color.White.copy(alpha = 0.3F)
    } else if (outlined) {
        ColorTokens.buttonBorder
    } else {
        palette.buttonBorder
    }
    // The border is 1 dp in the dark theme off brand and 1.5 dp otherwise.
    val borderWidth = if (!outlined && !onBrand) 1.dp else 1.5.dp
    drawPressableBox(
            onClick,
            modifier,
            size.minHeight,
            enabled,
            background,
            borderColor,
            endOffset = borderWidth,
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(IconSizes.standard), tint = contentColor)
            Spacer(Modifier.width(8.dp))
        }
        drawStyledText(label, contentColor, enabled)
    }
}

/**
 * Segmented tab control with an animated thumb behind equal-width tabs. Each tab may show a count
 * badge. enabled makes the control taller and uses the tabular text style.
 */
@Composable
public fun showSelectableTabs(
        labels: List<String>,
        selectedIndex: Int,
        onSelect: (Int) -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean = false,
        counts: List<Int>? = null,
): Unit {
    val palette = LocalAppColors.current
    val isDark = palette.isDark
    val textColor = palette.textPrimary
    val surface = palette.surface
    // The count is never below 1, so the thumb width 1/count is never infinite: an empty label
    // list gives one full-width thumb at bias 0.
    var count = labels.size
    if (count < 1) {
        count = 1
    }
    // Horizontal bias of the thumb: -1 for the first tab, 1 for the last.
    val targetBias = if (count > 1) {
        val last = count - 1
        // Example with 3 tabs and selectedIndex 2: 2 * 2 / 2 - 1 = 1, the end. Index 1 gives 0,
        // the centre. An out-of-range index such as 5 is clamped to 2 for the thumb only.
        selectedIndex.coerceIn(0, last) * 2.0F / last + -1.0F
    } else {
        0.0F
    }
    // The spring is slightly underdamped at 0.85, so the thumb can overshoot a little when it
    // moves.
    val thumbBias by animateFloatAsState(
            targetValue = targetBias,
            animationSpec = spring(dampingRatio = 0.85F, stiffness = 400.0F),
            label = "thumb",
    )
    val thumbShape = RoundedCornerShape(Radii.medium)
    Box(
            modifier = Modifier.fillMaxWidth()
                    .height(if (enabled) TextStyleDefaults.largeTouchSize else TextStyleDefaults.minTouchSize)
                    .clip(RoundedCornerShape(Radii.large))
                    .background(palette.track, RectangleShape)
                    .padding(4.dp),
    ) {
        // The thumb is drawn first, under the tabs. It is 1/count of the width inside the 4 dp
        // padding, so bias -1, 0 and 1 line it up over the first, middle and last of three equal
        // tabs.
        Box(
                modifier = Modifier.fillMaxWidth(1.0F / count)
                        .fillMaxHeight(1.0F)
                        .align(BiasAlignment(thumbBias, 0.0F))
                        .then(if (isDark) Modifier else Modifier.shadow(3.dp, thumbShape))
                        .clip(thumbShape)
                        .background(if (isDark) palette.surfaceRaised else surface, RectangleShape)
                        .border(
                                if (isDark) 2.dp else 1.dp,
                                if (isDark) palette.accentStrong else palette.outline,
                                thumbShape,
                        ),
        )
        Row(modifier = Modifier.fillMaxWidth()) {
            labels.forEachIndexed { index, label ->
                val selected = index == selectedIndex
                // Selection is compared with the raw selectedIndex, so an out-of-range index marks
                // no tab as selected even though the clamped thumb still shows. Taps report the
                // index to onSelect and do not change anything here.
                Row(
                        modifier = Modifier.weight(1.0F, fill = true)
                                .fillMaxHeight(1.0F)
                                .clip(thumbShape)
                                .selectable(
                                        selected = selected,
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        role = Role.Tab,
                                        onClick = { onSelect(index) },
                                )
                                .padding(horizontal = 8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                            text = label,
                            modifier = Modifier.weight(1.0F, fill = false),
                            color = if (selected) palette.textStrong else textColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = if (enabled) TextStyles.tabularStyle else TextStyles.labelLarge,
                    )
                    // getOrNull means a counts list shorter than labels simply leaves the later
                    // tabs without badges.
                    val badgeCount = counts?.getOrNull(index)
                    if (badgeCount != null) {
                        Spacer(Modifier.width(8.dp))
                        Box(
                                modifier = Modifier.heightIn(min = 20.dp)
                                        .widthIn(min = 20.dp)
                                        .clip(CircleShape)
                                        .background(if (selected) palette.primary else surface, RectangleShape)
                                        .padding(horizontal = 6.dp),
                                contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                    text = badgeCount.toString(),
                                    color = if (selected) palette.onPrimary else textColor,
                                    softWrap = false,
                                    maxLines = 1,
                                    style = TextStyles.captionStyle,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Small pill-shaped label coloured by state. Only Neutral gets an outline. The `modifier` argument
 * is not applied.
 */
@Composable
public fun showStatusLabel(text: String, modifier: Modifier = Modifier, state: StatusTone): Unit {
    val palette = LocalAppColors.current
    // Colours are chosen by ordinal for 0 to 4; any later ordinal uses highlight with textPrimary.
    // For example, ordinal 3 uses containerStrong with container-coloured text.
    val background = when (state.ordinal) {
        0 -> palette.neutralContainer
        1 -> palette.infoContainer
        2 -> palette.cautionContainer
        3 -> palette.containerStrong
        4 -> palette.alertContainer
        else -> palette.highlight
    }
    val contentColor = when (state.ordinal) {
        0 -> palette.textMuted
        1 -> palette.onInfoContainer
        2 -> palette.onCautionContainer
        3 -> palette.container
        4 -> palette.alertContent
        else -> palette.textPrimary
    }
    Box(
            modifier = Modifier.heightIn(min = 22.dp)
                    .clip(CircleShape)
                    .background(background, RectangleShape)
                    .then(
                            if (state == StatusTone.Neutral) {
                                Modifier.border(1.dp, palette.outline, CircleShape)
                            } else {
                                Modifier
                            }
                    )
                    .padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center,
    ) {
        Text(
                text = text,
                color = contentColor,
                softWrap = false,
                maxLines = 1,
                style = TextStyles.captionStyle,
        )
    }
}

/**
 * Chip on drawPressableBox with no fill and no border, a minimum touch-size height and 12 dp
 * padding. Only the content colour varies, chosen by style ordinal: 0 gives muted, 1 gives primary
 * text, and later ordinals give white.
 */
@Composable
public fun showToggleChip(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        style: ChipTone = ChipTone.Accent,
        icon: ImageVector? = null,
        enabled: Boolean = LocalAccessibleText.current,
): Unit {
    val palette = LocalAppColors.current
    val contentColor = when (style.ordinal) {
        0 -> palette.textMuted
        1 -> palette.textPrimary
        else -> Color.White
    }
    // `enabled` sets both the press spring and bold auto-sized text.
    drawPressableBox(
            onClick,
            modifier,
            TextStyleDefaults.minTouchSize,
            enabled,
            null,
            null,
            startOffset = 12.dp,
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(IconSizes.standard), tint = contentColor)
            Spacer(Modifier.width(8.dp))
        }
        drawStyledText(text, contentColor, enabled)
    }
}

/**
 * Returns an animated scale for the given interaction source: 0.97 while pressed and 1 otherwise.
 * Callers read the value inside graphicsLayer.
 */
@Composable
public fun pressAnimation(interactionSource: MutableInteractionSource, enabled: Boolean): State<Float> {
    val pressed = interactionSource.collectIsPressedAsState()
    val target = if (pressed.value) 0.97F else 1.0F
    // The bouncier spring, with damping 0.6 and stiffness 800, is used only when releasing with
    // enabled false. Pressing, or releasing with enabled true, uses the stiffer spring with
    // damping 0.9 and stiffness 1400.
    val spec = if (!pressed.value && !enabled) {
        spring<Float>(dampingRatio = 0.6F, stiffness = 800.0F)
    } else {
        spring<Float>(dampingRatio = 0.9F, stiffness = 1400.0F)
    }
    // The spec is chosen on each recomposition that the pressed state triggers. The target and the
    // spring therefore change together at the moment of press or release.
    return animateFloatAsState(target, spec, label = "press")
}
