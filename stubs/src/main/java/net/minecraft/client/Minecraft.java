// Stand-in for the Minecraft client: one instance with a game directory, a window, options, a
// player in a level with a connection, the open screen, and a frame that the screen renders into.
// Key and mouse events go to the open screen when there is one, else to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import dev.architectury.event.events.client.ClientTickEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public final File f_91069_;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public final Font font = new Font();
    /** Told of every screen change, with the new screen or null. */
    public Consumer<Screen> screenListener = screen -> {
    };

    private final Window window = new Window();
    private final BufferedImage frame = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
    private ClientPacketListener connection;
    private double mouseX;
    private double mouseY;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Joins a new world on the given server with a fresh player. */
    public void joinWorld(MinecraftServer server) {
        f_91073_ = new ClientLevel();
        f_91074_ = new LocalPlayer(f_91073_);
        connection = new ClientPacketListener(server);
    }

    /** getConnection */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** setScreen: opening releases every key mapping; closing sets them from the physical keys. */
    public void m_91152_(Screen screen) {
        // Unlike Minecraft, the old screen's removed() is not called, and closing with no level
        // open does not bring up the title screen.
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        } else {
            KeyMapping.setAll();
        }
        screenListener.accept(screen);
    }

    /** One client tick: the open screen, the level, then the end-of-tick listeners; then a frame. */
    public void tick() {
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null) f_91073_.tick();
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
        renderFrame();
    }

    public void keyEvent(int keyCode, boolean down) {
        window.setKey(keyCode, down);
        if (f_91080_ != null) {
            if (down) f_91080_.m_7933_(keyCode, 0, modifiers()); else f_91080_.m_7920_(keyCode, 0, modifiers());
        } else {
            setMappings(InputConstants.m_84827_(keyCode, 0), down);
        }
        renderFrame();
    }

    public void charTyped(char chr) {
        if (f_91080_ != null) f_91080_.m_5534_(chr, modifiers());
        renderFrame();
    }

    /** Moves the cursor; with a button down the open screen gets a drag. */
    public void mouseMoved(double x, double y) {
        double dragX = x - mouseX;
        double dragY = y - mouseY;
        mouseX = x;
        mouseY = y;
        for (int button = 0; button < 3; button++) {
            if (f_91080_ != null && window.isButtonDown(button)) f_91080_.m_7979_(x, y, button, dragX, dragY);
        }
        renderFrame();
    }

    public void mouseButton(int button, boolean down) {
        window.setButton(button, down);
        if (f_91080_ != null) {
            if (down) f_91080_.m_6375_(mouseX, mouseY, button); else f_91080_.m_6348_(mouseX, mouseY, button);
        } else {
            setMappings(InputConstants.Type.MOUSE.getOrCreate(button), down);
        }
        renderFrame();
    }

    /** Renders the open screen with the cursor position, as every frame does; returns the frame. */
    public BufferedImage renderFrame() {
        GuiGraphics graphics = new GuiGraphics(frame);
        if (f_91080_ != null) f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, 0.0F);
        graphics.close();
        return frame;
    }

    /** With no screen open, a key or button sets its key mappings, and a press counts a click. */
    private static void setMappings(InputConstants.Key key, boolean down) {
        KeyMapping.m_90837_(key, down);
        if (down) KeyMapping.m_90835_(key);
    }

    private int modifiers() {
        // Only Shift (1) and Control (2) are set here; GLFW also reports Alt (4) and Super (8),
        // which never appear.
        int modifiers = 0;
        if (window.isKeyDown(InputConstants.keyCode("LEFT_SHIFT")) || window.isKeyDown(InputConstants.keyCode("RIGHT_SHIFT"))) {
            modifiers |= 1;
        }
        if (window.isKeyDown(InputConstants.keyCode("LEFT_CONTROL")) || window.isKeyDown(InputConstants.keyCode("RIGHT_CONTROL"))) {
            modifiers |= 2;
        }
        return modifiers;
    }
}
