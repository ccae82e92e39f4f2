// Stand-in for Minecraft's text box: editable text with a filter, a maximum length, a responder
// told of every change, focus, a cursor and a selection.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    private final Font font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;
    private boolean focused;
    private int cursorPos;
    private int highlightPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getValue() {
        return value;
    }

    /** setMaxLength */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setValue: text the filter refuses is ignored; the cursor goes to the end. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        m_94201_();
        m_94208_(cursorPos);
        changed();
    }

    /** setFocused */
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    /** isFocused */
    public boolean m_93696_() {
        return focused;
    }

    /** moveCursorToEnd */
    public void m_94201_() {
        cursorPos = value.length();
    }

    /** setHighlightPos */
    public void m_94208_(int position) {
        highlightPos = Math.max(0, Math.min(position, value.length()));
    }

    /** mouseClicked: true when the click is inside the box. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a hit test, with no check that the box is visible or active; Minecraft's EditBox
        // also moves the cursor to the clicked character.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** keyPressed: Backspace, Delete, the arrows, Home and End while focused. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!focused) return false;
        // Only these six keys are handled; Minecraft's EditBox also handles select-all, copy, cut
        // and paste here, and moves or deletes a word at a time with Control.
        switch (keyCode) {
            case KEY_BACKSPACE -> delete(-1);
            case KEY_DELETE -> delete(1);
            case KEY_LEFT -> moveCursor(cursorPos - 1, modifiers);
            case KEY_RIGHT -> moveCursor(cursorPos + 1, modifiers);
            case KEY_HOME -> moveCursor(0, modifiers);
            case KEY_END -> moveCursor(value.length(), modifiers);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** charTyped: a printable character replaces the selection while focused. */
    public boolean m_5534_(char chr, int modifiers) {
        // Only control characters and DEL are refused; Minecraft's EditBox also refuses the
        // section sign through its allowed-chat-character check.
        if (!focused || chr < ' ' || chr == 127) return false;
        insert(String.valueOf(chr));
        return true;
    }

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int textY = y + (height - 8) / 2;
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        if (focused && start != end) {
            graphics.m_280509_(x + 4 + font.m_92895_(value.substring(0, start)), textY - 1,
                    x + 4 + font.m_92895_(value.substring(0, end)), textY + 9, 0xFF3050D0);
        }
        graphics.m_280056_(font, value, x + 4, textY, 0xFFE0E0E0, true);
        if (focused) {
            int cursorX = x + 4 + font.m_92895_(value.substring(0, cursorPos));
            graphics.m_280509_(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }

    private void moveCursor(int position, int modifiers) {
        cursorPos = Math.max(0, Math.min(position, value.length()));
        if ((modifiers & 1) == 0) highlightPos = cursorPos;
    }

    /** Deletes the selection, or else one character before (-1) or after (1) the cursor. */
    private void delete(int direction) {
        if (cursorPos == highlightPos) {
            int other = cursorPos + direction;
            if (other < 0 || other > value.length()) return;
            highlightPos = other;
        }
        insert("");
    }

    private void insert(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String inserted = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        String edited = value.substring(0, start) + inserted + value.substring(end);
        if (!filter.test(edited)) return;
        value = edited;
        cursorPos = start + inserted.length();
        highlightPos = cursorPos;
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }
}
