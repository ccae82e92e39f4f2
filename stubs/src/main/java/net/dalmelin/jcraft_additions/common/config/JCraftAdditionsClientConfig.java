// Stand-in for JCraft Additions' client config: the timestop controls from
// <game dir>/config/jcraft_additions-client.json, NORMAL when the file or the value is absent.
package net.dalmelin.jcraft_additions.common.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.dalmelin.jcraft_additions.common.timestop.StarPlatinumTimestopControls;
import net.minecraft.client.Minecraft;

public final class JCraftAdditionsClientConfig {
    private JCraftAdditionsClientConfig() {
    }

    public static StarPlatinumTimestopControls starPlatinumTimestopControls() {
        Path path = Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve("jcraft_additions-client.json");
        if (!Files.isRegularFile(path)) return StarPlatinumTimestopControls.NORMAL;
        try {
            JsonElement value = JsonParser.parseString(Files.readString(path)).getAsJsonObject().get("starPlatinumTimestopControls");
            return value == null
                    ? StarPlatinumTimestopControls.NORMAL
                    : StarPlatinumTimestopControls.valueOf(value.getAsString().toUpperCase(Locale.ROOT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
