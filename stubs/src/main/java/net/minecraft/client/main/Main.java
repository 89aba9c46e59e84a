// Stand-in for the game's entry point (the game is served by no registry here): starts the game in
// --gameDir (default: the working folder) and shows it in a Swing window, 20 ticks a second, with
// a "Mods" menu that opens each mod's config screen as ModMenu's button does.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public final class Main {
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    /** AWT key codes that differ from the game's; letters, digits and space are the same. */
    private static final Map<Integer, Integer> KEYS = Map.ofEntries(
            Map.entry(KeyEvent.VK_ESCAPE, 256), Map.entry(KeyEvent.VK_ENTER, 257), Map.entry(KeyEvent.VK_TAB, 258),
            Map.entry(KeyEvent.VK_BACK_SPACE, 259), Map.entry(KeyEvent.VK_INSERT, 260),
            Map.entry(KeyEvent.VK_DELETE, 261), Map.entry(KeyEvent.VK_RIGHT, 262), Map.entry(KeyEvent.VK_LEFT, 263),
            Map.entry(KeyEvent.VK_DOWN, 264), Map.entry(KeyEvent.VK_UP, 265), Map.entry(KeyEvent.VK_PAGE_UP, 266),
            Map.entry(KeyEvent.VK_PAGE_DOWN, 267), Map.entry(KeyEvent.VK_HOME, 268), Map.entry(KeyEvent.VK_END, 269),
            Map.entry(KeyEvent.VK_CAPS_LOCK, 280), Map.entry(KeyEvent.VK_SCROLL_LOCK, 281),
            Map.entry(KeyEvent.VK_NUM_LOCK, 282), Map.entry(KeyEvent.VK_PRINTSCREEN, 283),
            Map.entry(KeyEvent.VK_PAUSE, 284), Map.entry(KeyEvent.VK_DECIMAL, 330), Map.entry(KeyEvent.VK_DIVIDE, 331),
            Map.entry(KeyEvent.VK_MULTIPLY, 332), Map.entry(KeyEvent.VK_SUBTRACT, 333), Map.entry(KeyEvent.VK_ADD, 334),
            Map.entry(KeyEvent.VK_SHIFT, 340), Map.entry(KeyEvent.VK_CONTROL, 341), Map.entry(KeyEvent.VK_ALT, 342),
            Map.entry(KeyEvent.VK_WINDOWS, 343), Map.entry(KeyEvent.VK_META, 343), Map.entry(KeyEvent.VK_ALT_GRAPH, 346),
            Map.entry(KeyEvent.VK_CONTEXT_MENU, 348), Map.entry(KeyEvent.VK_QUOTE, 39),
            Map.entry(KeyEvent.VK_BACK_QUOTE, 96));

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        // Only --gameDir is read and every other argument is ignored, unlike the game, which takes
        // many launch options.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        Minecraft minecraft = Minecraft.start(gameDir, WIDTH, HEIGHT);
        SwingUtilities.invokeLater(() -> open(minecraft));
    }

    private static void open(Minecraft minecraft) {
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics graphics) {
                minecraft.render((Graphics2D) graphics);
            }
        };
        panel.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        panel.setFocusable(true);
        // Tab is a key of the game, not a move to the next component.
        panel.setFocusTraversalKeysEnabled(false);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                key(minecraft, event, true);
            }

            @Override
            public void keyReleased(KeyEvent event) {
                key(minecraft, event, false);
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                button(minecraft, event, true);
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                button(minecraft, event, false);
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                minecraft.mouseMoved(event.getX(), event.getY());
            }

            @Override
            public void mouseMoved(MouseEvent event) {
                minecraft.mouseMoved(event.getX(), event.getY());
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent event) {
                minecraft.mouseScrolled(event.getX(), event.getY(), -event.getPreciseWheelRotation());
            }
        };
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        panel.addMouseWheelListener(mouse);

        JMenu mods = new JMenu("Mods");
        for (FabricLoader.Entrypoint<ModMenuApi> entry : minecraft.modMenus) {
            JMenuItem item = new JMenuItem(entry.provider().name());
            item.addActionListener(event -> minecraft.openModConfig(entry.entrypoint()));
            mods.add(item);
        }
        JMenuBar bar = new JMenuBar();
        bar.add(mods);

        JFrame frame = new JFrame("Minecraft (stand-in)");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setJMenuBar(bar);
        frame.add(panel);
        // The panel stays 1280 by 720, where the game's window can be resized and its GUI rescaled
        // to fit.
        frame.setResizable(false);
        frame.pack();
        frame.setVisible(true);
        panel.requestFocusInWindow();
        // Each tick and each input event repaints the panel, so frames come at most about 20 a
        // second plus input, where the game draws frames at its own rate between ticks; ticks,
        // input and drawing all run on the Swing event thread here.
        new Timer(50, event -> {
            minecraft.tick();
            panel.repaint();
        }).start();
    }

    private static void key(Minecraft minecraft, KeyEvent event, boolean down) {
        int code = event.getKeyCode();
        boolean numpad = event.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD;
        if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12) {
            code = 290 + code - KeyEvent.VK_F1;
        } else if (code >= KeyEvent.VK_NUMPAD0 && code <= KeyEvent.VK_NUMPAD9) {
            code = 320 + code - KeyEvent.VK_NUMPAD0;
        } else if (code == KeyEvent.VK_ENTER && numpad) {
            code = 335;
        } else {
            // Keys that neither this table nor the ranges above cover, such as F13 and up, pass on
            // with their AWT codes, where the game would get its own codes for them.
            code = KEYS.getOrDefault(code, code);
            // The game tells the right Shift, Ctrl, Alt and Win from the left ones, 4 codes on.
            if (code >= 340 && code <= 343 && event.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT) {
                code += 4;
            }
        }
        minecraft.key(code, down);
        event.getComponent().repaint();
    }

    private static void button(Minecraft minecraft, MouseEvent event, boolean down) {
        // AWT numbers the buttons left 1, middle 2, right 3, then the side buttons 4 and 5.
        int button = switch (event.getButton()) {
            case MouseEvent.BUTTON1 -> 0;
            case MouseEvent.BUTTON2 -> 2;
            case MouseEvent.BUTTON3 -> 1;
            default -> event.getButton() - 1;
        };
        minecraft.mouseButton(button, down, event.getX(), event.getY());
        event.getComponent().repaint();
    }
}
