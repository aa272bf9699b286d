/*
 * Loads the mod's settings from a Forge configuration file into static fields that other code
 * reads directly. init must run once before syncConfig, because syncConfig uses the Configuration
 * object that init creates.
 */
package com.valsavik.truewindow;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

public class ConfigHandler {
    /**
     * Null until init runs, so calling syncConfig before init would throw a NullPointerException.
     */
    public static Configuration config;

    /**
     * These initial values match the defaults passed in syncConfig, so code that reads them before
     * init sees the same settings.
     */
    public static String windowTitle = "Minecraft 1.7.10";
    public static String earlyIconName = "icon.png";
    public static String hqIconName = "icon.ico";
    public static boolean enableHQIcon = true;
    public static boolean alwaysMaximized = true;

    /**
     * Runs syncConfig right away, so the static fields hold the values from the file as soon as
     * init returns.
     */
    public static void init(File configDir) {
        // Create dedicated folder for the mod's files
        File modFolder = new File(configDir, "truewindow");
        if (!modFolder.exists()) {
            modFolder.mkdirs();
        }

        // File will be saved as config/truewindow/truewindow.cfg
        config = new Configuration(new File(modFolder, "truewindow.cfg"));
        syncConfig();
    }

    public static void syncConfig() {
        // Each getter below returns the stored value, or adds a missing entry with its default and
        // comment. Adding an entry marks the config as changed, so the save below writes the new
        // keys out.
        config.load();
        
        windowTitle = config.getString("Window Title", Configuration.CATEGORY_GENERAL, "Minecraft 1.7.10", "Custom title for the game window.");
        alwaysMaximized = config.getBoolean("Always Maximized", Configuration.CATEGORY_GENERAL, true, "Automatically maximize the window on startup and when exiting borderless mode.");

        earlyIconName = config.getString("Early Icon Filename", "early icon", "icon.png", "Path to the PNG icon for the splash screen.");

        enableHQIcon = config.getBoolean("Enable High-Quality Icon", "high-quality icon", true, "Switch to a high-quality icon after the game loads.");
        hqIconName = config.getString("High-Quality Icon Filename", "high-quality icon", "icon.ico", "Path to the ICO icon for high-quality mode.");

        if (config.hasChanged()) {
            config.save();
        }
    }
}
