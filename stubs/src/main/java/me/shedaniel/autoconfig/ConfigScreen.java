// Stand-in for AutoConfig's config screen: one row per field that is not excluded, with its
// translated name and value. A click on a boolean row flips it and on an enum row picks the next
// value; closing saves and goes back to the parent screen.
package me.shedaniel.autoconfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreen<T extends ConfigData> extends Screen {
    public static final int FIRST_ROW_Y = 40;
    public static final int ROW_HEIGHT = 20;
    private static final int ROW_MARGIN = 40;

    private final Screen parent;
    private final ConfigHolder<T> holder;
    private final String prefix;
    private final List<Field> fields = new ArrayList<>();

    ConfigScreen(Screen parent, Class<T> configClass, ConfigHolder<T> holder) {
        this(parent, configClass, holder, "text.autoconfig." + configClass.getAnnotation(Config.class).name() + ".");
    }

    private ConfigScreen(Screen parent, Class<T> configClass, ConfigHolder<T> holder, String keyPrefix) {
        super(Component.m_237115_(keyPrefix + "title"));
        this.parent = parent;
        this.holder = holder;
        this.prefix = keyPrefix + "option.";
        // Only the Excluded annotation is read here, and Tooltip and EnumHandler change nothing,
        // unlike AutoConfig's screen.
        for (Field field : configClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(ConfigEntry.Gui.Excluded.class)) continue;
            field.setAccessible(true);
            fields.add(field);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF202020);
        graphics.m_280653_(f_96547_, title, f_96543_ / 2, 15, 0xFFFFFFFF);
        for (int i = 0; i < fields.size(); i++) {
            int y = FIRST_ROW_Y + i * ROW_HEIGHT;
            boolean hovered = rowAt(mouseX, mouseY) == i;
            graphics.m_280509_(ROW_MARGIN, y, f_96543_ - ROW_MARGIN, y + ROW_HEIGHT - 2, hovered ? 0xFF505050 : 0xFF383838);
            Field field = fields.get(i);
            String text = Component.m_237115_(prefix + field.getName()).getString() + ": " + value(field);
            graphics.m_280056_(f_96547_, text, ROW_MARGIN + 6, y + 5, 0xFFFFFFFF, true);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int row = rowAt(mouseX, mouseY);
        if (button != 0 || row < 0) return false;
        Field field = fields.get(row);
        Object value = value(field);
        // Clicks edit only boolean and enum fields here and write into the held config at once,
        // while AutoConfig's screen also edits numbers and strings and applies edits when saved.
        try {
            if (value instanceof Boolean flag) {
                field.set(holder.getConfig(), !flag);
            } else if (value instanceof Enum<?> constant) {
                Object[] constants = field.getType().getEnumConstants();
                field.set(holder.getConfig(), constants[(constant.ordinal() + 1) % constants.length]);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public void m_7379_() {
        holder.save();
        f_96541_.m_91152_(parent);
    }

    private int rowAt(double mouseX, double mouseY) {
        int row = (int) Math.floor((mouseY - FIRST_ROW_Y) / ROW_HEIGHT);
        boolean inside = mouseX >= ROW_MARGIN && mouseX < f_96543_ - ROW_MARGIN && mouseY >= FIRST_ROW_Y;
        return inside && row < fields.size() ? row : -1;
    }

    private Object value(Field field) {
        try {
            return field.get(holder.getConfig());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
