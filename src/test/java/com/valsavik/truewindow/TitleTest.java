/*
 * Starts the stub game with Window Title set to My Pack and checks the title that pre-init gave
 * the window. It then posts single tick phases straight to the FML bus to show that START leaves a
 * changed title alone and END puts the configured one back.
 */
package com.valsavik.truewindow;

import static org.junit.Assert.assertEquals;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import net.minecraft.client.Minecraft;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.opengl.Display;

public class TitleTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @After public void close() { Display.destroy(); }

    @Test
    public void preInitSetsPaddedTitleAndOnlyEndTickRestoresIt() throws Exception {
        File modFolder = dir.newFolder("config", "truewindow");
        Files.write(new File(modFolder, "truewindow.cfg").toPath(), Arrays.asList("[general]", "Window Title=My Pack"));
        new Minecraft(dir.getRoot()).startGame(TrueWindow.class.getName());
        // Expected length: 7 characters of My Pack, 1500 spaces and 9 of Minecraft, 1516 in all.
        String title = "My Pack" + String.join("", Collections.nCopies(1500, " ")) + "Minecraft";
        assertEquals(title, Display.getTitle());

        Display.setTitle("Other");
        // Posting one phase by itself skips the keyboard loop and the Display.update call that
        // runTick adds.
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        assertEquals("Other", Display.getTitle());
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertEquals(title, Display.getTitle());
    }
}
