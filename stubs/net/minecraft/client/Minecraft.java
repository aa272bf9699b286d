package net.minecraft.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.File;
import java.lang.reflect.Method;

import net.minecraft.client.settings.GameSettings;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * Stand-in for the game's main class: the members the mod uses, and a short start that does what
 * the game and FML do for this mod. Usage: Minecraft GAME_DIR MOD_CLASS
 */
public class Minecraft {
    private static Minecraft theMinecraft;

    public final File field_71412_D;
    public final GameSettings field_71474_y;
    public int displayWidth = 854;
    public int displayHeight = 480;
    private boolean fullscreen;

    public Minecraft(File gameDir) {
        theMinecraft = this;
        field_71412_D = gameDir;
        field_71474_y = new GameSettings(new File(gameDir, "options.txt"));
        fullscreen = field_71474_y.field_74353_u;
    }

    public static Minecraft func_71410_x() { return theMinecraft; }

    /** Resize, reached by the mod through ReflectionHelper. */
    private void func_71370_a(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft(new File(args[0]));
        mc.startGame(args[1]);
        while (!Display.isCloseRequested()) {
            mc.runTick();
            Thread.sleep(50);
        }
        Display.destroy();
    }

    /** Opens the window, then creates the mod and calls its EventHandler methods with the pre-init event. */
    public void startGame(String modClass) throws Exception {
        Display.setDisplayMode(new DisplayMode(displayWidth, displayHeight));
        Display.setTitle("Minecraft 1.7.10");
        Display.create();
        Object mod = Class.forName(modClass).getConstructor().newInstance();
        FMLPreInitializationEvent event = new FMLPreInitializationEvent(new File(field_71412_D, "config"));
        for (Method m : mod.getClass().getMethods()) {
            if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                m.invoke(mod, event);
            }
        }
    }

    /** Posts START, then does the game's F11 (flip its fullscreen flag into the setting), then END. */
    public void runTick() {
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        while (Keyboard.next()) {
            if (Keyboard.getEventKey() == Keyboard.KEY_F11 && Keyboard.getEventKeyState()) {
                fullscreen = !fullscreen;
                field_71474_y.field_74353_u = fullscreen;
            }
        }
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        Display.update();
    }
}
