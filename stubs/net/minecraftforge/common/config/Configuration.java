/*
 * Keys that are read or added keep insertion order, and getString marks the file changed only when
 * it adds a missing key. Forge itself writes braced categories with typed names, not this stub's
 * [category] lines with plain Name=value.
 */
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Working replacement for Forge's Configuration. The file is plain text: a "[category]" line opens
 * a category, "# text" lines describe the key below them and "Name=value" lines hold the values.
 */
public class Configuration {
    public static final String CATEGORY_GENERAL = "general";

    private final File file;
    /** Category, then key name, then {value, comment}. */
    private final Map<String, Map<String, String[]>> categories = new LinkedHashMap<>();
    private boolean changed;

    public Configuration(File file) { this.file = file; }

    public void load() {
        categories.clear();
        if (!file.exists()) return;
        try {
            String category = CATEGORY_GENERAL;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    category = line.substring(1, line.length() - 1).trim();
                } else if (!line.startsWith("#") && eq > 0) {
                    category(category).put(line.substring(0, eq).trim(), new String[]{line.substring(eq + 1).trim(), null});
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        Map<String, String[]> keys = category(category);
        String[] entry = keys.get(name);
        if (entry == null) {
            entry = new String[]{defaultValue, null};
            keys.put(name, entry);
            changed = true;
        }
        entry[1] = comment;
        return entry[0];
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        return Boolean.parseBoolean(getString(name, category, String.valueOf(defaultValue), comment));
    }

    public boolean hasChanged() { return changed; }

    public void save() {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Map<String, String[]>> category : categories.entrySet()) {
            out.append('[').append(category.getKey()).append("]\n");
            for (Map.Entry<String, String[]> key : category.getValue().entrySet()) {
                if (key.getValue()[1] != null) out.append("# ").append(key.getValue()[1]).append('\n');
                out.append(key.getKey()).append('=').append(key.getValue()[0]).append('\n');
            }
            out.append('\n');
        }
        try {
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
            changed = false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Map<String, String[]> category(String name) {
        return categories.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }
}
