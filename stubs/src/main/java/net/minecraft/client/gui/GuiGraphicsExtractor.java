// Stand-in for the game's GUI drawing (the game is served by no registry here): draws at once onto
// a java.awt.Graphics2D, in GUI units scaled by the GUI scale, through a real pose stack.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.joml.Matrix3x2fStack;

public final class GuiGraphicsExtractor {
    private final Graphics2D graphics;
    /** The device's own transform, kept under the GUI scale. */
    private final AffineTransform base;
    private final int guiScale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(Graphics2D graphics, int guiScale) {
        this.graphics = graphics;
        this.base = graphics.getTransform();
        this.guiScale = guiScale;
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * Everything is drawn at once in the order called, so what comes after already lies above
     * what came before; there is no later layer to move to.
     */
    public void nextStratum() {
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        apply();
        graphics.setColor(new Color(argb, true));
        graphics.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public void drawString(Font font, String text, int x, int y, int argb, boolean shadow) {
        apply();
        if (shadow) {
            // The shadow is the colour at a quarter brightness, one pixel down and right.
            font.draw(graphics, text, x + 1, y + 1, (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2));
        }
        font.draw(graphics, text, x, y, argb);
    }

    private void apply() {
        AffineTransform transform = new AffineTransform(base);
        transform.scale(guiScale, guiScale);
        transform.concatenate(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        graphics.setTransform(transform);
    }
}
