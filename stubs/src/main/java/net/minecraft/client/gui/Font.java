// Stand-in for the game's font (the game is served by no registry here): every character takes one
// cell, five pixels of ink and one of spacing, so width() is exactly what draw() covers.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;

public final class Font {
    private static final int CELL = 6;
    private static final java.awt.Font FACE = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 1).deriveFont(8.5f);

    public int width(String text) {
        return CELL * text.codePointCount(0, text.length());
    }

    /** Draws with the top of the capitals at y, the baseline seven pixels below. */
    void draw(Graphics2D graphics, String text, float x, float y, int argb) {
        graphics.setFont(FACE);
        graphics.setColor(new Color(argb, true));
        int[] codePoints = text.codePoints().toArray();
        for (int i = 0; i < codePoints.length; i++) {
            graphics.drawString(new String(codePoints, i, 1), x + i * CELL, y + 7);
        }
    }
}
