/*
 * Calls ConfigHandler.init on a folder directly, so the file sits at truewindow/truewindow.cfg
 * beneath it. One test checks the defaults written on first start, that hand edits are read back
 * into ConfigHandler's static fields, and that a complete file is not saved again. The other
 * checks that a partial file gains the missing keys while its edited value stays.
 */
package com.valsavik.truewindow;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void firstStartWritesDefaultsAndHandEditsAreReadBack() throws Exception {
        File cfg = new File(dir.getRoot(), "truewindow/truewindow.cfg");
        ConfigHandler.init(dir.getRoot());
        String text = new String(Files.readAllBytes(cfg.toPath()), UTF_8);
        assertTrue(text.contains("[general]\n# Custom title for the game window.\nWindow Title=Minecraft 1.7.10\n"));
        assertTrue(text.contains("[early icon]\n"));
        assertTrue(text.contains("[high-quality icon]\n"));

        // Values may hold '=' and spaces: the stub Configuration splits at the first '=' and trims
        // only the ends, so "Window Title=My Pack = 2" reads as "My Pack = 2".
        text = text.replace("Window Title=Minecraft 1.7.10", "Window Title=My Pack = 2")
                .replace("Always Maximized=true", "Always Maximized=false")
                .replace("Early Icon Filename=icon.png", "Early Icon Filename=small icon.png")
                .replace("Enable High-Quality Icon=true", "Enable High-Quality Icon=false")
                .replace("High-Quality Icon Filename=icon.ico", "High-Quality Icon Filename=big.ico");
        Files.write(cfg.toPath(), text.getBytes(UTF_8));
        cfg.setLastModified(1000000000000L);
        ConfigHandler.init(dir.getRoot());
        assertEquals("My Pack = 2", ConfigHandler.windowTitle);
        assertFalse(ConfigHandler.alwaysMaximized);
        assertEquals("small icon.png", ConfigHandler.earlyIconName);
        assertFalse(ConfigHandler.enableHQIcon);
        assertEquals("big.ico", ConfigHandler.hqIconName);
        assertEquals("a complete file is not written again", 1000000000000L, cfg.lastModified());
    }

    @Test
    public void missingKeysAreAddedAndEditedOnesKept() throws Exception {
        File cfg = new File(dir.newFolder("truewindow"), "truewindow.cfg");
        // Only one key is present; every other key must be added with its default while this value
        // is kept, since getString fills only absent entries.
        Files.write(cfg.toPath(), Arrays.asList("[general]", "Always Maximized=false"));
        ConfigHandler.init(dir.getRoot());
        String text = new String(Files.readAllBytes(cfg.toPath()), UTF_8);
        assertTrue(text.contains("Always Maximized=false"));
        assertTrue(text.contains("High-Quality Icon Filename=icon.ico"));
    }
}
