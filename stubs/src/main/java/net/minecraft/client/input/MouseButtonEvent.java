// Stand-in for the game's mouse button event (the game is served by no registry here): a position
// in GUI units and the button, 0 left, 1 right, 2 middle.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
