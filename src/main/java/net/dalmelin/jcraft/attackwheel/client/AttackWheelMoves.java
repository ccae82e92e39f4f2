/*
 * Builds the move list that the attack wheel shows for the local player. The moves come from the
 * summoned stand, from a cached preview stand made from the equipped stand type, or from the
 * player's spec. collect picks one of these sources by view. collectFromAttacker then walks the
 * source's move map in DISPLAY_ORDER and turns each entry and its crouching and aerial variants
 * into a WheelMove, which carries a favorite key, an input label and a combo step count. Stand
 * lists may then be adjusted through JCraftAdditionsCompat, and favorites are sorted to the front.
 */
package net.dalmelin.jcraft.attackwheel.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.dalmelin.jcraft.api.attack.IAttacker;
import net.dalmelin.jcraft.api.attack.MoveMap;
import net.dalmelin.jcraft.api.attack.enums.MoveClass;
import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.api.attack.moves.AbstractMove;
import net.dalmelin.jcraft.api.spec.JSpec;
import net.dalmelin.jcraft.api.stand.StandEntity;
import net.dalmelin.jcraft.api.stand.StandType;
import net.dalmelin.jcraft.client.JCraftClient;
import net.dalmelin.jcraft.client.util.TrackedKeyBinding;
import net.dalmelin.jcraft.common.util.JUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class AttackWheelMoves {
    /**
     * Order in which input types are walked, and so the order of moves inside the favorite and
     * non-favorite groups. STAND_SUMMON is not in the list, so moves under it are never collected.
     */
    private static final List<MoveInputType> DISPLAY_ORDER = List.of(
            MoveInputType.LIGHT,
            MoveInputType.HEAVY,
            MoveInputType.BARRAGE,
            MoveInputType.UTILITY,
            MoveInputType.SPECIAL1,
            MoveInputType.SPECIAL2,
            MoveInputType.SPECIAL3,
            MoveInputType.ULTIMATE,
            MoveInputType.TOSS
    );

    /**
     * Preview cache. It is reused only while the stand type and the level are the same objects
     * (compared with ==) as when the preview was built.
     */
    private static StandType previewStandType;
    private static Object previewStandLevel;
    private static StandEntity<?, ?> previewStand;

    private AttackWheelMoves() {
    }

    /**
     * AUTO prefers a summoned stand that allows move handling, then the preview stand, then the
     * spec.
     */
    public static WheelState collect(LocalPlayer player) {
        return collect(player, WheelView.AUTO);
    }

    /**
     * STAND and SPEC views return an empty state that keeps that view's title and source when the
     * attacker is missing. AUTO falls back to the generic no-moves state with source NONE.
     */
    public static WheelState collect(LocalPlayer player, WheelView view) {
        if (player == null) return WheelState.empty();

        StandEntity<?, ?> activeStand = JUtils.getStand(player);
        // The preview is built or fetched only when no stand is summoned.
        StandEntity<?, ?> displayedStand = activeStand != null ? activeStand : previewStand(player);
        JSpec spec = JUtils.getSpec(player);
        if (view == WheelView.STAND) {
            return displayedStand != null
                    ? collectFromAttacker(Component.m_237115_("screen.jcraft_attack_wheel.stand_moves"), displayedStand, MoveSource.STAND)
                    : WheelState.empty(Component.m_237115_("screen.jcraft_attack_wheel.stand_moves"), MoveSource.STAND);
        }

        if (view == WheelView.SPEC) {
            return spec != null
                    ? collectFromAttacker(Component.m_237115_("screen.jcraft_attack_wheel.spec_moves"), spec, MoveSource.SPEC)
                    : WheelState.empty(Component.m_237115_("screen.jcraft_attack_wheel.spec_moves"), MoveSource.SPEC);
        }

        // A summoned stand that refuses move handling is not shown. Because the next check needs
        // activeStand to be null, AUTO then goes on to the spec, or to the empty state.
        if (activeStand != null && activeStand.allowMoveHandling()) {
            return collectFromAttacker(Component.m_237115_("screen.jcraft_attack_wheel.stand_moves"), activeStand, MoveSource.STAND);
        }

        if (activeStand == null && displayedStand != null) {
            return collectFromAttacker(Component.m_237115_("screen.jcraft_attack_wheel.stand_moves"), displayedStand, MoveSource.STAND);
        }

        if (spec != null) {
            return collectFromAttacker(Component.m_237115_("screen.jcraft_attack_wheel.spec_moves"), spec, MoveSource.SPEC);
        }

        return WheelState.empty();
    }

    /**
     * If the reflective none-check fails, any non-null equipped type counts as having a stand.
     */
    public static boolean hasStand(LocalPlayer player) {
        if (player == null) return false;
        if (JUtils.getStand(player) != null) return true;

        StandType equippedStandType = equippedStandType(player);
        return !isNoStandType(equippedStandType);
    }

    public static boolean hasSpec(LocalPlayer player) {
        return player != null && JUtils.getSpec(player) != null;
    }

    /**
     * Returns the cached preview when type and level match. Otherwise it creates a new entity in
     * the player's level. A missing type, a null level, or a creation error clears the cache and
     * returns null, so the next call tries to create the preview again.
     */
    @Nullable
    private static StandEntity<?, ?> previewStand(LocalPlayer player) {
        StandType standType = equippedStandType(player);
        if (isNoStandType(standType) || player.m_9236_() == null) {
            clearPreviewStand();
            return null;
        }

        Level level = player.m_9236_();
        if (previewStand != null && previewStandType == standType && previewStandLevel == level) {
            return previewStand;
        }

        try {
            StandEntity<?, ?> preview = standType.createEntity(player.m_9236_());
            previewStandType = standType;
            previewStandLevel = level;
            previewStand = preview;
            return preview;
        } catch (RuntimeException | LinkageError ignored) {
            clearPreviewStand();
            return null;
        }
    }

    /**
     * Reads the stand component and then its type by reflection. A missing class or method, a null
     * component, a result that is not a StandType, or any thrown error all give null.
     */
    @Nullable
    private static StandType equippedStandType(LocalPlayer player) {
        if (player == null) return null;

        try {
            Class<?> platformUtils = Class.forName("net.dalmelin.jcraft.platform.JComponentPlatformUtils");
            Object standComponent = platformUtils.getMethod("getStandComponent", LivingEntity.class).invoke(null, player);
            if (standComponent == null) return null;

            Class<?> commonStandComponent = Class.forName("net.dalmelin.jcraft.api.component.living.CommonStandComponent");
            Object standType = commonStandComponent.getMethod("getType").invoke(standComponent);
            return standType instanceof StandType ? (StandType) standType : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * null counts as no stand. A non-Boolean result from isNone reads as false, and so does a
     * failed call, which treats the type as a real stand.
     */
    private static boolean isNoStandType(@Nullable StandType standType) {
        if (standType == null) return true;

        try {
            Class<?> standTypeUtil = Class.forName("net.dalmelin.jcraft.api.stand.StandTypeUtil");
            Object result = standTypeUtil.getMethod("isNone", StandType.class).invoke(null, standType);
            return result instanceof Boolean && (Boolean) result;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    private static void clearPreviewStand() {
        previewStandType = null;
        previewStandLevel = null;
        previewStand = null;
    }

    /**
     * The source prefix joins the source name and the attacker's runtime class, e.g. "STAND|"
     * followed by the class name. Every favorite key for this attacker starts with it, so the same
     * move class under different attackers gets separate favorites.
     */
    private static WheelState collectFromAttacker(Component title, IAttacker attacker, MoveSource source) {
        MoveMap moves = attacker.getMoveMap();
        List<WheelMove> results = new ArrayList<>();
        String sourcePrefix = source.name() + "|" + attacker.getClass().getName();

        for (MoveInputType inputType : DISPLAY_ORDER) {
            MoveClass moveClass = inputType.getMoveClass();
            // Input types that map to no move class contribute nothing.
            if (moveClass == null) continue;

            Collection<MoveMap.Entry> entries = moves.getEntries(moveClass);
            if (entries.isEmpty()) continue;

            // This set is reset for each input type and compares moves by identity. A move reached
            // through several entries or variants of one input is added once, but the same move
            // can appear again under another input type.
            Set<AbstractMove> seenMoves = Collections.newSetFromMap(new IdentityHashMap<>());
            for (MoveMap.Entry entry : entries) {
                addMove(results, seenMoves, source, sourcePrefix, inputType, entry, false, false);
                MoveMap.Entry crouching = entry.getCrouchingVariant();
                addMove(results, seenMoves, source, sourcePrefix, inputType, crouching, true, false);
                MoveMap.Entry aerial = entry.getAerialVariant();
                addMove(results, seenMoves, source, sourcePrefix, inputType, aerial, false, true);
                // Crouch-then-air and air-then-crouch are both labelled crouch + air. The identity
                // set keeps a move reached both ways from being listed twice.
                if (crouching != null) {
                    addMove(results, seenMoves, source, sourcePrefix, inputType, crouching.getAerialVariant(), true, true);
                }
                if (aerial != null) {
                    addMove(results, seenMoves, source, sourcePrefix, inputType, aerial.getCrouchingVariant(), true, true);
                }
            }
        }

        // Timestop handling runs before the sort, so a favorited timestop entry is still moved to
        // the front.
        if (source == MoveSource.STAND && attacker instanceof StandEntity<?, ?> stand) {
            applyJCraftAdditionsStarPlatinumTimestop(results, sourcePrefix, stand);
        }

        // Stable sort: favorites first, preserving declared order within each group.
        results.sort(Comparator.comparing(WheelMove::favorite).reversed());
        // List.copyOf gives the wheel an unmodifiable list.
        return new WheelState(title, List.copyOf(results), source);
    }

    /**
     * Skips missing variants and null moves. It also skips a move already seen for this input
     * type, because add returns false for a repeat.
     */
    private static void addMove(List<WheelMove> results, Set<AbstractMove> seenMoves, MoveSource source, String sourcePrefix, MoveInputType inputType, @Nullable MoveMap.Entry entry, boolean crouchingVariant, boolean aerialVariant) {
        if (entry == null) return;
        AbstractMove move = entry.getMove();
        if (move == null || !seenMoves.add(move)) return;

        results.add(createMove(source, sourcePrefix, inputType, move, crouchingVariant, aerialVariant));
    }

    /**
     * A null or blank move name falls back to a key built from the input type, e.g. HEAVY gives
     * "move.jcraft_attack_wheel.heavy". The favorite key is built from the resolved name, so a
     * fallback name is part of the key.
     */
    private static WheelMove createMove(MoveSource source, String sourcePrefix, MoveInputType inputType, AbstractMove move, boolean crouchingVariant, boolean aerialVariant) {
        Component name = move.getName();
        if (name == null || name.getString().isBlank()) {
            name = Component.m_237115_("move.jcraft_attack_wheel." + inputType.name().toLowerCase(Locale.ROOT));
        }

        String favoriteKey = favoriteKey(sourcePrefix, inputType, move, name, crouchingVariant, aerialVariant);
        return new WheelMove(
                source,
                inputType,
                name,
                inputLabel(inputType, crouchingVariant, aerialVariant),
                crouchingVariant,
                aerialVariant,
                favoriteKey,
                AttackWheelFavorites.isFavorite(favoriteKey),
                shouldRepeatOnDoubleClick(inputType, crouchingVariant, aerialVariant),
                comboSteps(move)
        );
    }

    /**
     * In inverted mode, base ultimate inhale moves are first moved to crouch. Then, unless an
     * entry already looks like a timestop, a synthetic entry is added: on crouch + ultimate
     * normally, or on the base ultimate when inverted. It has one combo step and no double-click
     * repeat.
     */
    private static void applyJCraftAdditionsStarPlatinumTimestop(List<WheelMove> results, String sourcePrefix, StandEntity<?, ?> stand) {
        if (!JCraftAdditionsCompat.hasStarPlatinumTimestop(stand)) return;

        boolean inverted = JCraftAdditionsCompat.isStarPlatinumTimestopInverted();
        if (inverted) {
            moveInhaleToCrouchingUltimate(results);
        }

        if (containsTimestopMove(results)) return;

        // Timestop sits on crouch + ultimate unless the controls are inverted.
        boolean crouchingTimestop = !inverted;
        String key = sourcePrefix + "|" + MoveInputType.ULTIMATE.name() + "|" + (crouchingTimestop ? "crouch" : "base") + "|jcraft_additions|star_platinum_timestop";
        WheelMove timestop = new WheelMove(
                MoveSource.STAND,
                MoveInputType.ULTIMATE,
                Component.m_237115_("move.jcraft_attack_wheel.timestop"),
                inputLabel(MoveInputType.ULTIMATE, crouchingTimestop, false),
                crouchingTimestop,
                false,
                key,
                AttackWheelFavorites.isFavorite(key),
                false,
                1
        );

        // Inserts right after the last ULTIMATE entry. For example, with ultimates at indexes 5
        // and 6 and TOSS at 7, it goes in at 7, ahead of TOSS. With no ULTIMATE entry it is
        // appended at the end.
        int insertIndex = results.size();
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).inputType() == MoveInputType.ULTIMATE) {
                insertIndex = i + 1;
                break;
            }
        }
        results.add(insertIndex, timestop);
    }

    private static boolean containsTimestopMove(List<WheelMove> results) {
        for (WheelMove move : results) {
            if (isTimestopMove(move)) return true;
        }
        return false;
    }

    /**
     * Spaces are removed from the name before matching, so a name like "Time Stop" matches. The
     * key is checked too, which also catches the synthetic key ending in "star_platinum_timestop".
     */
    private static boolean isTimestopMove(WheelMove move) {
        String name = move.name().getString().replace(" ", "").toLowerCase(Locale.ROOT);
        String key = move.favoriteKey().toLowerCase(Locale.ROOT);
        return name.contains("timestop") || key.contains("timestop");
    }

    /**
     * Only base, non-aerial ULTIMATE entries matching "inhale" are rewritten. The "|base|" part of
     * the key becomes "|crouch|" and favorite status is looked up again, so a favorite saved under
     * the base key does not carry over.
     */
    private static void moveInhaleToCrouchingUltimate(List<WheelMove> results) {
        for (int i = 0; i < results.size(); i++) {
            WheelMove move = results.get(i);
            if (move.inputType() != MoveInputType.ULTIMATE || move.crouchingVariant() || move.aerialVariant()) continue;
            if (!isInhaleMove(move)) continue;

            String key = move.favoriteKey().replace("|base|", "|crouch|");
            results.set(i, new WheelMove(
                    move.source(),
                    move.inputType(),
                    move.name(),
                    inputLabel(move.inputType(), true, false),
                    true,
                    false,
                    key,
                    AttackWheelFavorites.isFavorite(key),
                    false,
                    move.comboSteps()
            ));
        }
    }

    /**
     * Matches "inhale" anywhere in the lowercased name or favorite key.
     */
    private static boolean isInhaleMove(WheelMove move) {
        String name = move.name().getString().toLowerCase(Locale.ROOT);
        String key = move.favoriteKey().toLowerCase(Locale.ROOT);
        return (name + "|" + key).contains("inhale");
    }

    /**
     * Only the plain light input repeats on double-click.
     */
    private static boolean shouldRepeatOnDoubleClick(MoveInputType inputType, boolean crouchingVariant, boolean aerialVariant) {
        return inputType == MoveInputType.LIGHT && !crouchingVariant && !aerialVariant;
    }

    /**
     * True only for a plain LIGHT move whose followup chain has at least two steps and that is not
     * a manual-hold move.
     */
    public static boolean hasComboButton(WheelMove move) {
        return move != null
                && move.inputType() == MoveInputType.LIGHT
                && !move.crouchingVariant()
                && !move.aerialVariant()
                && move.comboSteps() > 1
                && !isManualHoldMove(move);
    }

    /**
     * Counts the move and its followups, stopping at 5. A three-move chain gives 3, an eight-move
     * chain gives 5, and a chain that loops back on itself still ends at 5.
     */
    private static int comboSteps(AbstractMove move) {
        int count = 1;
        AbstractMove next = move.getFollowup();
        while (next != null && count < 5) {
            count++;
            next = next.getFollowup();
        }
        return count;
    }

    /**
     * Matches fixed substrings in the lowercased name and favorite key, with a separate set for
     * each of LIGHT, ULTIMATE and UTILITY. Crouching variants, aerial variants and all other input
     * types always return false.
     */
    public static boolean isManualHoldMove(WheelMove move) {
        if (move == null || move.crouchingVariant() || move.aerialVariant()) return false;
        String searchable = moveLookup(move);
        if (move.inputType() == MoveInputType.LIGHT) {
            return searchable.contains("aerosmith") || searchable.contains("gunpod") || searchable.contains("muzzlehitscan");
        }
        if (move.inputType() == MoveInputType.ULTIMATE) {
            return searchable.contains("thesun") || searchable.contains("the_sun") || searchable.contains("change size");
        }
        if (move.inputType() == MoveInputType.UTILITY) {
            return searchable.contains("metallica") || searchable.contains("harvest");
        }
        return false;
    }

    private static String moveLookup(WheelMove move) {
        return (move.name().getString() + "|" + move.favoriteKey()).toLowerCase(Locale.ROOT);
    }

    /**
     * Key layout is prefix|INPUT|variant|moveClass|name. The variant is "base", "crouch",
     * "base_aerial" or "crouch_aerial". Line breaks in the name become spaces so the key stays on
     * one line, e.g. STAND|…|LIGHT|crouch_aerial|…|Punch.
     */
    private static String favoriteKey(String sourcePrefix, MoveInputType inputType, AbstractMove move, Component name, boolean crouchingVariant, boolean aerialVariant) {
        String variant = crouchingVariant ? "crouch" : "base";
        if (aerialVariant) variant += "_aerial";
        String safeName = name.getString().replace('\n', ' ').replace('\r', ' ');
        return sourcePrefix + "|" + inputType.name() + "|" + variant + "|" + move.getClass().getName() + "|" + safeName;
    }

    /**
     * Prefixes modifiers onto the key label. For example, a crouching aerial HEAVY with no bound
     * key gives "Crouch + Air + R".
     */
    private static String inputLabel(MoveInputType inputType, boolean crouchingVariant, boolean aerialVariant) {
        String base = inputLabel(inputType);
        if (crouchingVariant && aerialVariant) return "Crouch + Air + " + base;
        if (crouchingVariant) return "Crouch + " + base;
        if (aerialVariant) return "Air + " + base;
        return base;
    }

    /**
     * LIGHT is always "M1". TOSS reads its name from the client options with no fallback. The
     * other inputs use the bound key's name, or the fixed fallback text when the tracked binding
     * or its parent key is missing.
     */
    private static String inputLabel(MoveInputType inputType) {
        Minecraft mc = Minecraft.m_91087_();
        return switch (inputType) {
            case LIGHT -> "M1";
            case HEAVY -> fromTracked(JCraftClient.heavyKey, "R");
            case BARRAGE -> fromTracked(JCraftClient.barrageKey, "B");
            case SPECIAL1 -> fromTracked(JCraftClient.special1Key, "V");
            case SPECIAL2 -> fromTracked(JCraftClient.special2Key, "G");
            case SPECIAL3 -> fromTracked(JCraftClient.special3Key, "M");
            case ULTIMATE -> fromTracked(JCraftClient.ultKey, "H");
            case UTILITY -> fromTracked(JCraftClient.utility, "Mouse 5");
            case TOSS -> JCraftClient.generateName(mc.f_91066_.f_92097_, false);
            case STAND_SUMMON -> fromTracked(JCraftClient.standSummon, "N");
        };
    }

    private static String fromTracked(TrackedKeyBinding binding, String fallback) {
        if (binding == null || binding.getParent() == null) return fallback;
        return JCraftClient.generateName(binding.getParent(), false);
    }

    /**
     * NONE is used only by the generic empty state.
     */
    public enum MoveSource {
        NONE,
        STAND,
        SPEC
    }

    public enum WheelView {
        AUTO,
        STAND,
        SPEC
    }

    /**
     * Both empty factories give an empty, unmodifiable move list.
     */
    public record WheelState(Component title, List<WheelMove> moves, MoveSource source) {
        public static WheelState empty() {
            return new WheelState(Component.m_237115_("screen.jcraft_attack_wheel.no_moves"), List.of(), MoveSource.NONE);
        }

        public static WheelState empty(Component title, MoveSource source) {
            return new WheelState(title, List.of(), source);
        }
    }

    /**
     * favorite is read once, when the record is built, and does not follow later favorite changes.
     * comboSteps is between 1 and 5.
     */
    public record WheelMove(MoveSource source, MoveInputType inputType, Component name, String inputLabel, boolean crouchingVariant, boolean aerialVariant, String favoriteKey, boolean favorite, boolean repeatOnDoubleClick, int comboSteps) {
    }
}
