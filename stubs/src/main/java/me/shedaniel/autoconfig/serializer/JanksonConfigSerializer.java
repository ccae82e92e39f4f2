// Stand-in for AutoConfig's Jankson serializer: the config lives in <game dir>/config/<name>.json5
// and is read and written with Jankson.
package me.shedaniel.autoconfig.serializer;

import blue.endless.jankson.Jankson;
import blue.endless.jankson.api.SyntaxError;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import net.minecraft.client.Minecraft;

public class JanksonConfigSerializer<T extends ConfigData> implements ConfigSerializer<T> {
    private final Config definition;
    private final Class<T> configClass;
    private final Jankson jankson = Jankson.builder().build();

    public JanksonConfigSerializer(Config definition, Class<T> configClass) {
        this.definition = definition;
        this.configClass = configClass;
    }

    private Path configPath() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve(definition.name() + ".json5");
    }

    @Override
    public void serialize(T config) {
        try {
            Files.createDirectories(configPath().getParent());
            Files.writeString(configPath(), jankson.toJson(config).toJson(true, true));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public T deserialize() {
        if (!Files.isRegularFile(configPath())) {
            T defaults = createDefault();
            serialize(defaults);
            return defaults;
        }
        // Read failures come out here as unchecked exceptions, while AutoConfig's serializer wraps
        // them in its own SerializationException.
        try {
            return jankson.fromJson(jankson.load(configPath().toFile()), configClass);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (SyntaxError e) {
            throw new IllegalStateException("Bad config file " + configPath() + ": " + e.getMessage(), e);
        }
    }

    private T createDefault() {
        try {
            return configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
