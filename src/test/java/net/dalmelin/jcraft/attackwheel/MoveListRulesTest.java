package net.dalmelin.jcraft.attackwheel;

import static net.dalmelin.jcraft.attackwheel.TestHost.move;
import static net.dalmelin.jcraft.attackwheel.TestHost.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.dalmelin.jcraft.api.attack.MoveMap;
import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.api.attack.moves.AbstractMove;
import net.dalmelin.jcraft.api.stand.StandType;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelFavorites;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelMoves;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelMoves.WheelMove;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The rules of the wheel's move list. */
@ExtendWith(FreshMod.class)
class MoveListRulesTest {
    /**
     * Favourite key prefix for a move from the stand.
     */
    private static final String STAND_PREFIX = "STAND|net.dalmelin.jcraft.api.stand.StandEntity|";
    private static final String MOVE_CLASS = "|net.dalmelin.jcraft.api.attack.moves.AbstractMove|";

    private static MoveMap.Entry variant(String name) {
        return new MoveMap.Entry(new AbstractMove(Component.m_237113_(name)));
    }

    @Test
    void movesFollowTheInputOrderAndEachMoveIsListedOnce() {
        TestHost host = TestHost.start();
        MoveMap map = host.stand("jcraft:silver_chariot").getMoveMap();
        move(map, MoveInputType.TOSS, "Throw");
        MoveMap.Entry heavy = move(map, MoveInputType.HEAVY, "Stab");
        move(map, MoveInputType.LIGHT, "Slash");
        MoveMap.Entry low = variant("Low Stab");
        heavy.setCrouchingVariant(low);
        heavy.setAerialVariant(low);
        MoveMap.Entry lowAir = variant("Diving Stab");
        low.setAerialVariant(lowAir);

        // Moves follow the input order. Low Stab, set as both crouch and aerial variant, is listed
        // once, and a variant's own variant gets both labels.
        assertEquals(List.of("Slash (M1)", "Stab (R)", "Low Stab (Crouch + R)", "Diving Stab (Crouch + Air + R)",
                "Throw (Mouse Middle)"), names(host.wheel()));
    }

    @Test
    void aMoveWithNoNameIsNamedAfterItsInput() {
        TestHost host = TestHost.start();
        // A blank name falls back to the input's display name.
        move(host.stand("jcraft:silver_chariot").getMoveMap(), MoveInputType.SPECIAL1, " ");

        assertEquals(List.of("Special 1 (V)"), names(host.wheel()));
    }

    @Test
    void favoriteKeysNameTheSourceTheInputTheVariantAndTheMove() {
        TestHost host = TestHost.start();
        MoveMap.Entry heavy = move(host.stand("jcraft:silver_chariot").getMoveMap(), MoveInputType.HEAVY, "Stab");
        // The newline becomes a space in the key, and the aerial variant is keyed "base_aerial".
        heavy.setAerialVariant(variant("Air\nStab"));
        move(host.spec("jcraft:boxing").getMoveMap(), MoveInputType.LIGHT, "Jab");

        // Spec moves are kept out of the stand wheel and are collected with the SPEC view.
        assertEquals(List.of(STAND_PREFIX + "HEAVY|base" + MOVE_CLASS + "Stab", STAND_PREFIX + "HEAVY|base_aerial" + MOVE_CLASS + "Air Stab"),
                host.wheel().moves().stream().map(WheelMove::favoriteKey).toList());
        assertEquals("SPEC|net.dalmelin.jcraft.api.spec.JSpec|LIGHT|base" + MOVE_CLASS + "Jab",
                AttackWheelMoves.collect(host.player(), AttackWheelMoves.WheelView.SPEC).moves().get(0).favoriteKey());
    }

    @Test
    void favoritesComeFirstInTheirOwnOrder() {
        TestHost host = TestHost.start();
        MoveMap map = host.stand("jcraft:silver_chariot").getMoveMap();
        for (MoveInputType type : List.of(MoveInputType.LIGHT, MoveInputType.HEAVY, MoveInputType.BARRAGE, MoveInputType.SPECIAL1)) {
            move(map, type, type.name());
        }
        AttackWheelFavorites.toggle(STAND_PREFIX + "SPECIAL1|base" + MOVE_CLASS + "SPECIAL1");
        AttackWheelFavorites.toggle(STAND_PREFIX + "HEAVY|base" + MOVE_CLASS + "HEAVY");

        // Favourites come before the rest. HEAVY precedes SPECIAL1 here although it was toggled
        // second.
        assertEquals(List.of("HEAVY (R)", "SPECIAL1 (V)", "LIGHT (M1)", "BARRAGE (B)"), names(host.wheel()));
    }

    @Test
    void comboStepsCountFollowupsUpToFiveAndOnlyPlainLightAttacksGetTheButton() {
        TestHost host = TestHost.start();
        MoveMap map = host.stand("jcraft:silver_chariot").getMoveMap();
        MoveMap.Entry light = move(map, MoveInputType.LIGHT, "Slash");
        // A followup that points back at its own move is counted to the cap of five instead of
        // looping; the heavy's followup reaches the same loop.
        light.getMove().setFollowup(light.getMove());
        light.setCrouchingVariant(variant("Low Slash"));
        light.getCrouchingVariant().getMove().setFollowup(light.getMove());
        move(map, MoveInputType.HEAVY, "Stab").getMove().setFollowup(light.getMove());

        List<WheelMove> moves = host.wheel().moves();
        assertEquals(List.of(5, 5, 5), moves.stream().map(WheelMove::comboSteps).toList());
        // The crouch variant and the heavy have followups but no button; only the plain light move
        // gets one.
        assertEquals(List.of(true, false, false), moves.stream().map(AttackWheelMoves::hasComboButton).toList());
    }

    @Test
    void manualHoldMovesAreFoundByNameForTheirInputAndOnlyPlain() {
        TestHost host = TestHost.start();
        MoveMap map = host.stand("jcraft:echoes").getMoveMap();
        move(map, MoveInputType.LIGHT, "Aerosmith Volley").getMove().setFollowup(new AbstractMove(Component.m_237113_("Volley 2")));
        move(map, MoveInputType.UTILITY, "Harvest");
        move(map, MoveInputType.SPECIAL1, "Harvest");
        move(map, MoveInputType.ULTIMATE, "Change Size").setCrouchingVariant(variant("Change Size"));

        List<WheelMove> moves = host.wheel().moves();
        // A name counts only under its own input, so one Harvest matches and the other does not,
        // and the crouch variant of Change Size never does.
        assertEquals(List.of(true, true, false, true, false), moves.stream().map(AttackWheelMoves::isManualHoldMove).toList());
        assertFalse(AttackWheelMoves.hasComboButton(moves.get(0)));
    }

    @Test
    void theTimestopGoesAfterTheLastUltimateOnceOnly() {
        TestHost host = TestHost.start();
        StandType type = host.stand("jcraft:star_platinum");
        move(type.getMoveMap(), MoveInputType.ULTIMATE, "Star Finger");
        move(type.getMoveMap(), MoveInputType.ULTIMATE, "Star Breaker");
        move(type.getMoveMap(), MoveInputType.TOSS, "Throw");
        host.summon();
        assertEquals(List.of("Star Finger (H)", "Star Breaker (H)", "Timestop (Crouch + H)", "Throw (Mouse Middle)"),
                names(host.wheel()));

        // Once the stand has its own "Time Stop" move, no Timestop entry is added.
        move(type.getMoveMap(), MoveInputType.SPECIAL3, "Time Stop");
        assertFalse(names(host.wheel()).contains("Timestop (Crouch + H)"));
    }

    @Test
    void invertedTimestopControlsMoveInhaleToCrouchUltimate() {
        // This setting is read from a separate additions client file, not from the wheel's config.
        TestHost host = TestHost.start("jcraft_additions-client.json", "{\"starPlatinumTimestopControls\": \"inverted\"}");
        move(host.stand("jcraft:star_platinum").getMoveMap(), MoveInputType.ULTIMATE, "Inhale");
        host.summon();

        List<WheelMove> moves = host.wheel().moves();
        assertEquals(List.of("Inhale (Crouch + H)", "Timestop (H)"), names(host.wheel()));
        // The moved Inhale counts as a crouch variant and is keyed "crouch" under ULTIMATE.
        assertTrue(moves.get(0).crouchingVariant() && moves.get(0).favoriteKey().contains("|ULTIMATE|crouch|"));
    }
}
