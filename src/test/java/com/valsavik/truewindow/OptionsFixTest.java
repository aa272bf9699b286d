/*
 * Checks how the mod handles options.txt at start. With Always Maximized at its default, a
 * fullscreen:true line becomes fullscreen:false, the other lines keep their order, and a file
 * already fixed is left alone. With no options.txt, or with the setting off, nothing changes.
 */
package com.valsavik.truewindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.opengl.Display;

public class OptionsFixTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void alwaysMaximizedTurnsFullscreenOffOnce() throws Exception {
        File options = dir.newFile("options.txt");
        Files.write(options.toPath(), Arrays.asList("fov:0.0", "fullscreen:true", "guiScale:2"));
        start();
        assertEquals(Arrays.asList("fov:0.0", "fullscreen:false", "guiScale:2"), Files.readAllLines(options.toPath()));

        // A fixed timestamp: any rewrite by the second start would replace it.
        options.setLastModified(1000000000000L);
        start();
        assertEquals("an unchanged file is not rewritten", 1000000000000L, options.lastModified());
    }

    @Test
    public void nothingChangesWithoutOptionsOrWithAlwaysMaximizedOff() throws Exception {
        File options = new File(dir.getRoot(), "options.txt");
        start();
        assertFalse(options.exists());

        // The first start has already created config/truewindow with its default file, so this
        // write overwrites that file with the setting turned off.
        Files.write(new File(dir.getRoot(), "config/truewindow/truewindow.cfg").toPath(), Arrays.asList("[general]", "Always Maximized=false"));
        List<String> lines = Arrays.asList("fullscreen:true");
        Files.write(options.toPath(), lines);
        start();
        assertEquals(lines, Files.readAllLines(options.toPath()));
    }

    private void start() throws Exception {
        new Minecraft(dir.getRoot()).startGame(TrueWindow.class.getName());
        Display.destroy();
    }
}
