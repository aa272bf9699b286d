/*
 * Writes a single-colour 64x64 PNG to config/truewindow/icon.png, starts the stub game with
 * TrueWindow and inspects the icon buffers LWJGL's Display cached. The first test expects 16x16
 * and 32x32 RGBA icons at start, and a reloaded icon after a tick with the fullscreen setting
 * raised. The second expects LWJGL's default icon when no PNG exists.
 */
package com.valsavik.truewindow;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.LWJGLUtil;
import org.lwjgl.opengl.Display;

public class EarlyIconTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @After public void close() { Display.destroy(); }

    @Test
    public void pngIsSetAsRgbaIconsAtPreInitAndOnToggle() throws Exception {
        File png = new File(dir.newFolder("config", "truewindow"), "icon.png");
        writePng(png, 0x80FF0000);
        Minecraft mc = new Minecraft(dir.getRoot());
        mc.startGame(TrueWindow.class.getName());
        ByteBuffer[] icons = windowIcons();
        assertEquals(2, icons.length);
        assertEquals(16 * 16 * 4, icons[0].limit());
        assertEquals(32 * 32 * 4, icons[1].limit());
        // Pixel 32 * 16 + 16 = 528 is row 16, column 16 of the 32x32 icon, and ARGB 0x80FF0000
        // must come back in RGBA byte order as ff 00 00 80.
        assertEquals("ff000080", rgba(icons[1], 32 * 16 + 16));

        writePng(png, 0xFF445566);
        mc.field_71474_y.field_74353_u = true;
        mc.runTick();
        assertEquals("445566ff", rgba(windowIcons()[0], 0));
    }

    @Test
    public void noPngMeansNoIcon() throws Exception {
        new Minecraft(dir.getRoot()).startGame(TrueWindow.class.getName());
        assertEquals("the window keeps LWJGL's own icon", LWJGLUtil.LWJGLIcon32x32, windowIcons()[0]);
    }

    private static void writePng(File file, int argb) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, argb);
        ImageIO.write(img, "png", file);
    }

    /** The icons LWJGL's Display last handed to the window. */
    private static ByteBuffer[] windowIcons() throws ReflectiveOperationException {
        Field f = Display.class.getDeclaredField("cached_icons");
        f.setAccessible(true);
        return (ByteBuffer[]) f.get(null);
    }

    private static String rgba(ByteBuffer b, int pixel) {
        // Uses absolute gets, so the buffer position is untouched; %02x on a negative byte adds
        // 256, so (byte) 0xFF prints as ff.
        return String.format("%02x%02x%02x%02x", b.get(4 * pixel), b.get(4 * pixel + 1), b.get(4 * pixel + 2), b.get(4 * pixel + 3));
    }
}
