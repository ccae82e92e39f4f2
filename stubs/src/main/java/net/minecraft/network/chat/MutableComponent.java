// Stand-in for Minecraft's mutable text component. Translated text is looked up in the
// assets/*/lang/en_us.json files on the classpath; a missing key shows as itself.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> language;

    private final String text;
    private final boolean translatable;
    private int color = -1;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        // Only the colour is kept; Minecraft's withStyle merges the formatting into the
        // component's whole style.
        color = formatting.getColor();
        return this;
    }

    @Override
    public int color() {
        return color;
    }

    @Override
    public String getString() {
        return translatable ? language().getOrDefault(text, text) : text;
    }

    /**
     * Loaded once, always from en_us, and never reloaded; Minecraft's Language follows the
     * language chosen in the options and is rebuilt when resources reload.
     */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        try {
            Enumeration<URL> roots = MutableComponent.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    readJar(root);
                } else {
                    try (Stream<Path> files = Files.walk(Path.of(root.toURI()), 3)) {
                        for (Path file : files.filter(MutableComponent::isLangFile).toList()) {
                            try (InputStream in = Files.newInputStream(file)) {
                                read(in);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return language;
    }

    private static boolean isLangFile(Path file) {
        return file.endsWith(Path.of("lang", "en_us.json"));
    }

    private static void readJar(URL root) throws IOException {
        JarURLConnection connection = (JarURLConnection) root.openConnection();
        var jar = connection.getJarFile();
        for (JarEntry entry : jar.stream().toList()) {
            if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                try (InputStream in = jar.getInputStream(entry)) {
                    read(in);
                }
            }
        }
    }

    private static void read(InputStream in) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        json.entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
    }
}
