// Stand-in for the game's screen (the game is served by no registry here): lays out its widgets at
// the GUI size, hands them the mouse, draws them with the hovered one's tooltip, closes on Esc.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen implements GuiEventListener {
    private static final int KEY_ESCAPE = 256;

    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    /** The widget a button went down on, which gets the drag and the release. */
    private AbstractWidget pressed;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        pressed = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() {
        return widgets;
    }

    public void tick() {
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void keyPressed(int keyCode) {
        if (keyCode == KEY_ESCAPE) {
            onClose();
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A flat fill, where the game draws its own menu background behind screens instead of a
        // single colour.
        graphics.fill(0, 0, width, height, 0xFF1E1A16);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        AbstractWidget hovered = null;
        for (AbstractWidget widget : widgets) {
            widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
            if (widget.isMouseOver(mouseX, mouseY) && widget.getTooltip() != null) {
                hovered = widget;
            }
        }
        if (hovered != null) {
            String text = hovered.getTooltip().message().getString();
            // The tooltip is one unwrapped line in a plain box, drawn right after the widgets,
            // where the game wraps tooltip text and draws it later in its own framed style.
            int x = Math.max(4, Math.min(mouseX + 12, width - font.width(text) - 4));
            int y = Math.max(4, mouseY - 12);
            graphics.fill(x - 3, y - 3, x + font.width(text) + 3, y + 11, 0xF0100010);
            graphics.drawString(font, text, x, y, 0xFFFFFFFF, true);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : widgets) {
            if (widget.mouseClicked(event, doubleClick)) {
                // Any mouse button makes this widget the one that gets later drags and the
                // release, where the game only starts a drag for the left button.
                pressed = widget;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        return pressed != null && pressed.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        AbstractWidget released = pressed;
        pressed = null;
        return released != null && released.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(mouseX, mouseY) && widget.mouseScrolled(mouseX, mouseY, deltaX, deltaY)) {
                return true;
            }
        }
        return false;
    }
}
