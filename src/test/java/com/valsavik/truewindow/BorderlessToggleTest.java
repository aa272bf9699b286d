/*
 * Starts the stub game with TrueWindow and fullscreen requested in options.txt, then presses F11
 * through an AWT Robot between client ticks. It checks that the game's setting ends up cleared
 * while TrueWindow's private active flag is set, and that each press flips that flag once.
 */
package com.valsavik.truewindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import net.minecraft.client.Minecraft;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.opengl.Display;

public class BorderlessToggleTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private Minecraft mc;

    @After public void close() { Display.destroy(); }

    @Test
    public void fullscreenSettingAndF11PressEachToggleOnce() throws Exception {
        Files.write(dir.newFile("options.txt").toPath(), Collections.singletonList("fullscreen:true"));
        mc = new Minecraft(dir.getRoot());
        mc.startGame(TrueWindow.class.getName());

        ticks(2);
        assertFalse("the END tick clears the setting", mc.field_71474_y.field_74353_u);
        assertEquals(true, active());

        Robot robot = new Robot();
        robot.mouseMove(Display.getX() + 100, Display.getY() + 100);
        robot.keyPress(KeyEvent.VK_F11);
        // Ten ticks of 50 ms leave time for the key event to reach LWJGL's Keyboard queue, which
        // the stub runTick drains between its START and END posts.
        ticks(10);
        assertEquals(false, active());
        ticks(1);
        assertEquals("held, F11 toggles once", false, active());
        robot.keyRelease(KeyEvent.VK_F11);
        ticks(5);
        robot.keyPress(KeyEvent.VK_F11);
        ticks(5);
        assertEquals(true, active());
        robot.keyRelease(KeyEvent.VK_F11);
    }

    private void ticks(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            mc.runTick();
            Thread.sleep(50);
        }
    }

    /**
     * Reads TrueWindow's private static field; getBoolean(null) works only because the field is
     * static.
     */
    private static boolean active() throws ReflectiveOperationException {
        Field f = TrueWindow.class.getDeclaredField("active");
        f.setAccessible(true);
        return f.getBoolean(null);
    }
}
