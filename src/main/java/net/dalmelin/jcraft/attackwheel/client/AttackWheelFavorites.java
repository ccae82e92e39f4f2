/*
 * Keeps a set of favorite strings that is read lazily from a text file, one entry per line, on the
 * first isFavorite or toggle call. After that the set lives only in memory, and every toggle
 * rewrites the whole file in sorted order. Read and write errors are swallowed, so callers always
 * get an answer from the in-memory set.
 */
package net.dalmelin.jcraft.attackwheel.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.dalmelin.jcraft.attackwheel.JCraftAttackWheel;
import net.minecraft.client.Minecraft;

public final class AttackWheelFavorites {
    private static final Set<String> FAVORITES = new HashSet<>();
    /**
     * Set before the file is read, so a missing or unreadable file is tried only once per run.
     */
    private static boolean loaded;

    private AttackWheelFavorites() {
    }

    public static boolean isFavorite(String favorite) {
        load();
        return FAVORITES.contains(favorite);
    }

    /**
     * Returns true when the entry is now a favorite and false when it was removed; the file is
     * rewritten either way.
     */
    public static boolean toggle(String favorite) {
        load();
        boolean added;
        if (FAVORITES.remove(favorite)) {
            added = false;
        } else {
            FAVORITES.add(favorite);
            added = true;
        }
        save();
        return added;
    }

    private static void load() {
        if (loaded) {
            return;
        }

        loaded = true;
        Path path = favoritesPath();
        if (!Files.isRegularFile(path)) {
            return;
        }

        try {
            // Blank lines are skipped, and other lines are stored exactly as read, without
            // trimming.
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    FAVORITES.add(line);
                }
            }
        } catch (IOException ignored) {
            // A failed read leaves the set empty rather than partly filled; the next toggle then
            // overwrites the file with just that entry.
            FAVORITES.clear();
        }
    }

    private static void save() {
        Path path = favoritesPath();

        try {
            Files.createDirectories(path.getParent());
            // Sorting gives the file a stable order; if the write fails, the toggle still holds in
            // memory for the rest of the run.
            Files.write(path, FAVORITES.stream().sorted().toList(), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    private static Path favoritesPath() {
        // Resolves config/jcraft_attack_wheel_favorites.txt under the directory taken from
        // Minecraft.m_91087_().f_91069_.
        return Minecraft.m_91087_().f_91069_.toPath()
                .resolve("config")
                .resolve(JCraftAttackWheel.MOD_ID + "_favorites.txt");
    }
}
