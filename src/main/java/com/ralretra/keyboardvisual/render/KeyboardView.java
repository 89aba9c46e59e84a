/*
 * A singleton that lays out a keyboard, plus an optional mouse, in units of one key, scales it to
 * the window and draws it each frame through a Canvas. render first computes the placement, then
 * calls update, which rebuilds the VisualKey list when the layout or mouse setting changes. update
 * also re-resolves bindings and labels at most every REFRESH_NANOS unless marked stale; render
 * then draws the case, the mouse body and every key, recording held state. keyAt and tooltip read
 * the placement, keys and binding index left by the last render, so keyAt returns null before the
 * first one.
 */
package com.ralretra.keyboardvisual.render;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.ralretra.keyboardvisual.Platform;
import com.ralretra.keyboardvisual.config.KeyboardConfig;
import com.ralretra.keyboardvisual.input.ActionNames;
import com.ralretra.keyboardvisual.input.BindingIndex;
import com.ralretra.keyboardvisual.input.KeyStates;
import com.ralretra.keyboardvisual.layout.KeyDef;
import com.ralretra.keyboardvisual.layout.KeyboardLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.locale.Language;

/**
 * Draws the keyboard quads using a {@link Canvas}, and answers reverse queries so that a screen can turn a mouse position back into a key.
 */
public final class KeyboardView {
    /**
     * Only instance; the private constructor keeps all callers on this shared state.
     */
    private static final KeyboardView INSTANCE = new KeyboardView();

    /** Outer padding around the keys, in units of one key. */
    private static final float PADDING = 0.25f;
    /** Gap left between the keys and the mouse buttons, in units of one key. */
    private static final float MOUSE_GAP = 0.5f;
    /** Mouse body dimensions (in units of one key). */
    private static final float MOUSE_WIDTH = 3.0f;
    /**
     * Also used by contentHeight, so a mouse taller than the layout makes the whole overlay
     * taller.
     */
    private static final float MOUSE_HEIGHT = 5.0f;
    /** Margin from the screen edge, in GUI pixels. */
    private static final int MARGIN = 4;
    /** How often to re-resolve key bindings (keys themselves update every frame). */
    private static final long REFRESH_NANOS = 250_000_000L;
    /** Height of a glyph's cap letters, in pixels at scale 1 (the 8px minecraft font). */
    private static final float CAP_HEIGHT = 7.0f;

    /**
     * Positions are relative to the mouse's top-left and are offset by mouseX/mouseY in
     * rebuildKeys; LMB, M and RMB span 0 to 3.0, exactly MOUSE_WIDTH, and the two side buttons
     * stack down the left edge.
     */
    private static final List<KeyDef> MOUSE_BUTTONS = List.of(
            mouseButton("LMB", 0.0f, 0.0f, 1.2f, 2.2f, "key.mouse.left"),
            mouseButton("M", 1.2f, 0.35f, 0.6f, 1.5f, "key.mouse.middle"),
            mouseButton("RMB", 1.8f, 0.0f, 1.2f, 2.2f, "key.mouse.right"),
            mouseButton("M5", 0.0f, 2.6f, 0.75f, 0.9f, "key.mouse.5"),
            mouseButton("M4", 0.0f, 3.6f, 0.75f, 0.9f, "key.mouse.4"));

    // Colors, ARGB.
    private static final int CASE_COLOR = 0x80101010;
    private static final int MOUSE_BODY_COLOR = 0xB0282828;
    private static final int KEY_COLOR = 0xB0222222;
    private static final int BOUND_KEY_COLOR = 0xD83A3A3A;
    private static final int KEY_SHADE_COLOR = 0x70000000;
    private static final int LEGEND_COLOR = 0xFF8C8C8C;
    private static final int BOUND_LEGEND_COLOR = 0xFFFFFFFF;
    /**
     * Shared by refreshLabels, isHeld and tooltip; update rebuilds it.
     */
    private final BindingIndex bindings = new BindingIndex();
    /**
     * Kept in draw order, layout keys first and mouse buttons last; keyAt walks it backwards so
     * later-drawn keys win overlaps.
     */
    private final List<VisualKey> keys = new ArrayList<>();

    /**
     * Compared by reference in update to detect a layout change.
     */
    private KeyboardLayout builtLayout;
    private boolean builtWithMouse;
    /**
     * Starts true so the first render resolves bindings immediately.
     */
    private boolean stale = true;
    private long lastRefresh;

    /**
     * Geometry of the last render, in the same pixel space as render's drawing; null until render
     * runs.
     */
    private Placement placement;
    private int heldCount;

    private KeyboardView() {}

    public static KeyboardView get() {
        return INSTANCE;
    }

    /**
     * Where the keyboard landed on screen.
     */
    public record Placement(int x, int y, int width, int height, float unit) {
        public boolean contains(double px, double py) {
            return px >= x && px < x + width && py >= y && py < y + height;
        }
    }

    /**
     * One tooltip line: its text and the ARGB colour to draw it in.
     */
    public record TooltipLine(String text, int color) {}

    /**
     * A key instantiated on screen, carrying the live mutable fields.
     */
    public static final class VisualKey {
        private final KeyDef def;
        // Top-left of this key in units of one standard key.
        private final float x;
        private final float y;
        /**
         * Empty and null until the first refreshLabels call fills them.
         */
        private String legend = "";
        private String action;
        private String tinyAction;
        private String debugAction;
        private String tinyDebugAction;
        /**
         * Rewritten by render on every frame, independent of the slower label refresh.
         */
        private boolean held;

        private VisualKey(KeyDef def, float x, float y) {
            this.def = def;
            this.x = x;
            this.y = y;
        }

        public KeyDef def() {
            return def;
        }

        public float x() {
            return x;
        }

        public float y() {
            return y;
        }

        /**
         * The short on-cap legend.
         */
        public String legend() {
            return legend;
        }

        /**
         * The summed binding name, or null if nothing on this key is bound.
         */
        public String action() {
            return action;
        }

        /**
         * The summed binding name of this button's F3 (debug) actions, or null
         */
        public String debugAction() {
            return debugAction;
        }

        public boolean held() {
            return held;
        }
    }

    /**
     * Where the keyboard sits, computed from the window size, the GUI scale and the config.
     */
    public static Placement placement(KeyboardConfig config, int screenWidth, int screenHeight, float guiScale) {
        // Worked example: layout 15x5 units, no mouse, 1920x1080 window, GUI scale 2, size 50, x
        // 0.5 gives units 15.5x5.5, margin 8, usable 1904x1064, unit = min(1904*0.5/15.5,
        // 1064/5.5) = 61.4, size 952x338, x = 8 + round(0.5*952) = 484.
        float unitsWidth = widthUnits(config);
        float unitsHeight = heightUnits(config);
        int margin = margin(guiScale);
        int usableWidth = Math.max(1, screenWidth - 2 * margin);
        int usableHeight = Math.max(1, screenHeight - 2 * margin);
        // The size percentage caps only the width; height is bounded by the full usable height.
        float unit = Math.min(usableWidth * config.size / 100f / unitsWidth, usableHeight / unitsHeight);
        int width = Math.round(unitsWidth * unit);
        int height = Math.round(unitsHeight * unit);
        // The config fraction picks a point within the free space; Math.max(0, ...) pins the
        // overlay to the margin when it is larger than that space.
        int xPlacement = margin + Math.round((float) config.x * Math.max(0, usableWidth - width));
        int yPlacement = margin + Math.round((float) config.y * Math.max(0, usableHeight - height));
        return new Placement(xPlacement, yPlacement, width, height, unit);
    }

    public static Placement placement(KeyboardConfig config) {
        Window window = Minecraft.getInstance().getWindow();
        // Uses the window's pixel size, not the GUI size; render scales the canvas by 1/guiScale
        // so drawing uses these same pixels.
        return placement(config, window.getWidth(), window.getHeight(), Platform.guiScale());
    }

    /**
     * Converts a preview pixel position into the stored 0-1 edge fraction, snapping to exact centre/edge when within {@code snapPixels}.
     */
    public static double positionFraction(double position, int overlaySize, int screenSize, float guiScale, double snapPixels) {
        // Inverse of the x/y formula in placement.
        int margin = margin(guiScale);
        double free = screenSize - 2 * margin - overlaySize;
        // With no free space every fraction places the same, so the centre is returned.
        if (free <= 0) return 0.5;
        double fraction = Math.max(0, Math.min(1, (position - margin) / free));
        // The snap distance is converted from pixels to a fraction; e.g. free 952 and 8 px give
        // about 0.0084, so position 480 with margin 8 yields 472/952 = 0.4958, within reach of
        // 0.5, and returns exactly 0.5.
        double snap = snapPixels / free;
        // Targets are tried in order and the first close enough wins.
        for (double target : new double[]{0, 0.5, 1}) {
            if (Math.abs(fraction - target) < snap) return target;
        }
        return fraction;
    }

    /**
     * Placement is stored before drawing so keyAt, tooltip and lastPlacement match this frame;
     * update must run before the loop so the keys and labels exist.
     */
    public Placement render(Canvas canvas, KeyboardConfig config) {
        Placement p = placement(config);
        this.placement = p;
        update(config);

        String debugModifier = bindings.debugModifierKey();
        // When the debug modifier is held, keys with debug actions show those instead of their
        // normal actions.
        boolean debugHeld = debugModifier != null && KeyStates.isHeld(debugModifier, bindings);
        float opacity = config.opacity / 100f;
        float u = p.unit();
        Font font = Minecraft.getInstance().font;

        canvas.push();
        // Cancels the GUI scale so the pixel coordinates from placement land one-to-one on the
        // window.
        canvas.scale(1f / Platform.guiScale());

        fillRounded(canvas, p.x(), p.y(), p.x() + p.width(), p.y() + p.height(), Math.round(u * 0.4f), fade(CASE_COLOR, opacity));

        if (config.showMouse) {
            float mouseLeft = mouseX(config);
            float mouseTop = mouseY(config);
            // The body starts one unit below the mouse top, so the 2.2-unit main buttons rise
            // above it.
            fillRounded(canvas, px(p, mouseLeft), py(p, mouseTop + 1f),
                    px(p, mouseLeft + MOUSE_WIDTH), py(p, mouseTop + MOUSE_HEIGHT),
                    Math.round(u * 1.1f), fade(MOUSE_BODY_COLOR, opacity));
        }

        int held = 0;
        for (VisualKey key : keys) {
            // Held state is polled every frame even while labels wait for their refresh window.
            key.held = isHeld(key);
            if (key.held) held++;
            drawKey(canvas, font, p, key, config, debugHeld, opacity);
        }
        this.heldCount = held;
        canvas.pop();
        return p;
    }

    /**
     * The key under a mouse position, or null.
     */
    public VisualKey keyAt(double px, double py) {
        // Read once so the whole scan uses one consistent placement.
        Placement p = this.placement;
        if (p == null) return null;
        for (int i = keys.size() - 1; i >= 0; i--) {
            VisualKey key = keys.get(i);
            // Uses unrounded edges without the drawn gap, so the thin border between keys still
            // hits a key.
            double keyLeft = p.x() + key.x * p.unit();
            double keyTop = p.y() + key.y * p.unit();
            double keyRight = keyLeft + key.def.width() * p.unit();
            double keyBottom = keyTop + key.def.height() * p.unit();
            if (px >= keyLeft && px < keyRight && py >= keyTop && py < keyBottom) return key;
        }
        return null;
    }

    /**
     * The tooltip for a key: its name, then its bindings, then the bindings of its Fn layer.
     */
    public List<TooltipLine> tooltip(VisualKey key) {
        Language language = Language.getInstance();
        List<TooltipLine> lines = new ArrayList<>();
        KeyDef def = key.def;
        // First line is the key's resolved display name, falling back to its label.
        lines.add(new TooltipLine(displayName(def.names(), def.label()), 0xFFFFFFFF));
        // A key with no names is treated as the Fn key: it gets a fixed line and no binding lines.
        if (def.names().isEmpty()) {
            lines.add(new TooltipLine(language.getOrDefault("keyboardvisual.tooltip.fn"), 0xFF909090));
            return lines;
        }

        String modifier = bindings.debugModifierKey();
        // Falls back to the text F3 when no debug modifier is known or it can't be resolved.
        String modifierName = modifier == null ? "F3" : displayName(List.of(modifier), "F3");
        int bound = 0;
        for (String name : def.names()) {
            for (KeyMapping mapping : bindings.on(name)) {
                String text = ActionNames.fullName(mapping);
                if (BindingIndex.isDebugShortcut(mapping)) {
                    // The translated pattern takes the action name first and the modifier name
                    // second.
                    text = String.format(language.getOrDefault("keyboardvisual.tooltip.with_modifier"), text, modifierName);
                }
                lines.add(new TooltipLine(text, 0xFFD0D0D0));
                bound++;
            }
        }
        // Shown only when none of the key's names has any mapping.
        if (bound == 0) lines.add(new TooltipLine(language.getOrDefault("keyboardvisual.tooltip.unbound"), 0xFF808080));

        // Fn-layer names add one line per mapping; unbound layer names add nothing.
        for (String name : def.fnLayer()) {
            String layerKey = displayName(List.of(name), name);
            for (KeyMapping mapping : bindings.on(name)) {
                String text = String.format(language.getOrDefault("keyboardvisual.tooltip.fn_layer"),
                        layerKey, ActionNames.fullName(mapping));
                lines.add(new TooltipLine(text, 0xFFA8C8FF));
            }
        }
        return lines;
    }

    public Placement lastPlacement() {
        return placement;
    }

    public int heldCount() {
        return heldCount;
    }

    public List<VisualKey> keys() {
        // Immutable snapshot of the list; the VisualKey objects themselves are shared and keep
        // changing on each render.
        return List.copyOf(keys);
    }

    /**
     * Forces the next {@link #render} to rebuild the binding index instead of waiting out the {@link #REFRESH_NANOS refresh window}.
     */
    public void markStale() {
        stale = true;
    }

    private void update(KeyboardConfig config) {
        // Reference comparison, so a new layout object triggers a rebuild even if its contents are
        // equal.
        if (config.layout != builtLayout || config.showMouse != builtWithMouse) {
            rebuildKeys(config);
            // Fresh VisualKeys have empty labels, so the throttle is bypassed to fill them this
            // frame.
            stale = true;
        }
        long now = System.nanoTime();
        // Throttles binding resolution to once per REFRESH_NANOS unless markStale or a rebuild
        // forced it.
        if (!stale && now - lastRefresh < REFRESH_NANOS) return;
        stale = false;
        lastRefresh = now;

        // Bindings must be rebuilt before labels, which read them.
        bindings.rebuild();
        for (VisualKey key : keys) refreshLabels(key);
    }

    private void rebuildKeys(KeyboardConfig config) {
        keys.clear();
        for (KeyDef def : config.layout.keys()) {
            // Layout coordinates are shifted by PADDING so the case surrounds the keys.
            keys.add(new VisualKey(def, PADDING + def.x(), PADDING + def.y()));
        }
        if (config.showMouse) {
            float mouseLeft = mouseX(config);
            float mouseTop = mouseY(config);
            for (KeyDef def : MOUSE_BUTTONS) {
                keys.add(new VisualKey(def, mouseLeft + def.x(), mouseTop + def.y()));
            }
        }
        builtLayout = config.layout;
        builtWithMouse = config.showMouse;
    }

    private void refreshLabels(VisualKey key) {
        key.legend = legend(key.def);
        // Insertion-ordered sets keep the first-seen name first and drop duplicate short names, so
        // two mappings sharing a short name still summarise as one.
        Set<String> actions = new LinkedHashSet<>();
        Set<String> debugActions = new LinkedHashSet<>();
        String tinyAction = null;
        String tinyDebugAction = null;
        for (String name : key.def.names()) {
            for (KeyMapping mapping : bindings.on(name)) {
                if (BindingIndex.isDebugShortcut(mapping)) {
                    debugActions.add(ActionNames.shortName(mapping));
                    // Only the first mapping of each group supplies the tiny fallback name.
                    if (tinyDebugAction == null) tinyDebugAction = ActionNames.tinyName(mapping);
                } else {
                    actions.add(ActionNames.shortName(mapping));
                    if (tinyAction == null) tinyAction = ActionNames.tinyName(mapping);
                }
            }
        }
        key.action = summary(actions);
        key.tinyAction = tinyAction;
        key.debugAction = summary(debugActions);
        key.tinyDebugAction = tinyDebugAction;
    }

    /**
     * A key lights up when any of its own names or any name on its Fn layer is held.
     */
    private boolean isHeld(VisualKey key) {
        for (String name : key.def.names()) {
            if (KeyStates.isHeld(name, bindings)) return true;
        }
        for (String name : key.def.fnLayer()) {
            if (KeyStates.isHeld(name, bindings)) return true;
        }
        return false;
    }

    private void drawKey(Canvas canvas, Font font, Placement p, VisualKey key, KeyboardConfig config, boolean debugHeld, float opacity) {
        float u = p.unit();
        // At least one pixel on each side so neighbouring keys never touch.
        int gap = Math.max(1, Math.round(u * 0.05f));
        int keyLeft = px(p, key.x) + gap;
        int keyRight = px(p, key.x + key.def.width()) - gap;
        int keyTop = py(p, key.y) + gap;
        int keyBottom = py(p, key.y + key.def.height()) - gap;
        // Keys narrower or shorter than two pixels after the gap are skipped entirely.
        if (keyRight - keyLeft < 2 || keyBottom - keyTop < 2) return;

        // Only keys that have a debug action switch layer; the rest keep showing their normal
        // action.
        boolean debugLayer = debugHeld && key.debugAction != null;
        String action = debugLayer ? key.debugAction : key.action;
        String tinyAction = debugLayer ? key.tinyDebugAction : key.tinyAction;
        boolean bound = action != null;

        int radius = Math.round(u * 0.12f);
        // Below 14 pixels per unit keys are drawn flat with no depth.
        int depth = u >= 14 ? Math.max(1, Math.round(u * 0.07f)) : 0;

        int faceTop;
        int faceBottom;
        int legendColor;
        int actionColor;
        // A pressed key drops by depth with no shade strip, and its text colour is picked for
        // contrast against the press colour.
        if (key.held) {
            int press = config.pressColor.argb;
            fillRounded(canvas, keyLeft, keyTop + depth, keyRight, keyBottom, radius, fade(press, 0.94f * opacity));
            faceTop = keyTop + depth;
            faceBottom = keyBottom;
            legendColor = fade(contrastingText(press), opacity);
            actionColor = fade(contrastingText(press), 0.80f * opacity);
        } else {
            fillRounded(canvas, keyLeft, keyTop, keyRight, keyBottom, radius, fade(bound ? BOUND_KEY_COLOR : KEY_COLOR, opacity));
            // The shade strip fills the bottom depth rows, inset by half the radius to stay inside
            // the rounded corners.
            canvas.fill(keyLeft + radius / 2, keyBottom - depth, keyRight - radius / 2, keyBottom, fade(KEY_SHADE_COLOR, opacity));
            faceTop = keyTop;
            faceBottom = keyBottom - depth;
            legendColor = fade(bound ? BOUND_LEGEND_COLOR : LEGEND_COLOR, opacity);
            // The action colour is the press colour blended 45% toward white.
            actionColor = fade(mix(config.pressColor.argb, 0xFFFFFFFF, 0.45f), opacity);
        }

        float centerX = (keyLeft + keyRight) / 2f;
        float pad = Math.max(1, Math.round(u * 0.05f));
        // Width and height come from the unrounded unit, minus both gaps, and for width both pads.
        float maxWidth = u * key.def.width() - 2 * gap - 2f * pad;
        float faceHeight = u * key.def.height() - 2 * gap - depth;

        String legend = key.legend;
        String shortLegend = key.def.shortLabel();

        // First tries two lines, legend above action, in the face.
        if (config.showActions && bound) {
            String text = action;
            int actionScale = fitScale(font, text, u * 0.21f, maxWidth);
            // When the summary doesn't fit even at scale 1, the tiny name is tried instead.
            if (actionScale == 0) {
                text = tinyAction;
                actionScale = fitScale(font, text, u * 0.21f, maxWidth);
            }
            // With no legend the action alone is redrawn at the larger 0.27 target.
            if (actionScale > 0 && legend.isEmpty()) {
                drawText(canvas, font, text, fitScale(font, text, u * 0.27f, maxWidth), centerX, faceTop, faceBottom, actionColor);
                return;
            } else if (actionScale > 0) {
                int legendScale = fitScale(font, legend, u * 0.27f, maxWidth);
                if (legendScale == 0 && shortLegend != null) {
                    legend = shortLegend;
                    legendScale = fitScale(font, legend, u * 0.27f, maxWidth);
                }
                // Example: unit 40 gives gap 2, depth 3, legend scale 2, action scale 1; 7*(2+1)+3
                // = 24 fits a face height of 40-4-3 = 33, so both lines are drawn split at the
                // face middle.
                if (legendScale > 0 && CAP_HEIGHT * (legendScale + actionScale) + 3f <= faceHeight) {
                    float split = faceTop + (faceBottom - faceTop) * 0.5f;
                    drawText(canvas, font, legend, legendScale, centerX, faceTop, split, legendColor);
                    drawText(canvas, font, text, actionScale, centerX, split, faceBottom, actionColor);
                    return;
                }
                // The two lines don't fit - fall through to the full legend alone.
                legend = key.legend;
            }
        }

        // Single-legend path, trying the short label when the full one fits at no scale.
        int legendScale = fitScale(font, legend, u * 0.32f, maxWidth);
        if (legendScale == 0 && shortLegend != null) {
            legend = shortLegend;
            legendScale = fitScale(font, legend, u * 0.32f, maxWidth);
        }
        boolean legendFits = legendScale > 0 && CAP_HEIGHT * legendScale <= faceHeight;

        // A bound key that couldn't show its action as text gets a small bar in the action colour.
        if (config.showActions && bound) {
            int barWidth = Math.max(2, Math.round((keyRight - keyLeft) * 0.35f));
            int barHeight = Math.max(1, Math.round(u * 0.06f));
            int barMargin = Math.max(1, Math.round(u * 0.10f));
            int barY = faceBottom - barMargin - barHeight;
            boolean roomForBoth = legendFits
                    && CAP_HEIGHT * legendScale + 1f + barHeight + barMargin <= faceHeight;
            // The bar is drawn when both fit or the legend can't be drawn anyway; otherwise an
            // idle key recolours its legend in the action colour.
            if (roomForBoth || !legendFits) {
                int barX = Math.round(centerX - barWidth / 2f);
                canvas.fill(barX, barY, barX + barWidth, barY + barHeight, actionColor);
                // Raises the legend's zone so it centres above the bar.
                faceBottom = barY;
            } else if (!key.held) {
                legendColor = actionColor;
            }
        }

        if (legendFits) drawText(canvas, font, legend, legendScale, centerX, faceTop, faceBottom, legendColor);
    }

    /**
     * The largest integer scale, at most the one matching the cap height target, at which the text fits maxWidth; 0 if even 1x doesn't fit or there is no text (the caller drops the line).
     */
    private static int fitScale(Font font, String text, float capHeight, float maxWidth) {
        // Example: target 12.8 px gives start scale round(12.8/7) = 2; text width 20 gives ink 19;
        // with maxWidth 30, 38 exceeds it so scale drops to 1, where 19 fits.
        if (text == null || text.isEmpty()) return 0;
        int ink = Math.max(1, font.width(text) - 1);
        // Starts at 1 at least, so a tiny target still tries 1x.
        int scale = Math.max(1, Math.round(capHeight / CAP_HEIGHT));
        while (scale > 0 && ink * scale > maxWidth) scale--;
        return scale;
    }

    private static void drawText(Canvas canvas, Font font, String text, int scale, float centerX, float zoneTop, float zoneBottom, int color) {
        if (scale <= 0) return;
        int ink = Math.max(1, font.width(text) - 1);
        // Rounded to whole pixels before scaling so scaled glyphs stay on the pixel grid.
        float x = Math.round(centerX - ink * scale / 2f);
        // Centres the cap height, not the full line height, within the zone.
        float y = Math.round((zoneTop + zoneBottom) / 2f - CAP_HEIGHT * scale / 2f);
        canvas.push();
        canvas.translate(x, y);
        canvas.scale(scale);
        canvas.text(font, text, 0, 0, color, false);
        canvas.pop();
    }

    /**
     * Draws a rounded rectangle by stacking inset one-pixel rows above and below a centre block.
     */
    static void fillRounded(Canvas canvas, int x1, int y1, int x2, int y2, int radius, int color) {
        // Radius is clamped to half the shorter side so opposite corners never cross.
        int r = Math.min(radius, Math.min((x2 - x1) / 2, (y2 - y1) / 2));
        int rows = 0;
        // Math.max guards against a negative array size when the rectangle is inverted.
        int[] insets = new int[Math.max(r, 0)];
        for (int i = 0; i < r; i++) {
            double dy = r - i - 0.5;
            // Inset for row i is how far the circle is from the edge at that row's centre; for r =
            // 3 the insets are 1, 0, 0, so rows becomes 1.
            insets[i] = (int) Math.round(r - Math.sqrt(r * r - dy * dy));
            if (insets[i] > 0) rows = i + 1;
        }
        for (int i = 0; i < rows; i++) {
            canvas.fill(x1 + insets[i], y1 + i, x2 - insets[i], y1 + i + 1, color);
            canvas.fill(x1 + insets[i], y2 - i - 1, x2 - insets[i], y2 - i, color);
        }
        // The centre block covers every row not drawn as an inset row.
        canvas.fill(x1, y1 + rows, x2, y2 - rows, color);
    }

    /**
     * The on-cap legend for a key.
     */
    private static String legend(KeyDef def) {
        // Printable keys use the keyboard's display name so the legend follows the active layout,
        // but only when it is one or two code points.
        if (def.printable() && !def.names().isEmpty()) {
            InputConstants.Key key = KeyStates.resolve(def.names().get(0));
            if (key != null) {
                String name = key.getDisplayName().getString();
                if (!name.isEmpty() && name.codePointCount(0, name.length()) <= 2) {
                    return name.toUpperCase(Locale.ROOT);
                }
            }
        }
        return def.label();
    }

    private static String displayName(List<String> names, String fallback) {
        for (String name : names) {
            InputConstants.Key key = KeyStates.resolve(name);
            // The first resolvable name wins; later names are ignored.
            if (key != null) return key.getDisplayName().getString();
        }
        return fallback;
    }

    /**
     * Joins several bindings into {@code "name"} or {@code "name +N"}.
     */
    private static String summary(Set<String> names) {
        // Example: {Jump, Sneak, Sprint} gives Jump +2; an empty set gives null, which drawKey
        // treats as unbound.
        if (names.isEmpty()) return null;
        String first = names.iterator().next();
        return names.size() == 1 ? first : first + " +" + (names.size() - 1);
    }

    private static KeyDef mouseButton(String label, float x, float y, float width, float height, String name) {
        // Builds a mouse button's KeyDef with its position relative to the mouse top-left and its
        // single binding name.
        return new KeyDef(label, null, false, x, y, width, height, List.of(name), List.of());
    }

    /**
     * The unit height of the keyboard region (the main block vs. the mouse, whichever is taller).
     */
    private static float contentHeight(KeyboardConfig config) {
        // Zero when the mouse is hidden, so only the layout height counts.
        return Math.max(config.layout.height(), config.showMouse ? MOUSE_HEIGHT : 0f);
    }

    private static float widthUnits(KeyboardConfig config) {
        // Example: a 15-unit layout with the mouse is 0.5 + 15 + 0.5 + 3 = 19 units wide.
        return 2 * PADDING + config.layout.width() + (config.showMouse ? MOUSE_GAP + MOUSE_WIDTH : 0f);
    }

    private static float heightUnits(KeyboardConfig config) {
        return 2 * PADDING + contentHeight(config);
    }

    private static float mouseX(KeyboardConfig config) {
        return PADDING + config.layout.width() + MOUSE_GAP;
    }

    private static float mouseY(KeyboardConfig config) {
        // Bottom-aligns the mouse with the content; e.g. layout height 6.5 gives 0.25 + 6.5 - 5 =
        // 1.75.
        return PADDING + contentHeight(config) - MOUSE_HEIGHT;
    }

    private static int margin(float guiScale) {
        // Converts the GUI-pixel margin to window pixels.
        return Math.round(MARGIN * guiScale);
    }

    private static int px(Placement p, float units) {
        // Each edge is rounded on its own, so a key's right edge and the next key's left edge
        // round to the same pixel.
        return Math.round(p.x() + units * p.unit());
    }

    private static int py(Placement p, float units) {
        return Math.round(p.y() + units * p.unit());
    }

    private static int fade(int argb, float opacity) {
        // Only alpha is scaled, with opacity clamped to 0-1; e.g. alpha 0xB0 (176) at 0.5 becomes
        // 88.
        int alpha = Math.round((argb >>> 24) * Math.max(0f, Math.min(1f, opacity)));
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    private static int mix(int argb, int other, float amount) {
        // Blends each colour channel linearly; alpha always comes from the first argument.
        int r = Math.round(((argb >> 16) & 0xFF) * (1 - amount) + ((other >> 16) & 0xFF) * amount);
        int g = Math.round(((argb >> 8) & 0xFF) * (1 - amount) + ((other >> 8) & 0xFF) * amount);
        int b = Math.round((argb & 0xFF) * (1 - amount) + (other & 0xFF) * amount);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * A legible text colour for a flat fill of the given colour.
     */
    private static int contrastingText(int argb) {
        // Weighted luminance from 0 to 255; fills brighter than 150 get dark text, the rest white.
        float luminance = 0.299f * ((argb >> 16) & 0xFF) + 0.587f * ((argb >> 8) & 0xFF) + 0.114f * (argb & 0xFF);
        return luminance > 150 ? 0xFF161616 : 0xFFFFFFFF;
    }
}
