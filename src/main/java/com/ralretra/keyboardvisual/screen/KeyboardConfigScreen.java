/*
 * Settings screen whose buttons and sliders write straight into the shared KeyboardConfig, and
 * which also lets the user move the keyboard visual with a right-button drag and resize it with
 * the scroll wheel. init places the two-column panel in the screen half opposite the visual. tick
 * rebuilds the widgets when the visual changes halves or after a reset, but not during a drag.
 * Drawing runs in two passes: the visual and a dark panel go behind the widgets, then the title,
 * hint and per-key tooltip go over them. Edits take effect immediately and are saved when the
 * screen is removed.
 */
package com.ralretra.keyboardvisual.screen;

import com.mojang.blaze3d.platform.Window;
import com.ralretra.keyboardvisual.Platform;
import com.ralretra.keyboardvisual.config.KeyboardConfig;
import com.ralretra.keyboardvisual.render.Canvas;
import com.ralretra.keyboardvisual.render.KeyboardView;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Settings screen: option buttons, a size slider, and direct manipulation of the visual itself — right-drag to move, scroll wheel to resize. */
public final class KeyboardConfigScreen extends Screen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int SPACING = 4;
    private static final int ROWS = 5;
    /**
     * Five rows with spacing only between them: 5 * (20 + 4) - 4 = 116.
     */
    private static final int PANEL_HEIGHT = ROWS * (BUTTON_HEIGHT + SPACING) - SPACING;
    /**
     * Snap distance in GUI pixels; it is multiplied by the GUI scale before use, because
     * positionFraction works in window pixels.
     */
    private static final int SNAP = 8;
    /**
     * Size change per wheel notch; only the sign of the scroll delta is used.
     */
    private static final int SCROLL_STEP = 2;

    private final Screen parent;
    private final KeyboardConfig config = KeyboardConfig.get();

    private ValueSlider sizeSlider;
    private Button positionButton;
    /**
     * Records the panel side chosen by the last init, so tick can tell when the visual has moved
     * to the other half.
     */
    private boolean panelAtTop;
    private int panelTop;
    /**
     * True from a right-click on the visual until any mouse button is released.
     */
    private boolean dragging;
    /**
     * Offset in window pixels from the visual's corner to the grab point, so the visual does not
     * jump to the pointer.
     */
    private double dragOffsetX;
    private double dragOffsetY;
    /**
     * Set by Reset so the next tick rebuilds every widget with the restored values.
     */
    private boolean rebuildPending;

    public KeyboardConfigScreen(Screen parent) {
        super(Component.translatable("keyboardvisual.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The panel goes to the top when the visual's center is in the lower half, and to the
        // bottom otherwise.
        panelAtTop = keyboardInLowerHalf();
        // Example: a screen 240 high puts the bottom panel at 240 - 116 - 10 = 114; a top panel
        // starts at 34, leaving room for the title at 8 and the hint at 20.
        panelTop = panelAtTop ? 34 : height - PANEL_HEIGHT - 10;

        // The columns end and start 2 pixels either side of the center, a 4-pixel gap equal to
        // SPACING.
        int left = width / 2 - BUTTON_WIDTH - 2;
        int right = width / 2 + 2;

        sizeSlider = addRenderableWidget(new ValueSlider(left, row(0), BUTTON_WIDTH, BUTTON_HEIGHT,
                "keyboardvisual.config.size", KeyboardConfig.MIN_SIZE, KeyboardConfig.MAX_SIZE, config.size,
                value -> config.size = value));
        sizeSlider.setTooltip(tooltip("keyboardvisual.config.size.tooltip"));

        // The button helper re-reads the label after each action, so the text shows the new value.
        addRenderableWidget(button(right, row(0), this::layoutLabel,
                () -> config.layout = config.layout.next(), "keyboardvisual.config.layout.tooltip"));
        positionButton = addRenderableWidget(button(left, row(1), this::positionLabel,
                this::nextPreset, "keyboardvisual.config.position.tooltip"));
        addRenderableWidget(button(right, row(1), this::colorLabel,
                () -> config.pressColor = config.pressColor.next(), "keyboardvisual.config.color.tooltip"));
        addRenderableWidget(button(left, row(2), () -> onOff("keyboardvisual.config.mouse", config.showMouse),
                () -> config.showMouse = !config.showMouse, "keyboardvisual.config.mouse.tooltip"));
        addRenderableWidget(button(right, row(2), () -> onOff("keyboardvisual.config.actions", config.showActions),
                () -> config.showActions = !config.showActions, "keyboardvisual.config.actions.tooltip"));

        ValueSlider opacity = addRenderableWidget(new ValueSlider(left, row(3), BUTTON_WIDTH, BUTTON_HEIGHT,
                "keyboardvisual.config.opacity", KeyboardConfig.MIN_OPACITY, KeyboardConfig.MAX_OPACITY, config.opacity,
                value -> config.opacity = value));
        opacity.setTooltip(tooltip("keyboardvisual.config.opacity.tooltip"));
        addRenderableWidget(button(right, row(3), () -> onOff("keyboardvisual.config.enabled", config.enabled),
                () -> config.enabled = !config.enabled, "keyboardvisual.config.enabled.tooltip"));

        // A reset changes values that several widgets display, so it flags a full rebuild instead
        // of updating each widget.
        addRenderableWidget(Button.builder(Component.translatable("keyboardvisual.config.reset"), button -> {
                    config.reset();
                    rebuildPending = true;
                }).bounds(left, row(4), BUTTON_WIDTH, BUTTON_HEIGHT)
                .tooltip(tooltip("keyboardvisual.config.reset.tooltip")).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(right, row(4), BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    @Override
    public void tick() {
        // While a drag is in progress the visual can cross the midline repeatedly, so the side
        // check waits until the drag ends.
        if (dragging) {
            return;
        }
        // Switching between top and bottom repositions every widget, so rebuild once when the layout demands it.
        if (rebuildPending || keyboardInLowerHalf() != panelAtTop) {
            rebuildPending = false;
            rebuildWidgets();
        }
    }

    @Override
    public void onClose() {
        // Persisting is left to removed, which runs when this screen is replaced.
        Platform.setScreen(parent);
    }

    @Override
    public void removed() {
        KeyboardConfig.save();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The default background is drawn only when no world is loaded; in a world, the game stays
        // visible behind the panel.
        if (minecraft.level == null) {
            super.extractBackground(graphics, mouseX, mouseY, partialTick);
        }
        drawBehindWidgets(new Canvas(graphics));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        drawOverWidgets(new Canvas(graphics), mouseX, mouseY);
    }

    // Painted before the widgets so it never covers them.
    private void drawBehindWidgets(Canvas canvas) {
        KeyboardView.get().render(canvas, config);
        // The panel extends 8 pixels past each button column and 6 pixels above the title and
        // below the last row; the high byte of 0x90 makes it partly transparent.
        int panelLeft = width / 2 - BUTTON_WIDTH - 2 * SPACING;
        int panelRight = width / 2 + BUTTON_WIDTH + 2 * SPACING;
        canvas.fill(panelLeft, titleY() - 6, panelRight, panelTop + PANEL_HEIGHT + 6, 0x90000000);
    }

    // Painted after the widgets; the tooltip must come last so it draws on top of everything.
    private void drawOverWidgets(Canvas canvas, int mouseX, int mouseY) {
        int titleY = titleY();
        centeredText(canvas, title.getString(), titleY, 0xFFFFFFFF);
        centeredText(canvas, Component.translatable("keyboardvisual.config.hint").getString(), titleY + 12, 0xFFB8B8B8);

        // Key tooltips are suppressed during a drag and over widgets, so they do not compete with
        // the widgets' own tooltips.
        if (dragging || isOverWidget(mouseX, mouseY)) {
            return;
        }
        // keyAt works in window pixels; with GUI scale 2, the mouse at (100, 50) checks (200,
        // 100).
        float scale = Platform.guiScale();
        KeyboardView.VisualKey key = KeyboardView.get().keyAt(mouseX * scale, mouseY * scale);
        if (key != null) {
            drawTooltip(canvas, KeyboardView.get().tooltip(key), mouseX, mouseY);
        }
    }

    private void drawTooltip(Canvas canvas, List<KeyboardView.TooltipLine> lines, int mouseX, int mouseY) {
        int contentWidth = 0;
        for (KeyboardView.TooltipLine line : lines) {
            contentWidth = Math.max(contentWidth, font.width(line.text()));
        }
        // Ten pixels per line plus one; lines after the first get 2 more pixels (in the text loop
        // below) to set them apart from the first.
        int height = lines.size() * 10 + 1;
        int x = mouseX + 12;
        int y = mouseY - 12;
        // If the tooltip would run past the right edge, it flips to the left of the cursor;
        // example: width 320, mouseX 300, content 40 gives 356 > 320, so x = 300 - 16 - 40 = 244.
        if (x + contentWidth + 4 > width) {
            x = mouseX - 16 - contentWidth;
        }
        x = Math.max(4, x);
        // Inside this method the local height shadows the field, so this.height is the screen
        // height; width in the flip test above is still the screen field.
        y = Math.max(4, Math.min(y, this.height - height - 4));

        // push and raise lift the tooltip above the rest of the frame; pop restores the previous
        // state.
        canvas.push();
        canvas.raise();
        // The outer fill is one pixel larger on each side than the inner one, which leaves a
        // border.
        canvas.fill(x - 4, y - 4, x + contentWidth + 4, y + height + 2, 0xFF3A3A46);
        canvas.fill(x - 3, y - 3, x + contentWidth + 3, y + height + 1, 0xF0101016);
        for (int i = 0; i < lines.size(); i++) {
            KeyboardView.TooltipLine line = lines.get(i);
            canvas.text(font, line.text(), x, y + i * 10 + (i > 0 ? 2 : 0), line.color(), true);
        }
        canvas.pop();
    }

    private void centeredText(Canvas canvas, String text, int y, int color) {
        canvas.text(font, text, (width - font.width(text)) / 2, y, color, true);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first; only a click none of them consumed can start a drag.
        return super.mouseClicked(event, doubleClick) || startDrag(event.x(), event.y(), event.button());
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // During a drag every drag event moves the visual, and none reach the widgets.
        if (dragging) {
            dragTo(event.x(), event.y());
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any button release ends the drag, not only the right button.
        dragging = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Scrolling over the visual resizes it; anywhere else the event goes to the widgets, such
        // as the sliders.
        return resize(mouseX, mouseY, deltaY) || super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    // Only the right mouse button (1) starts a drag.
    private boolean startDrag(double mouseX, double mouseY, int button) {
        float scale = Platform.guiScale();
        KeyboardView.Placement placement = KeyboardView.placement(config);
        if (button != 1 || !placement.contains(mouseX * scale, mouseY * scale)) {
            return false;
        }
        dragging = true;
        // Example: scale 2, visual x at 400, click at GUI x 210 gives 420 - 400 = 20.
        dragOffsetX = mouseX * scale - placement.x();
        dragOffsetY = mouseY * scale - placement.y();
        return true;
    }

    private void dragTo(double mouseX, double mouseY) {
        Window window = minecraft.getWindow();
        float scale = Platform.guiScale();
        KeyboardView.Placement placement = KeyboardView.placement(config);
        // The placement is re-read from the current config on each event, and positionFraction
        // turns the new top-left pixel into the stored fraction, snapping within SNAP * scale.
        config.x = KeyboardView.positionFraction(mouseX * scale - dragOffsetX,
                placement.width(), window.getWidth(), scale, SNAP * scale);
        config.y = KeyboardView.positionFraction(mouseY * scale - dragOffsetY,
                placement.height(), window.getHeight(), scale, SNAP * scale);
        // A drag can land on a preset or leave one, so the position label is refreshed.
        positionButton.setMessage(positionLabel());
    }

    private boolean resize(double mouseX, double mouseY, double deltaY) {
        float scale = Platform.guiScale();
        // A purely horizontal scroll (deltaY 0) or a scroll outside the visual is not consumed.
        if (deltaY == 0 || !KeyboardView.placement(config).contains(mouseX * scale, mouseY * scale)) {
            return false;
        }
        int delta = deltaY > 0 ? SCROLL_STEP : -SCROLL_STEP;
        // Clamped to the config range; repeated scrolling at MAX_SIZE leaves the size at MAX_SIZE.
        config.size = Math.max(KeyboardConfig.MIN_SIZE, Math.min(KeyboardConfig.MAX_SIZE, config.size + delta));
        // Keeps the slider in step with the wheel-driven size.
        sizeSlider.show(config.size);
        return true;
    }

    private void nextPreset() {
        Preset current = currentPreset();
        Preset[] all = Preset.values();
        // A custom position jumps to the first preset; otherwise the presets cycle, so
        // BOTTOM_RIGHT wraps to TOP_LEFT.
        Preset next = current == null ? all[0] : all[(current.ordinal() + 1) % all.length];
        config.x = next.x;
        config.y = next.y;
    }

    private Preset currentPreset() {
        for (Preset preset : Preset.values()) {
            // The doubles are compared with a tolerance; a dragged position counts as a preset
            // only when it matches both axes within 1e-6.
            if (Math.abs(preset.x - config.x) < 1.0E-6 && Math.abs(preset.y - config.y) < 1.0E-6) {
                return preset;
            }
        }
        return null;
    }

    private boolean keyboardInLowerHalf() {
        KeyboardView.Placement placement = KeyboardView.placement(config);
        // Placement values are window pixels, so the center is divided by the GUI scale before
        // comparing it with the GUI-space height.
        double centerY = (placement.y() + placement.height() / 2.0) / Platform.guiScale();
        return centerY > height / 2.0;
    }

    private boolean isOverWidget(double mouseX, double mouseY) {
        for (GuiEventListener child : children()) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    private int row(int index) {
        return panelTop + index * (BUTTON_HEIGHT + SPACING);
    }

    private int titleY() {
        // When the panel is at the bottom, the title sits 32 above it and the hint 12 below the
        // title.
        return panelAtTop ? 8 : panelTop - 32;
    }

    private Button button(int x, int y, Supplier<Component> label, Runnable action, String tooltipKey) {
        return Button.builder(label.get(), button -> {
                    action.run();
                    button.setMessage(label.get());
                }).bounds(x, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .tooltip(tooltip(tooltipKey)).build();
    }

    private Component layoutLabel() {
        return Component.translatable("keyboardvisual.config.layout",
                Component.translatable(config.layout.translationKey()));
    }

    private Component colorLabel() {
        return Component.translatable("keyboardvisual.config.color",
                Component.translatable(config.pressColor.translationKey()));
    }

    private Component positionLabel() {
        Preset preset = currentPreset();
        String key = preset == null ? "keyboardvisual.position.custom" : preset.translationKey();
        return Component.translatable("keyboardvisual.config.position", Component.translatable(key));
    }

    private static Component onOff(String translationKey, boolean on) {
        return Component.translatable(translationKey,
                Component.translatable(on ? "options.on" : "options.off"));
    }

    private static Tooltip tooltip(String translationKey) {
        return Tooltip.create(Component.translatable(translationKey));
    }

    /**
     * Nine anchors built from the fractions 0, 0.5 and 1 on each axis; nextPreset cycles them in
     * declaration order.
     */
    private enum Preset {
        TOP_LEFT(0, 0),
        TOP_CENTER(0.5, 0),
        TOP_RIGHT(1, 0),
        MIDDLE_LEFT(0, 0.5),
        CENTER(0.5, 0.5),
        MIDDLE_RIGHT(1, 0.5),
        BOTTOM_LEFT(0, 1),
        BOTTOM_CENTER(0.5, 1),
        BOTTOM_RIGHT(1, 1);

        private final double x;
        private final double y;

        Preset(double x, double y) {
            this.x = x;
            this.y = y;
        }

        private String translationKey() {
            // Example: TOP_CENTER gives keyboardvisual.position.top_center; Locale.ROOT keeps the
            // lowercasing the same in every locale.
            return "keyboardvisual.position." + name().toLowerCase(Locale.ROOT);
        }
    }
}
