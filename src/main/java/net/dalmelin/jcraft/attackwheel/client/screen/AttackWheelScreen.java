/*
 * Shows a radial menu of attack moves over the game, with a pop-out panel for editing the wheel's
 * four colors. The move list comes from AttackWheelMoves.collect, rebuilt in m_86600_, in m_7856_
 * and after each view or favorite change. The render pass lays the moves out as equal ring
 * segments and stores the hovered segment, hovered combo button, wheel center and title bounds in
 * fields that the click handlers then read, so click tests use the geometry of the last frame
 * drawn. Presses become AttackWheelClient calls, and the code here leaves the screen only through
 * m_7379_, which stops any held move first. Color edits from the picker, hue bar, text boxes and
 * buttons write to AttackWheelConfig and then copy its values back into both boxes.
 */
package net.dalmelin.jcraft.attackwheel.client.screen;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.dalmelin.jcraft.attackwheel.client.AttackWheelClient;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelConfig;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelFavorites;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelMoves;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public class AttackWheelScreen extends Screen {
    private static final double TAU = Math.PI * 2.0;
    /**
     * The outer radius starts at BASE_RADIUS for up to eight moves and asks for
     * RADIUS_PER_EXTRA_MOVE more pixels for each move past eight; wheelRadius then bounds it by
     * the smaller screen side, halved, less MIN_SCREEN_MARGIN.
     */
    private static final int BASE_RADIUS = 92;
    private static final int RADIUS_PER_EXTRA_MOVE = 6;
    private static final int MIN_SCREEN_MARGIN = 24;
    /**
     * Panel layout in screen pixels from the top-left corner; the picker, hue bar, preview, boxes
     * and buttons use absolute positions that sit inside the panel rectangle, so moving the panel
     * means shifting all of them together.
     */
    private static final int COLOR_BUTTON_X = 8;
    private static final int COLOR_BUTTON_Y = 8;
    private static final int COLOR_BUTTON_WIDTH = 58;
    private static final int COLOR_BUTTON_HEIGHT = 18;
    private static final int COLOR_PANEL_X = 8;
    private static final int COLOR_PANEL_Y = 30;
    private static final int COLOR_PANEL_WIDTH = 250;
    private static final int COLOR_PANEL_HEIGHT = 272;
    private static final int COLOR_SLOT_WIDTH = 54;
    private static final int COLOR_SLOT_HEIGHT = 20;
    private static final int COLOR_SLOT_GAP = 6;
    private static final int COLOR_PICKER_X = 20;
    private static final int COLOR_PICKER_Y = 88;
    private static final int COLOR_PICKER_SIZE = 112;
    private static final int HUE_BAR_X = 20;
    private static final int HUE_BAR_Y = 207;
    private static final int HUE_BAR_WIDTH = 204;
    private static final int HUE_BAR_HEIGHT = 14;
    private static final int COLOR_PREVIEW_X = 146;
    private static final int COLOR_PREVIEW_Y = 88;
    private static final int COLOR_PREVIEW_WIDTH = 72;
    private static final int COLOR_PREVIEW_HEIGHT = 42;
    private static final int HEX_BOX_X = 146;
    private static final int HEX_BOX_Y = 155;
    private static final int HEX_BOX_WIDTH = 86;
    private static final int HEX_BOX_HEIGHT = 18;
    private static final int SCHEME_KEY_BOX_X = 20;
    private static final int SCHEME_KEY_BOX_Y = 242;
    private static final int SCHEME_KEY_BOX_WIDTH = 212;
    private static final int SCHEME_KEY_BOX_HEIGHT = 18;
    private static final int COLOR_ACTION_BUTTON_Y = 274;
    private static final int COLOR_ACTION_BUTTON_HEIGHT = 18;
    private static final int RANDOM_BUTTON_X = 20;
    private static final int RANDOM_BUTTON_WIDTH = 78;
    private static final int RESET_BUTTON_X = 104;
    private static final int RESET_BUTTON_WIDTH = 128;
    /**
     * Number of openTicks after a first click on a double-click move during which a second click
     * on the same move repeats it; when it runs out, the tick handler closes the wheel.
     */
    private static final int DOUBLE_CLICK_CLOSE_TICKS = 7;
    private static final int BACKDROP_COLOR = 0x76000000;
    /**
     * Pixels by which the outline ring extends past the segment band, on both the inner and the
     * outer edge.
     */
    private static final int OUTLINE_WIDTH = 4;
    private static final int COMBO_BUTTON_WIDTH = 13;
    private static final int COMBO_BUTTON_HEIGHT = 13;

    /**
     * Moves and title for the current view; empty until the first collect.
     */
    private AttackWheelMoves.WheelState currentState = AttackWheelMoves.WheelState.empty();
    private AttackWheelMoves.WheelView wheelView = AttackWheelMoves.WheelView.AUTO;
    /**
     * Index of the move segment under the mouse, or -1; recomputed on each render and read by the
     * click handler, as is comboButtonIndex.
     */
    private int selectedIndex = -1;
    private int comboButtonIndex = -1;
    /**
     * Counts calls to m_86600_ since the screen was created; the double-click window and the
     * toggle-mode guard are measured against it.
     */
    private int openTicks;
    /**
     * Copied from the last render so isCenterClicked can test clicks without recomputing the
     * layout; all are zero before the first frame.
     */
    private int wheelCenterX;
    private int wheelCenterY;
    private int wheelInnerRadius;
    /**
     * Box around the title text as last drawn by drawTitle, with 8 pixels of horizontal padding;
     * isTitleClicked tests it with inclusive edges.
     */
    private int titleLeft;
    private int titleRight;
    private int titleTop;
    private int titleBottom;
    /**
     * Set after the first m_7856_ call so later calls keep whatever view the player has toggled to
     * instead of going back to the configured first wheel.
     */
    private boolean wheelViewInitialized;
    private boolean colorPanelOpen;
    /**
     * Set when a left press starts inside the hue bar or picker; drag events then keep updating
     * the color without saving, and the button release saves once and clears both.
     */
    private boolean draggingHue;
    private boolean draggingColorPicker;
    /**
     * Raised while code writes text into the matching box, so that box's change callback ignores
     * text that came from the config rather than from typing.
     */
    private boolean updatingHexBox;
    private boolean updatingSchemeKeyBox;
    /**
     * Move from a first click on a double-click move, and the openTicks value at which the wheel
     * closes if no second click arrives; null means no window is open.
     */
    private AttackWheelMoves.WheelMove pendingDoubleClickMove;
    private int pendingDoubleClickCloseTick;
    /**
     * Mouse button that started a manual held move, or -1; its release stops the move and closes
     * the wheel.
     */
    private int manualHoldButton = -1;
    private boolean manualHoldMoveActive;
    /**
     * Which of the four config colors the picker, hue bar, hex box and preview edit.
     */
    private ColorSlot selectedColorSlot = ColorSlot.PRIMARY;

    /**
     * Created on demand by ensureHexEditBox and ensureSchemeKeyEditBox, because drawing, clicks
     * and keys can each be the first code to need them.
     */
    private EditBox hexEditBox;
    private EditBox schemeKeyEditBox;

    public AttackWheelScreen() {
        super(Component.m_237115_("screen.jcraft_attack_wheel.title"));
    }

    /**
     * Advances openTicks, rebuilds the move list, copies held movement keys into the game and asks
     * AttackWheelClient to sync movement, then closes the wheel once a pending double-click window
     * has run out. Example: a first click at openTicks 10 sets the close tick to 17, so the call
     * that raises openTicks to 17 closes the wheel.
     */
    @Override
    public void m_86600_() {
        openTicks++;
        refreshCurrentState();
        refreshPassthroughKeys();
        AttackWheelClient.syncPassthroughMovement();
        if (pendingDoubleClickMove != null && openTicks >= pendingDoubleClickCloseTick) {
            pendingDoubleClickMove = null;
            m_7379_();
        }
    }

    /**
     * Creates the hex box, picks the starting view once from the config and loads the moves for
     * it; running again keeps the current view because of wheelViewInitialized.
     */
    @Override
    protected void m_7856_() {
        ensureHexEditBox();
        if (!wheelViewInitialized) {
            wheelView = initialWheelView();
            wheelViewInitialized = true;
        }
        refreshCurrentState();
    }

    /**
     * Draws one frame: dims the whole screen, sizes the wheel from the move count, recomputes
     * which segment and which combo button are under the mouse, then draws the ring, the labels
     * and the color controls in that order so the panel lands on top. The hover indices must be
     * set before drawWheel and drawLabels, which read them to highlight.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.disableDepthTest();
        graphics.m_280509_(0, 0, f_96543_, f_96544_, BACKDROP_COLOR);

        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2;
        int count = currentState.moves().size();
        int outerRadius = wheelRadius(count);
        int innerRadius = innerRadius(outerRadius);
        wheelCenterX = centerX;
        wheelCenterY = centerY;
        wheelInnerRadius = innerRadius;
        // With any favorite present, the offset turns the layout a quarter turn back so move 0
        // sits straight above the center, since screen y grows downward; otherwise move 0 sits to
        // the right.
        double offset = angleOffset(currentState.moves());
        selectedIndex = findSelected(mouseX, mouseY, centerX, centerY, innerRadius, outerRadius, count, offset);
        comboButtonIndex = findComboButton(mouseX, mouseY, centerX, centerY, innerRadius, outerRadius, count, offset);

        drawWheel(graphics, centerX, centerY, innerRadius, outerRadius, offset);
        drawLabels(graphics, centerX, centerY, innerRadius, outerRadius, offset);
        drawColorControls(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Example: on a 480 by 270 screen the largest radius is 270 / 2 - 24 = 111; with 12 moves the
     * desired radius is 92 + 4 * 6 = 116, passed to Mth.m_14045_ with bounds 92 and 111. The 72
     * floor on maxRadius, and taking minRadius no larger than maxRadius, keep the lower bound from
     * passing the upper one on a small screen.
     */
    private int wheelRadius(int count) {
        int maxRadius = Math.max(72, Math.min(f_96543_, f_96544_) / 2 - MIN_SCREEN_MARGIN);
        int minRadius = Math.min(BASE_RADIUS, maxRadius);
        int desiredRadius = BASE_RADIUS + Math.max(0, count - 8) * RADIUS_PER_EXTRA_MOVE;
        return Mth.m_14045_(desiredRadius, minRadius, maxRadius);
    }

    /**
     * A quarter of the outer radius, given to Mth.m_14045_ with bounds 30 and 44; an outer radius
     * of 160 gives 40.
     */
    private int innerRadius(int outerRadius) {
        return Mth.m_14045_(outerRadius / 4, 30, 44);
    }

    private double angleOffset(List<AttackWheelMoves.WheelMove> moves) {
        return moves.stream().anyMatch(AttackWheelMoves.WheelMove::favorite) ? -Math.PI / 2.0 : 0.0;
    }

    /**
     * Draws back to front: a full ring in the outline color, wider than the band by OUTLINE_WIDTH
     * on both sides, a center disc that stops one pixel inside that ring, then each move segment;
     * the gaps between segments and the ring's edges let the outline show through. The hovered
     * segment is repainted in the secondary color with accent strips along its outer and inner
     * edges.
     */
    private void drawWheel(GuiGraphics graphics, int centerX, int centerY, int innerRadius, int outerRadius, double offset) {
        List<AttackWheelMoves.WheelMove> moves = currentState.moves();
        AttackWheelConfig config = AttackWheelConfig.get();
        boolean clear = config.isClearAttackWheel();
        // The clear setting only changes alpha: 255 when off, and 216, 170, 200 or 232 when on.
        // Example: primary 0x3366CC with clear on gives a background of 0xD83366CC.
        int backgroundColor = withAlpha(wheelAlpha(clear, 255, 216), config.getPrimaryColorRgb());
        int emptyColor = withAlpha(wheelAlpha(clear, 255, 170), config.getPrimaryColorRgb());
        int segmentColor = withAlpha(wheelAlpha(clear, 255, 200), config.getPrimaryColorRgb());
        int selectedColor = withAlpha(wheelAlpha(clear, 255, 232), config.getSecondaryColorRgb());
        int outlineColor = withAlpha(255, config.getOutlineColorRgb());
        // The background disc ends at innerRadius - OUTLINE_WIDTH - 1, just inside the outline
        // ring, and is kept at 0 or more for tiny radii.
        int centerRadius = Math.max(0, innerRadius - OUTLINE_WIDTH - 1);
        fillWedge(graphics, centerX, centerY, innerRadius - OUTLINE_WIDTH, outerRadius + OUTLINE_WIDTH,
                -Math.PI, Math.PI, outlineColor);
        fillWedge(graphics, centerX, centerY, 0, centerRadius, -Math.PI, Math.PI, backgroundColor);

        // With no moves, the whole band is filled in the empty color and a wrapped hint is shown
        // under the title, which sits 4 pixels higher than usual to make room.
        if (moves.isEmpty()) {
            fillWedge(graphics, centerX, centerY, innerRadius, outerRadius, -Math.PI, Math.PI, emptyColor);
            drawCenteredWrapped(graphics, Component.m_237115_("screen.jcraft_attack_wheel.no_moves_hint"),
                    centerX, centerY + 12, 112, 0xFFE5E7EB, 0.82F, 2);
            drawTitle(graphics, centerX, centerY - 8);
            return;
        }

        double step = TAU / moves.size();
        // Gap trimmed from both ends of each segment: 2 degrees, or 8% of a segment when that is
        // smaller. Example: 4 moves give a step of pi/2, where 8% is about 0.126 rad, so the
        // 2-degree gap of about 0.035 rad wins; 40 moves give about 0.0126 rad.
        double gap = Math.min(Math.toRadians(2.0), step * 0.08);
        for (int i = 0; i < moves.size(); i++) {
            double start = segmentStart(i, step, gap, offset);
            double end = segmentEnd(i, step, gap, offset);
            fillWedge(graphics, centerX, centerY, innerRadius, outerRadius, start, end, segmentColor);
        }

        // Only an index inside the current list is highlighted; -1 means nothing is hovered.
        if (selectedIndex >= 0 && selectedIndex < moves.size()) {
            double start = segmentStart(selectedIndex, step, gap, offset);
            double end = segmentEnd(selectedIndex, step, gap, offset);
            int accentColor = withAlpha(255, config.getAccentColorRgb());
            fillWedge(graphics, centerX, centerY, innerRadius, outerRadius, start, end, selectedColor);
            // The outer accent strip runs from 5 pixels inside the outer edge to 1 pixel outside
            // it; the inner strip is 3 pixels wide.
            fillWedge(graphics, centerX, centerY, outerRadius - 5, outerRadius + 1, start, end, accentColor);
            fillWedge(graphics, centerX, centerY, innerRadius, innerRadius + 3, start, end, accentColor);
        }

        drawTitle(graphics, centerX, centerY - 4);
    }

    /**
     * Passes the f_91074_ field of f_96541_, or null when f_96541_ is null, together with the
     * chosen view; the resulting source is what toggleWheelView reads.
     */
    private void refreshCurrentState() {
        currentState = AttackWheelMoves.collect(f_96541_ == null ? null : f_96541_.f_91074_, wheelView);
    }

    /**
     * Records the title's clickable box from its measured width: 8 pixels of padding on each side,
     * 4 above y and 12 below it. The box is only current after a frame has drawn the title.
     */
    private void drawTitle(GuiGraphics graphics, int centerX, int y) {
        int titleWidth = f_96547_.m_92852_(currentState.title());
        titleLeft = centerX - titleWidth / 2 - 8;
        titleRight = centerX + titleWidth / 2 + 8;
        titleTop = y - 4;
        titleBottom = y + 12;
        graphics.m_280653_(f_96547_, currentState.title(), centerX, y, 0xFFFFFFFF);
    }

    /**
     * Segment i is centered on offset + i * step, the same angle used for its label and by
     * findSelected, and spans half a step each way less the gap. Example: 4 moves with offset 0
     * put segment 0 from about -0.750 to 0.750 rad.
     */
    private double segmentStart(int index, double step, double gap, double offset) {
        return offset + index * step - step / 2.0 + gap;
    }

    private double segmentEnd(int index, double step, double gap, double offset) {
        return offset + (index + 1) * step - step / 2.0 - gap;
    }

    /**
     * Places each label 58% of the way across the band, on the same center angle as its segment,
     * with the favorite star near the outer edge and the combo button near the inner edge. Label
     * width comes from the chord across 72% of the segment angle at the label radius.
     */
    private void drawLabels(GuiGraphics graphics, int centerX, int centerY, int innerRadius, int outerRadius, double offset) {
        List<AttackWheelMoves.WheelMove> moves = currentState.moves();
        if (moves.isEmpty()) return;

        double step = TAU / moves.size();
        // Example: inner 40 and outer 160 give 40 + 0.58 * 120 = 69.6, passed to Mth.m_14143_;
        // with 8 moves the chord is about 2 * 69 * sin(0.283), roughly 38, below the lower bound
        // 42 that is given with 116.
        int labelRadius = innerRadius + Mth.m_14143_((outerRadius - innerRadius) * 0.58F);
        int maxWidth = Mth.m_14045_((int) (2.0 * labelRadius * Math.sin(step * 0.36)), 42, 116);
        // Text shrinks as the move count grows (see labelScale), and past 14 moves each name keeps
        // only one line instead of two.
        float scale = labelScale(moves.size());
        int maxLines = moves.size() > 14 ? 1 : 2;
        for (int i = 0; i < moves.size(); i++) {
            double angle = offset + i * step;
            int x = centerX + Mth.m_14107_(Math.cos(angle) * labelRadius);
            int y = centerY + Mth.m_14107_(Math.sin(angle) * labelRadius);
            AttackWheelMoves.WheelMove move = moves.get(i);
            drawMoveLabel(graphics, move, x, y, maxWidth, scale, maxLines, i == selectedIndex);
            if (move.favorite()) {
                drawFavoriteStar(graphics, centerX, centerY, angle, outerRadius);
            }
            if (AttackWheelMoves.hasComboButton(move)) {
                drawComboButton(graphics, centerX, centerY, angle, innerRadius, outerRadius, i == comboButtonIndex);
            }
        }
    }

    /**
     * Hit test for the combo buttons, using the same angle and radius as drawComboButton so the
     * clickable square matches the drawn one; moves without a combo button are skipped and the
     * first hit wins.
     */
    private int findComboButton(double mouseX, double mouseY, int centerX, int centerY, int innerRadius,
                                int outerRadius, int count, double offset) {
        if (count <= 0) return -1;

        List<AttackWheelMoves.WheelMove> moves = currentState.moves();
        double step = TAU / count;
        for (int i = 0; i < moves.size(); i++) {
            if (!AttackWheelMoves.hasComboButton(moves.get(i))) continue;

            double angle = offset + i * step;
            int left = comboButtonLeft(centerX, angle, innerRadius, outerRadius);
            int top = comboButtonTop(centerY, angle, innerRadius, outerRadius);
            if (isInside(mouseX, mouseY, left, top, COMBO_BUTTON_WIDTH, COMBO_BUTTON_HEIGHT)) return i;
        }
        return -1;
    }

    /**
     * Draws a 13-pixel square with a one-pixel border and a letter near its top; hovered buttons
     * use the secondary and accent colors, others the primary and outline colors, and the letter
     * color is picked from the fill's brightness.
     */
    private void drawComboButton(GuiGraphics graphics, int centerX, int centerY, double angle, int innerRadius,
                                 int outerRadius, boolean selected) {
        AttackWheelConfig config = AttackWheelConfig.get();
        int left = comboButtonLeft(centerX, angle, innerRadius, outerRadius);
        int top = comboButtonTop(centerY, angle, innerRadius, outerRadius);
        int buttonRgb = selected ? config.getSecondaryColorRgb() : config.getPrimaryColorRgb();
        int fill = withAlpha(selected ? 255 : 232, buttonRgb);
        int outline = withAlpha(255, selected ? config.getAccentColorRgb() : config.getOutlineColorRgb());
        int textColor = readableTextColor(buttonRgb);
        graphics.m_280509_(left, top, left + COMBO_BUTTON_WIDTH, top + COMBO_BUTTON_HEIGHT, fill);
        graphics.m_280509_(left, top, left + COMBO_BUTTON_WIDTH, top + 1, outline);
        graphics.m_280509_(left, top + COMBO_BUTTON_HEIGHT - 1, left + COMBO_BUTTON_WIDTH, top + COMBO_BUTTON_HEIGHT, outline);
        graphics.m_280509_(left, top, left + 1, top + COMBO_BUTTON_HEIGHT, outline);
        graphics.m_280509_(left + COMBO_BUTTON_WIDTH - 1, top, left + COMBO_BUTTON_WIDTH, top + COMBO_BUTTON_HEIGHT, outline);
        Component label = Component.m_237113_("C");
        float markerScale = 0.72F;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(left + COMBO_BUTTON_WIDTH / 2.0F, top + 2.0F, 0.0F);
        graphics.m_280168_().m_85841_(markerScale, markerScale, 1.0F);
        graphics.m_280614_(f_96547_, label, -f_96547_.m_92852_(label) / 2, 0, textColor, false);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Left edge of the button: the point comboButtonRadius from the center at the move's angle,
     * less half the width; comboButtonTop does the same vertically.
     */
    private int comboButtonLeft(int centerX, double angle, int innerRadius, int outerRadius) {
        int comboRadius = comboButtonRadius(innerRadius, outerRadius);
        int x = centerX + Mth.m_14107_(Math.cos(angle) * comboRadius);
        return x - COMBO_BUTTON_WIDTH / 2;
    }

    private int comboButtonTop(int centerY, double angle, int innerRadius, int outerRadius) {
        int comboRadius = comboButtonRadius(innerRadius, outerRadius);
        int y = centerY + Mth.m_14107_(Math.sin(angle) * comboRadius);
        return y - COMBO_BUTTON_HEIGHT / 2;
    }

    /**
     * Asks for 14 pixels past the inner radius, with bounds inner + 8 and outer - 12 given to
     * Mth.m_14045_.
     */
    private int comboButtonRadius(int innerRadius, int outerRadius) {
        return Mth.m_14045_(innerRadius + 14, innerRadius + 8, outerRadius - 12);
    }

    /**
     * The star sits 13 pixels inside the outer radius on the move's center angle, but no closer
     * than 40 pixels to the center; it is centered by half its measured width and lifted 4 pixels.
     */
    private void drawFavoriteStar(GuiGraphics graphics, int centerX, int centerY, double angle, int outerRadius) {
        int starRadius = Math.max(40, outerRadius - 13);
        int x = centerX + Mth.m_14107_(Math.cos(angle) * starRadius);
        int y = centerY + Mth.m_14107_(Math.sin(angle) * starRadius);
        graphics.m_280056_(f_96547_, "*", x - f_96547_.m_92895_("*") / 2, y - 4,
                withAlpha(255, AttackWheelConfig.get().getAccentColorRgb()), true);
    }

    /**
     * Draws a move's name wrapped and centered on (x, y), with an optional input label line
     * underneath; the hovered move uses text readable against the secondary color and the accent
     * for its input label.
     */
    private void drawMoveLabel(GuiGraphics graphics, AttackWheelMoves.WheelMove move, int x, int y,
                               int maxWidth, float scale, int maxLines, boolean selected) {
        AttackWheelConfig config = AttackWheelConfig.get();
        boolean showKeybindLabels = config.isShowKeybindLabels();
        int textColor = selected ? readableTextColor(config.getSecondaryColorRgb()) : 0xFFE4E8F0;
        int keybindColor = selected ? withAlpha(255, config.getAccentColorRgb()) : 0xFFB9C0CC;
        // Text is drawn at scale, so the wrap width is divided by it to keep the same on-screen
        // width; for example maxWidth 60 at scale 0.78 wraps at about 76 units.
        int scaledMaxWidth = Mth.m_14143_(maxWidth / scale);
        List<FormattedCharSequence> lines = f_96547_.m_92923_(move.name(), scaledMaxWidth);
        int visibleLines = Math.min(maxLines, lines.size());
        // Block height counts 9 units per line, including the input label line when shown, and is
        // scaled before halving so the block is centered vertically on y.
        int renderedHeight = (visibleLines + (showKeybindLabels ? 1 : 0)) * 9;
        int startY = y - Mth.m_14167_(renderedHeight * scale) / 2;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, startY, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        for (int i = 0; i < visibleLines; i++) {
            FormattedCharSequence line = lines.get(i);
            graphics.m_280649_(f_96547_, line, -f_96547_.m_92724_(line) / 2, i * 10, textColor, true);
        }

        if (showKeybindLabels) {
            Component keybind = Component.m_237113_(move.inputLabel()).m_130940_(ChatFormatting.GRAY);
            graphics.m_280614_(f_96547_, keybind, -f_96547_.m_92852_(keybind) / 2, visibleLines * 10 + 1, keybindColor, true);
        }
        graphics.m_280168_().m_85849_();
    }

    /**
     * The Colors button is always drawn; the rest of the panel only while it is open. Both edit
     * boxes are created here if needed because this can run before any click made them.
     */
    private void drawColorControls(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        drawRectButton(graphics, COLOR_BUTTON_X, COLOR_BUTTON_Y, COLOR_BUTTON_WIDTH, COLOR_BUTTON_HEIGHT,
                Component.m_237113_("Colors"),
                isInside(mouseX, mouseY, COLOR_BUTTON_X, COLOR_BUTTON_Y, COLOR_BUTTON_WIDTH, COLOR_BUTTON_HEIGHT),
                colorPanelOpen);

        if (!colorPanelOpen) return;

        ensureHexEditBox();
        ensureSchemeKeyEditBox();
        graphics.m_280509_(COLOR_PANEL_X, COLOR_PANEL_Y, COLOR_PANEL_X + COLOR_PANEL_WIDTH,
                COLOR_PANEL_Y + COLOR_PANEL_HEIGHT, 0xD011141C);
        graphics.m_280509_(COLOR_PANEL_X, COLOR_PANEL_Y, COLOR_PANEL_X + COLOR_PANEL_WIDTH, COLOR_PANEL_Y + 1,
                0x88FFFFFF);
        graphics.m_280509_(COLOR_PANEL_X, COLOR_PANEL_Y + COLOR_PANEL_HEIGHT - 1, COLOR_PANEL_X + COLOR_PANEL_WIDTH,
                COLOR_PANEL_Y + COLOR_PANEL_HEIGHT, 0x88000000);
        graphics.m_280056_(f_96547_, "Wheel Colors", 20, COLOR_PANEL_Y + 9, 0xFFFFFFFF, true);

        // Slot buttons sit 29 pixels below the panel top, at the x positions from colorSlotX.
        drawColorSlot(graphics, ColorSlot.PRIMARY, colorSlotX(0), COLOR_PANEL_Y + 29, mouseX, mouseY);
        drawColorSlot(graphics, ColorSlot.SECONDARY, colorSlotX(1), COLOR_PANEL_Y + 29, mouseX, mouseY);
        drawColorSlot(graphics, ColorSlot.ACCENT, colorSlotX(2), COLOR_PANEL_Y + 29, mouseX, mouseY);
        drawColorSlot(graphics, ColorSlot.OUTLINE, colorSlotX(3), COLOR_PANEL_Y + 29, mouseX, mouseY);

        // Swatch and label for the slot being edited, below the slot row.
        int selectedColor = selectedColorRgb();
        graphics.m_280509_(COLOR_PANEL_X + 12, COLOR_PANEL_Y + 58, COLOR_PANEL_X + 34, COLOR_PANEL_Y + 80,
                withAlpha(255, selectedColor));
        graphics.m_280056_(f_96547_, selectedColorSlot.label, COLOR_PANEL_X + 42, COLOR_PANEL_Y + 65, 0xFFE5E7EB, true);

        drawColorPicker(graphics);
        drawHueBar(graphics);

        // Larger preview of the selected color, with light top and left edges and dark bottom and
        // right edges.
        graphics.m_280509_(COLOR_PREVIEW_X, COLOR_PREVIEW_Y,
                COLOR_PREVIEW_X + COLOR_PREVIEW_WIDTH, COLOR_PREVIEW_Y + COLOR_PREVIEW_HEIGHT, withAlpha(255, selectedColor));
        graphics.m_280509_(COLOR_PREVIEW_X, COLOR_PREVIEW_Y,
                COLOR_PREVIEW_X + COLOR_PREVIEW_WIDTH, COLOR_PREVIEW_Y + 1, 0xAAFFFFFF);
        graphics.m_280509_(COLOR_PREVIEW_X, COLOR_PREVIEW_Y + COLOR_PREVIEW_HEIGHT - 1,
                COLOR_PREVIEW_X + COLOR_PREVIEW_WIDTH, COLOR_PREVIEW_Y + COLOR_PREVIEW_HEIGHT, 0xAA000000);
        graphics.m_280509_(COLOR_PREVIEW_X, COLOR_PREVIEW_Y,
                COLOR_PREVIEW_X + 1, COLOR_PREVIEW_Y + COLOR_PREVIEW_HEIGHT, 0xAAFFFFFF);
        graphics.m_280509_(COLOR_PREVIEW_X + COLOR_PREVIEW_WIDTH - 1, COLOR_PREVIEW_Y,
                COLOR_PREVIEW_X + COLOR_PREVIEW_WIDTH, COLOR_PREVIEW_Y + COLOR_PREVIEW_HEIGHT, 0xAA000000);

        graphics.m_280056_(f_96547_, "Hex", HEX_BOX_X, HEX_BOX_Y - 10, 0xFFE5E7EB, true);
        hexEditBox.m_88315_(graphics, mouseX, mouseY, partialTick);

        graphics.m_280056_(f_96547_, "Scheme Key", SCHEME_KEY_BOX_X, SCHEME_KEY_BOX_Y - 10, 0xFFE5E7EB, true);
        schemeKeyEditBox.m_88315_(graphics, mouseX, mouseY, partialTick);

        drawRectButton(graphics, RANDOM_BUTTON_X, COLOR_ACTION_BUTTON_Y, RANDOM_BUTTON_WIDTH, COLOR_ACTION_BUTTON_HEIGHT, Component.m_237113_("Random"),
                isInside(mouseX, mouseY, RANDOM_BUTTON_X, COLOR_ACTION_BUTTON_Y, RANDOM_BUTTON_WIDTH, COLOR_ACTION_BUTTON_HEIGHT), false);
        drawRectButton(graphics, RESET_BUTTON_X, COLOR_ACTION_BUTTON_Y, RESET_BUTTON_WIDTH, COLOR_ACTION_BUTTON_HEIGHT, Component.m_237113_("Reset to Default"),
                isInside(mouseX, mouseY, RESET_BUTTON_X, COLOR_ACTION_BUTTON_Y, RESET_BUTTON_WIDTH, COLOR_ACTION_BUTTON_HEIGHT), false);
    }

    /**
     * A slot button shows as selected for the slot being edited, otherwise with hover shading.
     */
    private void drawColorSlot(GuiGraphics graphics, ColorSlot slot, int x, int y, int mouseX, int mouseY) {
        boolean selected = slot == selectedColorSlot;
        boolean hovered = isInside(mouseX, mouseY, x, y, COLOR_SLOT_WIDTH, COLOR_SLOT_HEIGHT);
        drawRectButton(graphics, x, y, COLOR_SLOT_WIDTH, COLOR_SLOT_HEIGHT, Component.m_237113_(slot.label),
                hovered, selected);
    }

    /**
     * Positions 0 to 3 give x = 20, 80, 140 and 200; each button is 54 wide, so the last ends at
     * 254, inside the panel's right edge at 258.
     */
    private int colorSlotX(int slotPosition) {
        return COLOR_PANEL_X + 12 + slotPosition * (COLOR_SLOT_WIDTH + COLOR_SLOT_GAP);
    }

    /**
     * Paints the saturation-value square for the selected color's hue one pixel at a time:
     * saturation grows left to right and value falls top to bottom, from 1 at row 0 to 0 at row
     * 111. A crosshair then marks the current color, with white arms drawn first and shorter black
     * arms over them.
     */
    private void drawColorPicker(GuiGraphics graphics) {
        float hue = hueFromRgb(selectedColorRgb());
        for (int py = 0; py < COLOR_PICKER_SIZE; py++) {
            float value = 1.0F - py / (float) Math.max(1, COLOR_PICKER_SIZE - 1);
            for (int px = 0; px < COLOR_PICKER_SIZE; px++) {
                float saturation = px / (float) Math.max(1, COLOR_PICKER_SIZE - 1);
                graphics.m_280509_(COLOR_PICKER_X + px, COLOR_PICKER_Y + py,
                        COLOR_PICKER_X + px + 1, COLOR_PICKER_Y + py + 1,
                        withAlpha(255, Mth.m_14169_(hue, saturation, value)));
            }
        }

        graphics.m_280509_(COLOR_PICKER_X - 1, COLOR_PICKER_Y - 1,
                COLOR_PICKER_X + COLOR_PICKER_SIZE + 1, COLOR_PICKER_Y, 0xAAFFFFFF);
        graphics.m_280509_(COLOR_PICKER_X - 1, COLOR_PICKER_Y + COLOR_PICKER_SIZE,
                COLOR_PICKER_X + COLOR_PICKER_SIZE + 1, COLOR_PICKER_Y + COLOR_PICKER_SIZE + 1, 0xAA000000);
        graphics.m_280509_(COLOR_PICKER_X - 1, COLOR_PICKER_Y - 1,
                COLOR_PICKER_X, COLOR_PICKER_Y + COLOR_PICKER_SIZE + 1, 0xAAFFFFFF);
        graphics.m_280509_(COLOR_PICKER_X + COLOR_PICKER_SIZE, COLOR_PICKER_Y - 1,
                COLOR_PICKER_X + COLOR_PICKER_SIZE + 1, COLOR_PICKER_Y + COLOR_PICKER_SIZE + 1, 0xAA000000);

        float[] hsv = hsvFromRgb(selectedColorRgb());
        // The marker position inverts the mapping used by setSelectedColorFromPicker, so after a
        // click the marker lands near the mouse. Example: saturation 0.5 gives 0.5 * 111 = 55.5
        // before Mth.m_14143_, near the middle column.
        int markerX = COLOR_PICKER_X + Mth.m_14045_(Mth.m_14143_(hsv[1] * (COLOR_PICKER_SIZE - 1)), 0, COLOR_PICKER_SIZE - 1);
        int markerY = COLOR_PICKER_Y + Mth.m_14045_(Mth.m_14143_((1.0F - hsv[2]) * (COLOR_PICKER_SIZE - 1)), 0, COLOR_PICKER_SIZE - 1);
        graphics.m_280509_(markerX - 4, markerY, markerX + 5, markerY + 1, 0xFFFFFFFF);
        graphics.m_280509_(markerX, markerY - 4, markerX + 1, markerY + 5, 0xFFFFFFFF);
        graphics.m_280509_(markerX - 3, markerY, markerX + 4, markerY + 1, 0xFF000000);
        graphics.m_280509_(markerX, markerY - 3, markerX + 1, markerY + 4, 0xFF000000);
    }

    /**
     * Draws 204 one-pixel columns with hue running from 0 at the left to 1 at the right, a bevel
     * border, then a marker bar at the selected color's hue.
     */
    private void drawHueBar(GuiGraphics graphics) {
        for (int i = 0; i < HUE_BAR_WIDTH; i++) {
            float hue = i / (float) Math.max(1, HUE_BAR_WIDTH - 1);
            graphics.m_280509_(HUE_BAR_X + i, HUE_BAR_Y, HUE_BAR_X + i + 1, HUE_BAR_Y + HUE_BAR_HEIGHT,
                    withAlpha(255, Mth.m_14169_(hue, 1.0F, 1.0F)));
        }

        graphics.m_280509_(HUE_BAR_X - 1, HUE_BAR_Y - 1, HUE_BAR_X + HUE_BAR_WIDTH + 1, HUE_BAR_Y, 0xAAFFFFFF);
        graphics.m_280509_(HUE_BAR_X - 1, HUE_BAR_Y + HUE_BAR_HEIGHT, HUE_BAR_X + HUE_BAR_WIDTH + 1, HUE_BAR_Y + HUE_BAR_HEIGHT + 1, 0xAA000000);
        graphics.m_280509_(HUE_BAR_X - 1, HUE_BAR_Y - 1, HUE_BAR_X, HUE_BAR_Y + HUE_BAR_HEIGHT + 1, 0xAAFFFFFF);
        graphics.m_280509_(HUE_BAR_X + HUE_BAR_WIDTH, HUE_BAR_Y - 1, HUE_BAR_X + HUE_BAR_WIDTH + 1, HUE_BAR_Y + HUE_BAR_HEIGHT + 1, 0xAA000000);

        // Hue times the full width 204, then given bounds 0 and 203; example: hue 0.5 gives 102
        // pixels from the left edge.
        int markerX = HUE_BAR_X + Mth.m_14045_(Mth.m_14143_(hueFromRgb(selectedColorRgb()) * HUE_BAR_WIDTH), 0, HUE_BAR_WIDTH - 1);
        graphics.m_280509_(markerX - 1, HUE_BAR_Y - 3, markerX + 2, HUE_BAR_Y + HUE_BAR_HEIGHT + 3, 0xFFFFFFFF);
        graphics.m_280509_(markerX, HUE_BAR_Y - 2, markerX + 1, HUE_BAR_Y + HUE_BAR_HEIGHT + 2, 0xFF000000);
    }

    /**
     * Shared button look: selected beats hovered for the background, the border uses the accent
     * color only when selected, and the label is centered horizontally 6 pixels below the top.
     */
    private void drawRectButton(GuiGraphics graphics, int x, int y, int width, int height, Component label,
                                boolean hovered, boolean selected) {
        int background = selected ? 0xE85A789E : hovered ? 0xC84A5266 : 0xB8212633;
        int outline = selected ? withAlpha(255, AttackWheelConfig.get().getAccentColorRgb()) : 0x88FFFFFF;
        graphics.m_280509_(x, y, x + width, y + height, background);
        graphics.m_280509_(x, y, x + width, y + 1, outline);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, outline);
        graphics.m_280509_(x, y, x + 1, y + height, outline);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, outline);
        graphics.m_280653_(f_96547_, label, x + width / 2, y + 6, 0xFFFFFFFF);
    }

    /**
     * Builds the hex box once, with the limit 9 that isValidHexEditText also checks, the character
     * filter, the change callback and the current slot's hex text.
     */
    private void ensureHexEditBox() {
        if (hexEditBox != null) return;

        hexEditBox = new EditBox(f_96547_, HEX_BOX_X, HEX_BOX_Y, HEX_BOX_WIDTH, HEX_BOX_HEIGHT,
                Component.m_237113_("Hex"));
        hexEditBox.m_94199_(9);
        hexEditBox.m_94153_(AttackWheelScreen::isValidHexEditText);
        hexEditBox.m_94151_(this::handleHexChanged);
        syncHexEditBox();
    }

    /**
     * Same setup for the scheme key box, with the limit 72 that isValidSchemeKeyEditText also
     * checks.
     */
    private void ensureSchemeKeyEditBox() {
        if (schemeKeyEditBox != null) return;

        schemeKeyEditBox = new EditBox(f_96547_, SCHEME_KEY_BOX_X, SCHEME_KEY_BOX_Y, SCHEME_KEY_BOX_WIDTH,
                SCHEME_KEY_BOX_HEIGHT, Component.m_237113_("Scheme Key"));
        schemeKeyEditBox.m_94199_(72);
        schemeKeyEditBox.m_94153_(AttackWheelScreen::isValidSchemeKeyEditText);
        schemeKeyEditBox.m_94151_(this::handleSchemeKeyChanged);
        syncSchemeKeyEditBox();
    }

    /**
     * Writes the selected slot's hex string from the config into the box with updatingHexBox
     * raised, so handleHexChanged ignores any change this write causes and the color is not set
     * again from its own text.
     */
    private void syncHexEditBox() {
        ensureHexEditBox();
        updatingHexBox = true;
        hexEditBox.m_94144_(selectedColorHex());
        updatingHexBox = false;
    }

    /**
     * Writes the config's scheme key into its box under the same kind of guard, keeping
     * handleSchemeKeyChanged from applying the key it just read.
     */
    private void syncSchemeKeyEditBox() {
        ensureSchemeKeyEditBox();
        updatingSchemeKeyBox = true;
        schemeKeyEditBox.m_94144_(AttackWheelConfig.get().getColorSchemeKey());
        updatingSchemeKeyBox = false;
    }

    /**
     * Applies typed hex only once it parses to a full six-digit color, and saves it; partial text
     * such as "#12" passes the character filter but gives -1 here and changes nothing.
     */
    private void handleHexChanged(String value) {
        if (updatingHexBox) return;

        int parsedColor = parseHexInput(value, -1);
        if (parsedColor >= 0) {
            setSelectedColorRgb(parsedColor, true);
        }
    }

    /**
     * Each edit tries the whole text as a scheme key; only when AttackWheelConfig accepts it are
     * both boxes rewritten from the config, so rejected text stays in the box as typed.
     */
    private void handleSchemeKeyChanged(String value) {
        if (updatingSchemeKeyBox) return;

        AttackWheelConfig config = AttackWheelConfig.get();
        if (config.applyColorSchemeKey(value, true)) {
            syncHexEditBox();
            syncSchemeKeyEditBox();
        }
    }

    /**
     * Focuses one box and unfocuses the other so keys and characters reach one box at a time;
     * focusSchemeKeyEditBox mirrors this.
     */
    private void focusHexEditBox(boolean selectAll) {
        ensureHexEditBox();
        hexEditBox.m_93692_(true);
        if (schemeKeyEditBox != null) {
            schemeKeyEditBox.m_93692_(false);
        }
        if (selectAll) {
            selectAllHexText();
        }
    }

    private void focusSchemeKeyEditBox(boolean selectAll) {
        ensureSchemeKeyEditBox();
        schemeKeyEditBox.m_93692_(true);
        if (hexEditBox != null) {
            hexEditBox.m_93692_(false);
        }
        if (selectAll) {
            selectAllSchemeKeyText();
        }
    }

    private void selectAllHexText() {
        ensureHexEditBox();
        hexEditBox.m_94201_();
        hexEditBox.m_94208_(0);
    }

    private void selectAllSchemeKeyText() {
        ensureSchemeKeyEditBox();
        schemeKeyEditBox.m_94201_();
        schemeKeyEditBox.m_94208_(0);
    }

    /**
     * Reads the clipboard through f_96541_.f_91068_ and, if it holds a six-digit hex color, saves
     * it to the selected slot and focuses the hex box with its text selected; anything else is
     * ignored.
     */
    private void pasteHexText() {
        if (f_96541_ == null || f_96541_.f_91068_ == null) return;

        String clipboard = f_96541_.f_91068_.m_90876_();
        int parsedColor = parseHexInput(clipboard, -1);
        if (parsedColor < 0) return;

        setSelectedColorRgb(parsedColor, true);
        focusHexEditBox(true);
    }

    /**
     * Clipboard text is offered to the config as a scheme key; on success both boxes are refilled
     * from the config and the scheme key box gets focus, and rejected text changes nothing.
     */
    private void pasteSchemeKeyText() {
        if (f_96541_ == null || f_96541_.f_91068_ == null) return;

        String clipboard = f_96541_.f_91068_.m_90876_();
        AttackWheelConfig config = AttackWheelConfig.get();
        if (config.applyColorSchemeKey(clipboard, true)) {
            syncHexEditBox();
            syncSchemeKeyEditBox();
            focusSchemeKeyEditBox(true);
        }
    }

    /**
     * Maps the selected slot to the matching config getter; selectedColorHex and
     * setSelectedColorRgb use the same slot-to-color pairing, so a new slot needs a case in all
     * three.
     */
    private int selectedColorRgb() {
        AttackWheelConfig config = AttackWheelConfig.get();
        return switch (selectedColorSlot) {
            case PRIMARY -> config.getPrimaryColorRgb();
            case SECONDARY -> config.getSecondaryColorRgb();
            case ACCENT -> config.getAccentColorRgb();
            case OUTLINE -> config.getOutlineColorRgb();
        };
    }

    private String selectedColorHex() {
        AttackWheelConfig config = AttackWheelConfig.get();
        return switch (selectedColorSlot) {
            case PRIMARY -> config.getPrimaryColorHex();
            case SECONDARY -> config.getSecondaryColorHex();
            case ACCENT -> config.getAccentColorHex();
            case OUTLINE -> config.getOutlineColorHex();
        };
    }

    /**
     * Stores the color in the selected slot, saving only when save is true, then refreshes both
     * boxes because the scheme key shown is read back from the config after each color change.
     */
    private void setSelectedColorRgb(int rgb, boolean save) {
        AttackWheelConfig config = AttackWheelConfig.get();
        switch (selectedColorSlot) {
            case PRIMARY -> config.setPrimaryColorRgb(rgb, save);
            case SECONDARY -> config.setSecondaryColorRgb(rgb, save);
            case ACCENT -> config.setAccentColorRgb(rgb, save);
            case OUTLINE -> config.setOutlineColorRgb(rgb, save);
        }
        syncHexEditBox();
        syncSchemeKeyEditBox();
    }

    /**
     * Hue from the mouse's x across the bar, held between 0 and 1, combined with the selected
     * color's current saturation and value. Example: mouseX 122 gives (122 - 20) / 204 = 0.5.
     */
    private void setSelectedColorFromHue(double mouseX, boolean save) {
        float hue = Mth.m_14036_((float) ((mouseX - HUE_BAR_X) / HUE_BAR_WIDTH), 0.0F, 1.0F);
        float[] hsv = hsvFromRgb(selectedColorRgb());
        setSelectedColorRgb(Mth.m_14169_(hue, hsv[1], hsv[2]), save);
    }

    /**
     * Saturation from x and value from y across the 112-pixel square, each divided by 111 so the
     * last pixel reaches 1; the current hue is kept. Example: a press at (20, 88) gives saturation
     * 0 and value 1, and one at (131, 199) gives saturation 1 and value 0.
     */
    private void setSelectedColorFromPicker(double mouseX, double mouseY, boolean save) {
        float[] hsv = hsvFromRgb(selectedColorRgb());
        float saturation = Mth.m_14036_((float) ((mouseX - COLOR_PICKER_X) / (COLOR_PICKER_SIZE - 1)), 0.0F, 1.0F);
        float value = 1.0F - Mth.m_14036_((float) ((mouseY - COLOR_PICKER_Y) / (COLOR_PICKER_SIZE - 1)), 0.0F, 1.0F);
        setSelectedColorRgb(Mth.m_14169_(hsv[0], saturation, value), save);
    }

    /**
     * The two action buttons do not overlap (x 20 to 98 and 104 to 232), so at most one of them
     * takes a press.
     */
    private boolean clickColorActionButton(double mouseX, double mouseY) {
        if (isInside(mouseX, mouseY, RANDOM_BUTTON_X, COLOR_ACTION_BUTTON_Y, RANDOM_BUTTON_WIDTH, COLOR_ACTION_BUTTON_HEIGHT)) {
            randomizeColorScheme();
            return true;
        }
        if (isInside(mouseX, mouseY, RESET_BUTTON_X, COLOR_ACTION_BUTTON_Y, RESET_BUTTON_WIDTH, COLOR_ACTION_BUTTON_HEIGHT)) {
            resetColorScheme();
            return true;
        }
        return false;
    }

    /**
     * Sets all four colors to random 24-bit values, as nextInt's bound 0x1000000 is exclusive,
     * without saving each one, then saves once and refreshes both boxes.
     */
    private void randomizeColorScheme() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        AttackWheelConfig config = AttackWheelConfig.get();
        config.setPrimaryColorRgb(random.nextInt(0x1000000), false);
        config.setSecondaryColorRgb(random.nextInt(0x1000000), false);
        config.setAccentColorRgb(random.nextInt(0x1000000), false);
        config.setOutlineColorRgb(random.nextInt(0x1000000), false);
        config.save();
        syncHexEditBox();
        syncSchemeKeyEditBox();
    }

    /**
     * Same pattern with the config's default colors: four unsaved writes, one save, then both
     * boxes refreshed.
     */
    private void resetColorScheme() {
        AttackWheelConfig config = AttackWheelConfig.get();
        config.setPrimaryColorRgb(AttackWheelConfig.DEFAULT_PRIMARY_COLOR, false);
        config.setSecondaryColorRgb(AttackWheelConfig.DEFAULT_SECONDARY_COLOR, false);
        config.setAccentColorRgb(AttackWheelConfig.DEFAULT_ACCENT_COLOR, false);
        config.setOutlineColorRgb(AttackWheelConfig.DEFAULT_OUTLINE_COLOR, false);
        config.save();
        syncHexEditBox();
        syncSchemeKeyEditBox();
    }

    /**
     * Tests the four slot buttons in the row 29 pixels below the panel top, at the same positions
     * drawColorControls draws them.
     */
    private boolean clickColorSlot(double mouseX, double mouseY) {
        int y = COLOR_PANEL_Y + 29;
        if (clickColorSlot(ColorSlot.PRIMARY, colorSlotX(0), y, mouseX, mouseY)) return true;
        if (clickColorSlot(ColorSlot.SECONDARY, colorSlotX(1), y, mouseX, mouseY)) return true;
        if (clickColorSlot(ColorSlot.ACCENT, colorSlotX(2), y, mouseX, mouseY)) return true;
        return clickColorSlot(ColorSlot.OUTLINE, colorSlotX(3), y, mouseX, mouseY);
    }

    /**
     * On a hit, switches the slot being edited and reloads the hex box; the scheme key box is left
     * alone since no color changed.
     */
    private boolean clickColorSlot(ColorSlot slot, int x, int y, double mouseX, double mouseY) {
        if (!isInside(mouseX, mouseY, x, y, COLOR_SLOT_WIDTH, COLOR_SLOT_HEIGHT)) return false;
        selectedColorSlot = slot;
        syncHexEditBox();
        return true;
    }

    private boolean isInsideHueBar(double mouseX, double mouseY) {
        return isInside(mouseX, mouseY, HUE_BAR_X, HUE_BAR_Y, HUE_BAR_WIDTH, HUE_BAR_HEIGHT);
    }

    private boolean isInsideColorPicker(double mouseX, double mouseY) {
        return isInside(mouseX, mouseY, COLOR_PICKER_X, COLOR_PICKER_Y, COLOR_PICKER_SIZE, COLOR_PICKER_SIZE);
    }

    private boolean isInsideColorPanel(double mouseX, double mouseY) {
        return isInside(mouseX, mouseY, COLOR_PANEL_X, COLOR_PANEL_Y, COLOR_PANEL_WIDTH, COLOR_PANEL_HEIGHT);
    }

    /**
     * Half-open test: the left and top edges count as inside, the right and bottom edges do not.
     * Example: x 8 and width 58 cover mouseX from 8 up to but not including 66.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Accepts six hex digits after trimming spaces and dropping an optional "#", "0x" or "0X"
     * prefix, and returns them as an RGB value; null, any other length or text Integer.parseInt
     * rejects gives fallback. Example: " #1A2b3C " gives 0x1A2B3C, while "0x12345" has five digits
     * and returns fallback. Callers pass -1, which no result masked to 24 bits can equal.
     */
    private static int parseHexInput(String value, int fallback) {
        if (value == null) return fallback;

        String trimmed = value.trim();
        if (trimmed.startsWith("#")) {
            trimmed = trimmed.substring(1);
        } else if (trimmed.startsWith("0x") || trimmed.startsWith("0X")) {
            trimmed = trimmed.substring(2);
        }

        if (trimmed.length() != 6) return fallback;

        try {
            return Integer.parseInt(trimmed, 16) & 0xFFFFFF;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Filter for the hex box: up to 9 characters, each a hex digit, '#', 'x' or 'X', in any order;
     * it lets partial text through and leaves the full check to parseHexInput.
     */
    private static boolean isValidHexEditText(String value) {
        if (value == null || value.length() > 9) return false;

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '#' || c == 'x' || c == 'X' || Character.digit(c, 16) >= 0) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Filter for the scheme key box: up to 72 characters drawn from hex digits, '-' and the
     * letters J, W, P, S and O in either case; whether a whole key is valid is left to
     * AttackWheelConfig.applyColorSchemeKey.
     */
    private static boolean isValidSchemeKeyEditText(String value) {
        if (value == null || value.length() > 72) return false;

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '-'
                    || Character.digit(c, 16) >= 0
                    || c == 'J' || c == 'j'
                    || c == 'W' || c == 'w'
                    || c == 'P' || c == 'p'
                    || c == 'S' || c == 's'
                    || c == 'O' || c == 'o') {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Puts alpha in the top byte over the low 24 bits of rgb, dropping any alpha already in rgb.
     * Example: withAlpha(216, 0x3366CC) gives 0xD83366CC.
     */
    private static int withAlpha(int alpha, int rgb) {
        return ((alpha & 0xFF) << 24) | (rgb & 0xFFFFFF);
    }

    private static int wheelAlpha(boolean clearAttackWheel, int opaqueAlpha, int clearAlpha) {
        return clearAttackWheel ? clearAlpha : opaqueAlpha;
    }

    /**
     * Chooses dark or white text from a weighted brightness of the color that runs from 0 to
     * 255000. Example: yellow 0xFFFF00 scores 255 * 299 + 255 * 587 = 225930, above 150000, so it
     * gets dark text; blue 0x0000FF scores 29070 and gets white.
     */
    private static int readableTextColor(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        int brightness = r * 299 + g * 587 + b * 114;
        return brightness > 150000 ? 0xFF111111 : 0xFFFFFFFF;
    }

    private static float hueFromRgb(int rgb) {
        return hsvFromRgb(rgb)[0];
    }

    /**
     * Converts 24-bit RGB to hue, saturation and value, each from 0 to 1. Near-gray input, where
     * max and min differ by no more than 0.0001, returns hue 0 and saturation 0. Example: 0xFF0080
     * has r 1, g 0 and b about 0.502, so red is max and the raw hue of -0.502 / 6 wraps to about
     * 0.916.
     */
    private static float[] hsvFromRgb(int rgb) {
        float r = ((rgb >> 16) & 0xFF) / 255.0F;
        float g = ((rgb >> 8) & 0xFF) / 255.0F;
        float b = (rgb & 0xFF) / 255.0F;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;

        if (delta <= 0.0001F) {
            return new float[] {0.0F, 0.0F, max};
        }

        float hue;
        // Java's float % keeps the sign of its left operand, so the red branch can go negative;
        // the wrap after the division brings it back into 0 to 1.
        if (max == r) {
            hue = ((g - b) / delta) % 6.0F;
        } else if (max == g) {
            hue = ((b - r) / delta) + 2.0F;
        } else {
            hue = ((r - g) / delta) + 4.0F;
        }
        hue /= 6.0F;
        if (hue < 0.0F) {
            hue += 1.0F;
        }
        return new float[] {hue, max <= 0.0001F ? 0.0F : delta / max, max};
    }

    /**
     * Text scale by move count: 0.78 up to 10 moves, 0.7 up to 14, 0.64 up to 18 and 0.58 beyond.
     */
    private float labelScale(int count) {
        if (count > 18) return 0.58F;
        if (count > 14) return 0.64F;
        if (count > 10) return 0.7F;
        return 0.78F;
    }

    /**
     * Wraps a message to maxWidth, keeps at most maxLines lines and draws each centered on x at
     * 10-unit spacing, all scaled by scale from (x, y).
     */
    private void drawCenteredWrapped(GuiGraphics graphics, Component message, int x, int y, int maxWidth,
                                     int color, float scale, int maxLines) {
        List<FormattedCharSequence> lines = f_96547_.m_92923_(message, maxWidth);
        int visibleLines = Math.min(maxLines, lines.size());
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        for (int i = 0; i < visibleLines; i++) {
            FormattedCharSequence line = lines.get(i);
            graphics.m_280649_(f_96547_, line, -f_96547_.m_92724_(line) / 2, i * 10, color, true);
        }
        graphics.m_280168_().m_85849_();
    }

    /**
     * Maps the mouse to a segment index by distance and angle; points closer than innerRadius or
     * farther than outerRadius give -1. The angle is measured from offset, wrapped into one full
     * turn, then shifted by half a step so each index covers the angles within half a step of its
     * center. Example: 4 moves, offset 0, mouse straight below the center: atan2 gives pi/2, plus
     * pi/4 is 3pi/4, divided by pi/2 is 1.5, so index 1.
     */
    private int findSelected(double mouseX, double mouseY, int centerX, int centerY,
                             int innerRadius, int outerRadius, int count, double offset) {
        if (count == 0) return -1;

        double dx = mouseX - centerX;
        double dy = mouseY - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance < innerRadius || distance > outerRadius) return -1;

        double step = TAU / count;
        double angle = Math.atan2(dy, dx) - offset;
        while (angle < 0.0) angle += TAU;
        angle += step / 2.0;
        while (angle >= TAU) angle -= TAU;

        return Mth.m_14045_((int) (angle / step), 0, count - 1);
    }

    // Draws a ring sector between the two angles; a non-positive inner radius fills it as a pie slice.
    private void fillWedge(GuiGraphics graphics, int centerX, int centerY, int innerRadius,
                           int outerRadius, double startAngle, double endAngle, int color) {
        Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();
        // Alpha below 255 picks ordinary blending; full alpha uses a one-and-zero blend function
        // for both color and alpha, so the drawn color replaces what is beneath it.
        boolean translucent = ((color >>> 24) & 0xFF) < 255;

        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.colorMask(true, true, true, true);
        if (translucent) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        } else {
            RenderSystem.enableBlend();
            RenderSystem.blendFuncSeparate(1, 0, 1, 0);
        }
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // Roughly 96 slices per full turn and never fewer than 4, so short wedges stay smooth;
        // each slice takes its two angles at fractions i/steps and (i+1)/steps between startAngle
        // and endAngle.
        int steps = Math.max(4, Mth.m_14165_(Math.abs(endAngle - startAngle) / TAU * 96.0));
        for (int i = 0; i < steps; i++) {
            double angleA = Mth.m_14139_(i / (double) steps, startAngle, endAngle);
            double angleB = Mth.m_14139_((i + 1) / (double) steps, startAngle, endAngle);
            float outerAx = centerX + (float) Math.cos(angleA) * outerRadius;
            float outerAy = centerY + (float) Math.sin(angleA) * outerRadius;
            float outerBx = centerX + (float) Math.cos(angleB) * outerRadius;
            float outerBy = centerY + (float) Math.sin(angleB) * outerRadius;

            // A zero or negative inner radius gives one triangle from the center per slice;
            // otherwise two triangles per slice cover the quad between the inner and outer arcs,
            // sharing the innerA to outerB diagonal.
            if (innerRadius <= 0) {
                vertex(buffer, matrix, centerX, centerY, color);
                vertex(buffer, matrix, outerAx, outerAy, color);
                vertex(buffer, matrix, outerBx, outerBy, color);
            } else {
                float innerAx = centerX + (float) Math.cos(angleA) * innerRadius;
                float innerAy = centerY + (float) Math.sin(angleA) * innerRadius;
                float innerBx = centerX + (float) Math.cos(angleB) * innerRadius;
                float innerBy = centerY + (float) Math.sin(angleB) * innerRadius;
                vertex(buffer, matrix, innerAx, innerAy, color);
                vertex(buffer, matrix, outerAx, outerAy, color);
                vertex(buffer, matrix, outerBx, outerBy, color);
                vertex(buffer, matrix, innerAx, innerAy, color);
                vertex(buffer, matrix, outerBx, outerBy, color);
                vertex(buffer, matrix, innerBx, innerBy, color);
            }
        }
        // Sends the built triangles through BufferUploader, then sets the blend function back to
        // default and turns blending off so the state chosen above does not carry into later
        // drawing.
        BufferUploader.m_231202_(buffer.m_231175_());
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
    }

    /**
     * Adds one vertex at (x, y, 0) through the pose matrix, with the ARGB color split into 0-to-1
     * floats. Example: 0xD83366CC gives red 0.2, green 0.4, blue 0.8 and alpha about 0.847.
     */
    private void vertex(BufferBuilder buffer, Matrix4f matrix, float x, float y, int color) {
        buffer.m_252986_(matrix, x, y, 0.0F)
                .m_85950_((color >> 16 & 0xFF) / 255F, (color >> 8 & 0xFF) / 255F,
                        (color & 0xFF) / 255F, ((color >> 24) & 0xFF) / 255F)
                .m_5752_();
    }

    /**
     * Every path returns true, so no press falls through. Checks run in priority order: the
     * matchesPickBlockMouse button clears queued moves, the Colors button toggles the panel, panel
     * presses go to its controls, a right press on the center or title switches views, a left
     * press on a combo button uses that combo and closes, and otherwise a left press on a segment
     * uses its move and a right press toggles its favorite. Hover indices come from the last
     * render.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (matchesPickBlockMouse(button)) {
            pendingDoubleClickMove = null;
            AttackWheelClient.clearQueueFromWheel();
            return true;
        }

        if (button == 0 && isInside(mouseX, mouseY, COLOR_BUTTON_X, COLOR_BUTTON_Y, COLOR_BUTTON_WIDTH, COLOR_BUTTON_HEIGHT)) {
            if (colorPanelOpen) {
                closeColorPanel();
            } else {
                // Opening the panel refreshes the hex text for the current slot but leaves both
                // boxes unfocused, so keys still go to the game until a box is clicked.
                colorPanelOpen = true;
                ensureHexEditBox();
                syncHexEditBox();
                hexEditBox.m_93692_(false);
                if (schemeKeyEditBox != null) {
                    schemeKeyEditBox.m_93692_(false);
                }
            }
            return true;
        }

        // With the panel open, a left press is offered to the action buttons, slot buttons,
        // picker, hue bar and then the two boxes; a press elsewhere inside the panel is swallowed
        // so it cannot select a segment behind it, and presses outside the panel fall through to
        // the wheel checks below.
        if (colorPanelOpen && button == 0) {
            ensureHexEditBox();
            ensureSchemeKeyEditBox();
            if (clickColorActionButton(mouseX, mouseY)) {
                hexEditBox.m_93692_(false);
                schemeKeyEditBox.m_93692_(false);
                return true;
            }
            if (clickColorSlot(mouseX, mouseY)) {
                hexEditBox.m_93692_(false);
                schemeKeyEditBox.m_93692_(false);
                return true;
            }
            // Starts a drag and applies the color at once without saving; the save happens on
            // release.
            if (isInsideColorPicker(mouseX, mouseY)) {
                draggingColorPicker = true;
                setSelectedColorFromPicker(mouseX, mouseY, false);
                hexEditBox.m_93692_(false);
                schemeKeyEditBox.m_93692_(false);
                return true;
            }
            if (isInsideHueBar(mouseX, mouseY)) {
                draggingHue = true;
                setSelectedColorFromHue(mouseX, false);
                hexEditBox.m_93692_(false);
                schemeKeyEditBox.m_93692_(false);
                return true;
            }
            // A box that takes the press gets focus with all its text selected, and the other box
            // loses focus.
            if (hexEditBox.m_6375_(mouseX, mouseY, button)) {
                focusHexEditBox(true);
                return true;
            }
            if (schemeKeyEditBox.m_6375_(mouseX, mouseY, button)) {
                focusSchemeKeyEditBox(true);
                return true;
            }
            if (isInsideColorPanel(mouseX, mouseY)) {
                hexEditBox.m_93692_(false);
                schemeKeyEditBox.m_93692_(false);
                return true;
            }
        }

        // Checked before the segment cases because the center area reaches 8 pixels into the band;
        // selectedIndex is reset since it refers to the list before the switch.
        if (button == 1 && isCenterClicked(mouseX, mouseY)) {
            toggleWheelView();
            refreshCurrentState();
            selectedIndex = -1;
            return true;
        }

        // Combo buttons sit on top of segments, so this is tested first and a press on one uses
        // the combo rather than the segment's move.
        if (button == 0 && comboButtonIndex >= 0 && comboButtonIndex < currentState.moves().size()) {
            AttackWheelClient.useComboMove(currentState.moves().get(comboButtonIndex));
            m_7379_();
            return true;
        }

        if (selectedIndex >= 0 && selectedIndex < currentState.moves().size()) {
            AttackWheelMoves.WheelMove move = currentState.moves().get(selectedIndex);
            if (button == 0) {
                return useClickedMove(move);
            }
            // A right press toggles the move's favorite by its key; the wheel stays open and the
            // rebuilt list can change the angle offset.
            if (button == 1) {
                AttackWheelFavorites.toggle(move.favoriteKey());
                refreshCurrentState();
                return true;
            }
        }
        return true;
    }

    /**
     * While a picker or hue drag is active with the left button, follows the mouse without saving;
     * always returns true.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (colorPanelOpen && draggingColorPicker && button == 0) {
            setSelectedColorFromPicker(mouseX, mouseY, false);
            return true;
        }
        if (colorPanelOpen && draggingHue && button == 0) {
            setSelectedColorFromHue(mouseX, false);
            return true;
        }
        return true;
    }

    /**
     * Three cases: a manual-hold move starts now and runs until the left button is released; a
     * move without double-click repeat is used and closes the wheel; a repeatable move is used on
     * the first click and opens a DOUBLE_CLICK_CLOSE_TICKS window in which a second click on the
     * same move uses it again and closes. Example: a first click at openTicks 10 sets the close
     * tick to 17; a second click at tick 15 repeats and closes, while no click lets the tick
     * handler close at 17.
     */
    private boolean useClickedMove(AttackWheelMoves.WheelMove move) {
        if (AttackWheelMoves.isManualHoldMove(move)) {
            pendingDoubleClickMove = null;
            manualHoldMoveActive = true;
            // Only a left press reaches this method, so the release handler waits for button 0.
            manualHoldButton = 0;
            AttackWheelClient.useManualHeldMove(move);
            return true;
        }

        if (!move.repeatOnDoubleClick()) {
            pendingDoubleClickMove = null;
            AttackWheelClient.useMove(move);
            m_7379_();
            return true;
        }

        // A click on a different move inside the window fails the key match and falls through,
        // which replaces the pending move and restarts the window.
        if (pendingDoubleClickMove != null && isSameMove(pendingDoubleClickMove, move) && openTicks < pendingDoubleClickCloseTick) {
            pendingDoubleClickMove = null;
            AttackWheelClient.useMove(move);
            m_7379_();
            return true;
        }

        pendingDoubleClickMove = move;
        pendingDoubleClickCloseTick = openTicks + DOUBLE_CLICK_CLOSE_TICKS;
        AttackWheelClient.useMove(move);
        return true;
    }

    /**
     * Moves count as the same when their favorite keys are equal.
     */
    private boolean isSameMove(AttackWheelMoves.WheelMove first, AttackWheelMoves.WheelMove second) {
        return first != null && second != null && first.favoriteKey().equals(second.favoriteKey());
    }

    private boolean isTitleClicked(double mouseX, double mouseY) {
        return mouseX >= titleLeft && mouseX <= titleRight && mouseY >= titleTop && mouseY <= titleBottom;
    }

    /**
     * A circle of radius max(36, inner + 8) around the last drawn center, or the title box.
     * Example: inner 40 gives 48 and inner 20 gives 36.
     */
    private boolean isCenterClicked(double mouseX, double mouseY) {
        int centerClickRadius = Math.max(36, wheelInnerRadius + 8);
        double dx = mouseX - wheelCenterX;
        double dy = mouseY - wheelCenterY;
        return dx * dx + dy * dy <= centerClickRadius * centerClickRadius || isTitleClicked(mouseX, mouseY);
    }

    /**
     * Maps the configured first wheel to a view; DEFAULT maps to AUTO.
     */
    private AttackWheelMoves.WheelView initialWheelView() {
        return switch (AttackWheelConfig.get().getWheelShownFirst()) {
            case STAND_WHEEL -> AttackWheelMoves.WheelView.STAND;
            case SPEC_WHEEL -> AttackWheelMoves.WheelView.SPEC;
            case DEFAULT -> AttackWheelMoves.WheelView.AUTO;
        };
    }

    /**
     * Switches to SPEC when the current list comes from STAND or the view is STAND, and to STAND
     * in every other case, including AUTO with neither source.
     */
    private void toggleWheelView() {
        if (currentState.source() == AttackWheelMoves.MoveSource.STAND ||
                wheelView == AttackWheelMoves.WheelView.STAND) {
            wheelView = AttackWheelMoves.WheelView.SPEC;
        } else if (currentState.source() == AttackWheelMoves.MoveSource.SPEC ||
                wheelView == AttackWheelMoves.WheelView.SPEC) {
            wheelView = AttackWheelMoves.WheelView.STAND;
        } else {
            wheelView = AttackWheelMoves.WheelView.STAND;
        }
    }

    /**
     * With the panel open, Escape goes to closeColorPanel and a focused box takes every key: Enter
     * saves the config and unfocuses it, the select-all check selects its text, the paste check
     * runs the paste method for that box, and any other key goes to the box. Otherwise the
     * matchesPickBlockKey key clears the queue, Escape closes the wheel and the wheel key is
     * consumed; any other key is passed to the game as pressed and false is returned.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (colorPanelOpen) {
            ensureHexEditBox();
            ensureSchemeKeyEditBox();
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeColorPanel();
                return true;
            }

            if (hexEditBox.m_93696_()) {
                if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                    AttackWheelConfig.get().save();
                    hexEditBox.m_93692_(false);
                    return true;
                }
                if (Screen.m_96634_(keyCode)) {
                    selectAllHexText();
                    return true;
                }
                if (Screen.m_96630_(keyCode)) {
                    // Pasting goes through pasteHexText, which applies only a complete six-digit
                    // color.
                    pasteHexText();
                    return true;
                }
                hexEditBox.m_7933_(keyCode, scanCode, modifiers);
                return true;
            }
            if (schemeKeyEditBox.m_93696_()) {
                if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                    AttackWheelConfig.get().save();
                    schemeKeyEditBox.m_93692_(false);
                    return true;
                }
                if (Screen.m_96634_(keyCode)) {
                    selectAllSchemeKeyText();
                    return true;
                }
                if (Screen.m_96630_(keyCode)) {
                    pasteSchemeKeyText();
                    return true;
                }
                schemeKeyEditBox.m_7933_(keyCode, scanCode, modifiers);
                return true;
            }
        }
        if (matchesPickBlockKey(keyCode, scanCode)) {
            pendingDoubleClickMove = null;
            AttackWheelClient.clearQueueFromWheel();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        if (AttackWheelClient.matchesWheelKey(keyCode, scanCode)) {
            // In TOGGLE mode the wheel key closes the wheel only once openTicks exceeds 1, so a
            // press seen in the first two ticks is consumed without closing.
            if (AttackWheelConfig.get().getInputMode() == AttackWheelConfig.InputMode.TOGGLE && openTicks > 1) {
                m_7379_();
            }
            return true;
        }
        passKeyToGame(keyCode, scanCode, true);
        return false;
    }

    /**
     * In HOLD mode, releasing the wheel key closes the wheel unless the color panel is open or a
     * manual held move runs; every other release is passed to the game so the key's mapping is
     * marked released.
     */
    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        if (AttackWheelConfig.get().getInputMode() == AttackWheelConfig.InputMode.HOLD &&
                !colorPanelOpen &&
                !manualHoldMoveActive &&
                AttackWheelClient.matchesWheelKey(keyCode, scanCode)) {
            m_7379_();
            return true;
        }

        passKeyToGame(keyCode, scanCode, false);
        return false;
    }

    /**
     * Characters go only to a focused box while the panel is open; otherwise false is returned.
     */
    @Override
    public boolean m_5534_(char chr, int modifiers) {
        if (colorPanelOpen && hexEditBox != null && hexEditBox.m_93696_()) {
            hexEditBox.m_5534_(chr, modifiers);
            return true;
        }
        if (colorPanelOpen && schemeKeyEditBox != null && schemeKeyEditBox.m_93696_()) {
            schemeKeyEditBox.m_5534_(chr, modifiers);
            return true;
        }
        return false;
    }

    /**
     * In order: releasing the button that started a manual held move stops it and closes the
     * wheel; a left release ending a picker or hue drag saves the config once; in HOLD mode,
     * releasing the wheel's mouse button closes the wheel unless the panel is open or a held move
     * runs. All paths return true.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (manualHoldMoveActive && button == manualHoldButton) {
            manualHoldMoveActive = false;
            manualHoldButton = -1;
            AttackWheelClient.stopManualHeldMove();
            m_7379_();
            return true;
        }
        if ((draggingHue || draggingColorPicker) && button == 0) {
            draggingHue = false;
            draggingColorPicker = false;
            AttackWheelConfig.get().save();
            return true;
        }
        if (AttackWheelConfig.get().getInputMode() == AttackWheelConfig.InputMode.HOLD &&
                !colorPanelOpen &&
                !manualHoldMoveActive &&
                AttackWheelClient.matchesWheelMouse(button)) {
            m_7379_();
            return true;
        }
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6913_() {
        return true;
    }

    /**
     * Stops any manual held move and resets passthrough movement tracking before deferring to the
     * superclass; each close in this class goes through here.
     */
    @Override
    public void m_7379_() {
        AttackWheelClient.stopManualHeldMove();
        AttackWheelClient.resetPassthroughMovementTracking();
        super.m_7379_();
    }

    // Mirrors the physical state of the movement keys so the player keeps moving while the wheel is open.
    private void refreshPassthroughKeys() {
        if (f_96541_ == null) return;

        // Each of the seven mappings on f_96541_.f_91066_ is refreshed against the same window
        // handle.
        long window = f_96541_.m_91268_().m_85439_();
        refreshKey(f_96541_.f_91066_.f_92085_, window);
        refreshKey(f_96541_.f_91066_.f_92087_, window);
        refreshKey(f_96541_.f_91066_.f_92086_, window);
        refreshKey(f_96541_.f_91066_.f_92088_, window);
        refreshKey(f_96541_.f_91066_.f_92089_, window);
        refreshKey(f_96541_.f_91066_.f_92091_, window);
        refreshKey(f_96541_.f_91066_.f_92090_, window);
    }

    /**
     * Skips null mappings, those for which m_90862_ returns true, the key InputConstants.f_84822_
     * and keys whose type is not KEYSYM; the rest get their state from a query of the window for
     * their key code.
     */
    private void refreshKey(KeyMapping mapping, long window) {
        if (mapping == null || mapping.m_90862_()) return;

        InputConstants.Key key = InputConstants.m_84851_(mapping.m_90865_());
        if (key == InputConstants.f_84822_ || key.m_84868_() != InputConstants.Type.KEYSYM) return;

        KeyMapping.m_90837_(key, InputConstants.m_84830_(window, key.m_84873_()));
    }

    /**
     * Forwards one key event as a press or release to KeyMapping, and a press also goes through
     * KeyMapping.m_90835_; a key code of -1 is ignored.
     */
    private void passKeyToGame(int keyCode, int scanCode, boolean pressed) {
        if (keyCode == -1) return;

        InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
        KeyMapping.m_90837_(key, pressed);
        if (pressed) {
            KeyMapping.m_90835_(key);
        }
    }

    /**
     * Closes the panel, ends any drag and unfocuses both boxes, then lets a HOLD-mode wheel close
     * if its key was let go while the panel was open, since the release handlers ignore that key
     * while the panel shows.
     */
    private void closeColorPanel() {
        colorPanelOpen = false;
        draggingHue = false;
        draggingColorPicker = false;
        if (hexEditBox != null) {
            hexEditBox.m_93692_(false);
        }
        if (schemeKeyEditBox != null) {
            schemeKeyEditBox.m_93692_(false);
        }
        maybeCloseReleasedHoldWheel();
    }

    /**
     * In HOLD mode, closes the wheel when the wheel key is no longer held and no manual held move
     * runs.
     */
    private void maybeCloseReleasedHoldWheel() {
        if (AttackWheelConfig.get().getInputMode() == AttackWheelConfig.InputMode.HOLD &&
                !AttackWheelClient.isWheelKeyPhysicallyDown() &&
                !manualHoldMoveActive) {
            m_7379_();
        }
    }

    /**
     * Key and mouse checks against the mapping f_92097_; false when f_96541_ or its f_91066_ is
     * null.
     */
    private boolean matchesPickBlockKey(int keyCode, int scanCode) {
        return f_96541_ != null &&
                f_96541_.f_91066_ != null &&
                f_96541_.f_91066_.f_92097_.m_90832_(keyCode, scanCode);
    }

    private boolean matchesPickBlockMouse(int button) {
        return f_96541_ != null &&
                f_96541_.f_91066_ != null &&
                f_96541_.f_91066_.f_92097_.m_90830_(button);
    }

    /**
     * Which color the panel edits; label is the text on the slot button and beside the swatch.
     * Button positions come from the calls in drawColorControls and clickColorSlot, not from the
     * enum order.
     */
    private enum ColorSlot {
        PRIMARY("Primary"),
        SECONDARY("Secondary"),
        ACCENT("Accent"),
        OUTLINE("Outline");

        private final String label;

        ColorSlot(String label) {
            this.label = label;
        }
    }
}
