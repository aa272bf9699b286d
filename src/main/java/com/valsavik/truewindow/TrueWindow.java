/*
 * Client mod that keeps a custom window title, sets window icons and, on Windows, switches the
 * game window between a normal framed window and a borderless one that covers its current monitor.
 * preInit loads the settings, may rewrite options.txt, builds the padded title and registers for
 * ticks. onTick then drives the rest: after a short delay it finds the native window handle and
 * starts a title thread. On each F11 press it flips active and calls refresh, which restyles and
 * resizes the window through user32 via JNA and then asks Minecraft to resize. The static fields
 * hold this state across ticks.
 */
package com.valsavik.truewindow;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.win32.StdCallLibrary;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

@Mod(
    modid = "truewindow", 
    name = "True Window", 
    version = "1.0",
    acceptableRemoteVersions = "*"
)
public class TrueWindow {
    /**
     * True while the borderless mode is on; only the F11 handling in onTick flips it.
     */
    private static boolean active = false;
    /**
     * Last framed window rectangle as {left, top, width, height}, kept to restore a non-maximized
     * window; null until first captured.
     */
    private static int[] windowedBounds = null;
    /**
     * Counts qualifying ticks before the first-tick setup runs.
     */
    private static int initDelay = 0;
    private static boolean firstTick = true;
    /**
     * Set once in preInit; onTick and the title thread both write it back to the window.
     */
    private static String legendaryTitle;
    /**
     * Native window handle; it stays null off Windows, which keeps the User32 calls that check it
     * from running.
     */
    private static Pointer windowHwnd = null;

    /**
     * Key state from the previous tick, so holding F11 down toggles only once.
     */
    private static boolean f11WasDown = false;
    private static int syncTicks = -1;

    public static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("win");

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Must come first, because the steps below read alwaysMaximized and windowTitle from the
        // loaded config.
        ConfigHandler.init(event.getModConfigurationDirectory());

        // Turn off exclusive fullscreen in options.txt so the game starts windowed
        if (ConfigHandler.alwaysMaximized) {
            try {
                // options.txt is looked up in the parent of the config directory.
                File optionsFile = new File(event.getModConfigurationDirectory().getParentFile(), "options.txt");
                if (optionsFile.exists()) {
                    List<String> lines = Files.readAllLines(optionsFile.toPath());
                    boolean changed = false;
                    for (int i = 0; i < lines.size(); i++) {
                        String line = lines.get(i);
                        // Any line that starts with "fullscreen:" and contains "true" anywhere is
                        // replaced whole; the file is rewritten only when at least one line
                        // changed.
                        if (line.startsWith("fullscreen:") && line.contains("true")) {
                            lines.set(i, "fullscreen:false");
                            changed = true;
                        }
                    }
                    if (changed) {
                        Files.write(optionsFile.toPath(), lines);
                        System.out.println("[TrueWindow] Fixed options.txt: fullscreen set to false");
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, so startup continues.
                e.printStackTrace();
            }
        }

        // Custom title padded with spaces before a trailing "Minecraft"
        StringBuilder sb = new StringBuilder(ConfigHandler.windowTitle);
        // With the default title "Minecraft 1.7.10" (16 chars), the result is 16 + 1500 + 9 = 1525
        // characters.
        for (int i = 0; i < 1500; i++) sb.append(" ");
        sb.append("Minecraft");
        legendaryTitle = sb.toString();
        
        // If the display does not exist yet, the title and icon are applied later by onTick and
        // its first-tick setup.
        if (Display.isCreated()) {
            Display.setTitle(legendaryTitle); 
            loadEarlyPNG(new File(event.getModConfigurationDirectory(), "truewindow")); 
        }

        // SetProcessDPIAware ensures GetWindowRect/GetMonitorInfo return
        // physical pixels, so our borderless covers the entire screen.
        if (IS_WINDOWS) {
            User32.INSTANCE.SetProcessDPIAware();
        }

        // Registered on both the FML bus and the Forge bus; onTick handles ClientTickEvent.
        FMLCommonHandler.instance().bus().register(this);
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the end phase, and only once the display exists and the game
        // settings are available.
        if (event.phase != TickEvent.Phase.END) return; 
        if (!Display.isCreated()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71474_y == null) return;

        // Bounds are captured on every tick while framed, so the latest framed size is ready
        // before a switch to borderless.
        if (!active) trackWindowedBounds();

        // F11 handling (Vanilla and LWJGL)
        if (mc.field_71474_y.field_74353_u) {
            // Clearing the flag consumes the request, and marking F11 as down keeps the key edge
            // below from toggling again for the same press, so it causes exactly one toggle.
            mc.field_71474_y.field_74353_u = false;
            f11WasDown = true;
            active = !active;
            refresh();
            applyIcons(mc); // Reapply icon properly
        }

        boolean f11Down = Keyboard.isKeyDown(Keyboard.KEY_F11);
        // Edge check: toggles only on the tick when the key goes from up to down.
        if (f11Down && !f11WasDown) {
            active = !active;
            refresh();
            applyIcons(mc); // Reapply icon properly
        }
        f11WasDown = f11Down;

        // First-tick setup
        if (firstTick) {
            // Post-increment means the check sees 0 through 5, so setup runs on the sixth
            // qualifying tick. If no handle is found, firstTick still turns false and the setup is
            // not retried.
            if (initDelay++ == 5) {
                windowHwnd = getHwnd();
                if (windowHwnd != null) {
                    // Shows the window maximized (3) or normal (1), depending on alwaysMaximized.
                    User32.INSTANCE.ShowWindow(windowHwnd, ConfigHandler.alwaysMaximized ? 3 : 1);
                    applyIcons(mc);
                    startTitleGuard();
                }
                firstTick = false;
            }
        }

        // Title guard
        if (legendaryTitle != null && !Display.getTitle().equals(legendaryTitle)) {
            Display.setTitle(legendaryTitle); 
        }
    }

    /**
     * Applies the current active state to the native window, then tells Minecraft the new display
     * size. Returns at once off Windows.
     */
    public static void refresh() {
        if (!IS_WINDOWS) return;
        Minecraft mc = Minecraft.func_71410_x();
        // The handle may still be null if F11 is pressed before the first-tick setup; this lookup
        // covers that case.
        if (windowHwnd == null) windowHwnd = getHwnd();

        // Any native or reflective failure is printed, and the window stays in whatever state the
        // steps had reached.
        try {
            if (active) {
                trackWindowedBounds();
                User32.INSTANCE.SetWindowLongA(windowHwnd, -16, 0x80000000); // WS_POPUP

                // Get the monitor where the window currently lives (multi-monitor support)
                Pointer hMonitor = User32.INSTANCE.MonitorFromWindow(windowHwnd, 2); // MONITOR_DEFAULTTONEAREST
                MONITORINFO info = new MONITORINFO();
                User32.INSTANCE.GetMonitorInfoA(hMonitor, info);
                // rcMonitor is the full monitor area in physical pixels. For example, a monitor
                // spanning left 1920 to right 3840 and top 0 to bottom 1080 gives x 1920, w 1920,
                // h 1080.
                int x = info.rcMonitor.left;
                int y = info.rcMonitor.top;
                int w = info.rcMonitor.right - x;
                int h = info.rcMonitor.bottom - y;

                // SWP_FRAMECHANGED | SWP_SHOWWINDOW
                User32.INSTANCE.SetWindowPos(windowHwnd, Pointer.createConstant(0),
                        x, y, w, h, 0x0020 | 0x0040);
                User32.INSTANCE.ShowWindow(windowHwnd, 3); // Maximize after setting position
            } else {
                // Switches back to the framed style value; the SetWindowPos calls below carry the
                // frame-changed bit so the new style shows.
                User32.INSTANCE.SetWindowLongA(windowHwnd, -16, 0x14CF0000);
                if (ConfigHandler.alwaysMaximized) {
                    User32.INSTANCE.SetWindowPos(windowHwnd, Pointer.createConstant(0), 0, 0, 0, 0, 0x0020 | 0x0002 | 0x0001);
                    User32.INSTANCE.ShowWindow(windowHwnd, 3); // SW_SHOWMAXIMIZED - restore to maximized
                } else if (windowedBounds != null) {
                    User32.INSTANCE.SetWindowPos(windowHwnd, Pointer.createConstant(0), windowedBounds[0], windowedBounds[1], windowedBounds[2], windowedBounds[3], 0x0020 | 0x0040);
                    User32.INSTANCE.ShowWindow(windowHwnd, 1); // SW_SHOWNORMAL - restore exact previous position/size
                } else {
                    User32.INSTANCE.ShowWindow(windowHwnd, 1); // SW_SHOWNORMAL
                }
            }

            // Tell Minecraft to resize to match the new window dimensions
            int w = Display.getWidth();
            int h = Display.getHeight();
            Method m = ReflectionHelper.findMethod(Minecraft.class, mc, new String[]{"func_71370_a", "resize"}, int.class, int.class);
            m.invoke(mc, w, h);

        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Reapplies the PNG icon through LWJGL. Then, if the HQ icon is enabled and a handle exists,
     * it overrides that icon with the ICO through user32; a missing ICO file is skipped without a
     * message.
     */
    private void applyIcons(Minecraft mc) {
        loadEarlyPNG(new File(mc.field_71412_D, "config/truewindow"));
        
        if (ConfigHandler.enableHQIcon && windowHwnd != null) {
            File icoFile = new File(new File(mc.field_71412_D, "config/truewindow"), ConfigHandler.hqIconName);
            if (icoFile.exists()) {
                loadIcoCorrectly(windowHwnd, icoFile.getAbsolutePath());
            }
        }
    }

    private static void patchLwjglDisplay(int w, int h) {}

    /**
     * Skips while borderless or maximized, so the stored rectangle is always a normal framed size.
     * For example, left 100, top 50, right 900, bottom 650 is stored as {100, 50, 800, 600}.
     */
    private static void trackWindowedBounds() {
        if (windowHwnd == null || active) return;
        if (User32.INSTANCE.IsZoomed(windowHwnd)) return;
        RECT r = new RECT();
        if (User32.INSTANCE.GetWindowRect(windowHwnd, r)) {
            windowedBounds = new int[]{r.left, r.top, r.right - r.left, r.bottom - r.top};
        }
    }

    /**
     * Reaches the handle by reflection through LWJGL's non-public Display.getImplementation and
     * WindowsDisplay.getHwnd; any exception yields null.
     */
    private static Pointer getHwnd() {
        if (!IS_WINDOWS) return null;
        try {
            Method m = Display.class.getDeclaredMethod("getImplementation");
            m.setAccessible(true);
            Object impl = m.invoke(null);
            Method hw = Class.forName("org.lwjgl.opengl.WindowsDisplay").getDeclaredMethod("getHwnd");
            hw.setAccessible(true);
            return new Pointer((Long) hw.invoke(impl));
        } catch (Exception e) { return null; }
    }

    /**
     * JNA binds each method by name to the user32 export of that name. INSTANCE loads the library
     * when the interface is first used, which the shown code reaches only on Windows.
     */
    public interface User32 extends StdCallLibrary {
        User32 INSTANCE = (User32) Native.loadLibrary("user32", User32.class);
        int GetWindowLongA(Pointer hWnd, int nIndex);
        int SetWindowLongA(Pointer hWnd, int nIndex, int dwNewLong);
        boolean SetWindowPos(Pointer hWnd, Pointer hWndInsertAfter, int X, int Y, int cx, int cy, int uFlags);
        boolean GetWindowRect(Pointer hWnd, RECT lpRect);
        Pointer MonitorFromWindow(Pointer hwnd, int dwFlags);
        boolean GetMonitorInfoA(Pointer hMonitor, MONITORINFO lpmi);
        boolean ShowWindow(Pointer hWnd, int nCmdShow);
        boolean SetForegroundWindow(Pointer hWnd);
        boolean SetProcessDPIAware();
        boolean IsZoomed(Pointer hWnd);
        boolean SetWindowTextA(Pointer hWnd, String name);
        Pointer LoadImageA(Pointer hInst, String name, int type, int cx, int cy, int load);
        Pointer SendMessageA(Pointer hWnd, int Msg, int wParam, Pointer lParam);
        long SetClassLongPtrA(Pointer hWnd, int nIndex, Pointer dw);
    }

    public static class RECT extends Structure {
        public int left, top, right, bottom;
        /**
         * JNA lays out the struct fields in this order, which must match the native RECT.
         */
        protected List<String> getFieldOrder() { return Arrays.asList("left", "top", "right", "bottom"); }
    }

    public static class MONITORINFO extends Structure {
        /**
         * cbSize must equal the struct size: 4 + 16 + 16 + 4 = 40 bytes.
         */
        public int cbSize = 40;
        public RECT rcMonitor = new RECT();
        public RECT rcWork = new RECT();
        public int dwFlags;
        protected List<String> getFieldOrder() { return Arrays.asList("cbSize", "rcMonitor", "rcWork", "dwFlags"); }
    }

    /**
     * Starts a daemon thread that writes the title to the native window once a second for the rest
     * of the process; as a daemon it does not keep the JVM alive. Exceptions inside the loop are
     * swallowed and the loop continues.
     */
    private static void startTitleGuard() {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    if (Display.isCreated() && windowHwnd != null) {
                        User32.INSTANCE.SetWindowTextA(windowHwnd, legendaryTitle);
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {}
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Returns without a message when the file is missing. Otherwise it stretches the image to
     * 16x16 and 32x32, ignoring aspect ratio, and passes both to LWJGL as window icons.
     */
    private static void loadEarlyPNG(File modFolder) {
        File iconFile = new File(modFolder, ConfigHandler.earlyIconName);
        if (!iconFile.exists()) return;
        try (InputStream is = new FileInputStream(iconFile)) {
            BufferedImage img = ImageIO.read(is);
            ByteBuffer[] icons = new ByteBuffer[2];
            icons[0] = getIconBuffer(img, 16);
            icons[1] = getIconBuffer(img, 32);
            Display.setIcon(icons);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Returns s*s*4 bytes in RGBA order from ARGB pixels; for example, 0x80FF0000 becomes FF 00 00
     * 80. flip sets the limit so a reader sees exactly those bytes.
     */
    private static ByteBuffer getIconBuffer(BufferedImage img, int s) {
        BufferedImage r = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = r.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(img, 0, 0, s, s, null); g.dispose();
        int[] px = new int[s * s]; r.getRGB(0, 0, s, s, px, 0, s);
        ByteBuffer b = ByteBuffer.allocateDirect(4 * px.length);
        for (int c : px) { b.put((byte)((c >> 16) & 0xFF)); b.put((byte)((c >> 8) & 0xFF)); b.put((byte)(c & 0xFF)); b.put((byte)((c >> 24) & 0xFF)); }
        b.flip(); return b;
    }

    /**
     * Loads the ICO from disk through LoadImageA, using a path with backslashes. It then sets the
     * icon on the window class and sends it to the window for both the big and small icon slots; a
     * null handle only logs a message.
     */
    private static void loadIcoCorrectly(Pointer hwnd, String path) {
        String win = path.replace("/", "\\");
        Pointer hIcon = User32.INSTANCE.LoadImageA(null, win, 1, 0, 0, 0x00000050);
        if (hIcon != null) {
            User32.INSTANCE.SetClassLongPtrA(hwnd, -14, hIcon);
            User32.INSTANCE.SendMessageA(hwnd, 0x0080, 1, hIcon); // ICON_BIG
            User32.INSTANCE.SendMessageA(hwnd, 0x0080, 0, hIcon); // ICON_SMALL
        } else { System.out.println("[TrueWindow] Failed to load ICO: " + win); }
    }
}
