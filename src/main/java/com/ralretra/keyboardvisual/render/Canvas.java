package com.ralretra.keyboardvisual.render;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The few drawing calls the mod makes, handed on to one frame's graphics. A new one wraps each
 * call's graphics, so it holds no state of its own.
 */
public final class Canvas {
    private final GuiGraphicsExtractor graphics;

    public Canvas(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
    }

    public void push() {
        graphics.pose().pushMatrix();
    }

    public void pop() {
        graphics.pose().popMatrix();
    }

    public void translate(float x, float y) {
        graphics.pose().translate(x, y);
    }

    public void scale(float scale) {
        graphics.pose().scale(scale);
    }

    /**
     * What follows draws above everything drawn before it, widgets included: the tooltip.
     */
    public void raise() {
        graphics.nextStratum();
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.fill(x1, y1, x2, y2, argb);
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        graphics.drawString(font, text, x, y, argb, shadow);
    }
}
