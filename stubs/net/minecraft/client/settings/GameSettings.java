package net.minecraft.client.settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the game's settings: only the fullscreen setting, read from options.txt.
 */
public class GameSettings {
    public boolean field_74353_u;

    public GameSettings(File optionsFile) {
        if (!optionsFile.exists()) return;
        try {
            for (String line : Files.readAllLines(optionsFile.toPath())) {
                if (line.startsWith("fullscreen:")) field_74353_u = line.equals("fullscreen:true");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
