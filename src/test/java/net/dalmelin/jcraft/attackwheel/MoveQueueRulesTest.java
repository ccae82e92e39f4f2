/*
 * Drives the client's move queue through TestHost and checks, tick by tick, which move inputs the
 * server receives and when. Each test sets up a stand or spec, queues moves through
 * AttackWheelClient, then advances the client with ticksUntil or movesDuring. Those helpers use up
 * the ticks and output they read. Consecutive ticksUntil calls therefore count from the tick after
 * the previous match, so each expected number is a gap, not an absolute tick.
 */
package net.dalmelin.jcraft.attackwheel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.api.stand.StandEntity;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelClient;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelMoves.MoveSource;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelMoves.WheelMove;
import net.dalmelin.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The rules of the move queue, over the ticks of the client. */
@ExtendWith(FreshMod.class)
class MoveQueueRulesTest {
    /**
     * The line the server prints for a pressed input; %s takes the enum name, so HEAVY gives
     * jcraft:player_input moves={HEAVY=true}.
     */
    private static final String PRESS = "jcraft:player_input moves={%s=true}";

    private static void use(MoveSource source, MoveInputType type) {
        AttackWheelClient.useMove(source, type, false, false);
    }

    private static String press(MoveInputType type) {
        return PRESS.formatted(type);
    }

    @Test
    void aSummonPressIsFollowedBySixQuietTicksBeforeTheMove() {
        TestHost host = TestHost.start();
        host.stand("jcraft:silver_chariot");

        use(MoveSource.STAND, MoveInputType.HEAVY);
        // The stand is not summoned, so the queue first sends a summon press, on the very first
        // tick.
        assertEquals(1, host.ticksUntil(press(MoveInputType.STAND_SUMMON), 1));
        // Counted from the tick after the summon press: ticks 1 to 6 carry no heavy press, and it
        // arrives on the 7th.
        assertEquals(7, host.ticksUntil(press(MoveInputType.HEAVY), 10));
    }

    @Test
    void standMovesWaitOutMoveStunOfSevenThenCoolDownElevenTicks() {
        TestHost host = TestHost.start();
        host.stand("jcraft:silver_chariot");
        host.summon().setMoveStun(8);

        use(MoveSource.STAND, MoveInputType.HEAVY);
        use(MoveSource.STAND, MoveInputType.BARRAGE);
        use(MoveSource.STAND, MoveInputType.SPECIAL1);
        // With move stun set to 8, the first press is held back one tick and goes on tick 2.
        assertEquals(2, host.ticksUntil(press(MoveInputType.HEAVY), 5));
        // Each later count starts after the previous press: Barrage follows Heavy by 12 ticks,
        // then Special1 follows Barrage by 4.
        assertEquals(12, host.ticksUntil(press(MoveInputType.BARRAGE), 20));
        assertEquals(4, host.ticksUntil(press(MoveInputType.SPECIAL1), 20));
    }

    @Test
    void specMovesWaitOutMoveStunOfEleven() {
        TestHost host = TestHost.start();
        host.spec("jcraft:boxing").setMoveStun(12);

        use(MoveSource.SPEC, MoveInputType.LIGHT);
        // Spec moves are held by the spec's own move stun: at 12 the press goes on tick 2.
        assertEquals(2, host.ticksUntil(press(MoveInputType.LIGHT), 5));
    }

    @Test
    void aMoveThatCannotGoOutIsDroppedAfterOneHundredTicks() {
        TestHost host = TestHost.start();
        host.stand("jcraft:silver_chariot");
        host.summon();

        // No spec is set yet, so the queued spec Light cannot go out and sits ahead of the Heavy.
        use(MoveSource.SPEC, MoveInputType.LIGHT);
        use(MoveSource.STAND, MoveInputType.HEAVY);
        // Heavy goes out on tick 102, once the Light ahead of it has been dropped after its
        // hundred ticks.
        assertEquals(102, host.ticksUntil(press(MoveInputType.HEAVY), 120));
        host.spec("jcraft:boxing");
        // Setting the spec afterwards does not bring back the dropped Light; the next 20 ticks
        // bring only Heavy's release.
        assertEquals(List.of("HEAVY=false"), host.movesDuring(20));
    }

    @Test
    void aSixthQueuedMoveReplacesTheFifth() {
        TestHost host = TestHost.start();
        host.stand("jcraft:silver_chariot");
        // A stun of 40 keeps all six moves waiting in the queue while they are added.
        host.summon().setMoveStun(40);

        for (MoveInputType type : List.of(MoveInputType.LIGHT, MoveInputType.HEAVY, MoveInputType.BARRAGE,
                MoveInputType.SPECIAL1, MoveInputType.SPECIAL2, MoveInputType.ULTIMATE)) {
            use(MoveSource.STAND, type);
        }
        List<String> presses = host.movesDuring(100).stream().filter(move -> move.endsWith("=true")).toList();
        // Special2, the fifth, never appears and Ultimate, the sixth, takes its place, so the
        // queue keeps at most five entries.
        assertEquals(List.of("LIGHT=true", "HEAVY=true", "BARRAGE=true", "SPECIAL1=true", "ULTIMATE=true"), presses);
    }

    @Test
    void aNewWorldDropsTheQueueAndWaitsTwelveTicks() {
        TestHost host = TestHost.start();
        host.stand("jcraft:silver_chariot");
        host.summon().setMoveStun(50);
        use(MoveSource.STAND, MoveInputType.HEAVY);

        // Joining a new world drops the Heavy that was queued under the stun of 50.
        host.client.joinWorld(new MinecraftServer());
        host.tick(1);
        AttackWheelClient.useMove(MoveInputType.LIGHT);
        // Light is queued one tick after joining and goes 13 ticks later, 14 ticks after the join,
        // which matches TestHost.WORLD_GUARD_TICKS.
        assertEquals(13, host.ticksUntil(press(MoveInputType.LIGHT), 20));
        // Only Light's release follows; the Heavy from before the join never reaches the server.
        assertEquals(List.of("LIGHT=false"), host.movesDuring(60));
    }

    @Test
    void anAutoComboHoldsAtMostTwentyEightTicks() {
        TestHost host = TestHost.start();
        host.stand("jcraft:silver_chariot");
        host.summon();

        // The WheelMove arguments are passed as they stand; the test only counts the hold lines
        // the combo produces.
        AttackWheelClient.useComboMove(new WheelMove(MoveSource.STAND, MoveInputType.LIGHT, Component.m_237113_("Punch"),
                "M1", false, false, "punch", false, true, 5));
        List<String> sent = host.sentDuring(40);
        // Over 40 ticks exactly 28 hold lines for Light are expected, so the hold ends before the
        // window does.
        assertEquals(28, Collections.frequency(sent, "jcraft:player_input_hold moves={LIGHT=true}"));
    }

    @Test
    void aManualHoldLastsUntilTheQueueIsCleared() {
        TestHost host = TestHost.start();
        host.stand("jcraft:echoes");
        host.summon();

        AttackWheelClient.useManualHeldMove(new WheelMove(MoveSource.STAND, MoveInputType.ULTIMATE,
                Component.m_237113_("Change Size"), "H", false, false, "change", false, false, 1));
        List<String> sent = host.sentDuring(150);
        // After 150 ticks the last line is still the hold, so the manual hold has not ended within
        // that span.
        assertEquals("jcraft:player_input_hold moves={ULTIMATE=true}", sent.get(sent.size() - 1));
        AttackWheelClient.clearQueueFromWheel();
        // sent() is read here without any further tick, so the release is sent by the clear call
        // itself.
        assertEquals(List.of("jcraft:player_input moves={ULTIMATE=false}"), host.sent());
    }

    @Test
    void shadowTheWorldIsSummonedAgainBeforeItsNextMove() {
        TestHost host = TestHost.start();
        host.stand("jcraft:shadow_the_world");
        host.summon();

        use(MoveSource.STAND, MoveInputType.HEAVY);
        use(MoveSource.STAND, MoveInputType.BARRAGE);
        // The stand is already out, so Heavy goes on the first tick with no summon press.
        assertEquals(1, host.ticksUntil(press(MoveInputType.HEAVY), 1));
        // While the stand stays out after Heavy, Barrage does not go within 40 ticks.
        assertEquals(-1, host.ticksUntil(press(MoveInputType.BARRAGE), 40));
        JComponentPlatformUtils.getStandComponent(host.player()).desummon();
        // After the desummon the queue summons again and only then sends Barrage.
        assertEquals(List.of("STAND_SUMMON=true", "STAND_SUMMON=false", "BARRAGE=true", "BARRAGE=false"), host.movesDuring(20));
    }

    @Test
    void mandomKeepsItsStandOutExceptForItsSpecOnlyInputs() {
        TestHost host = TestHost.start();
        host.stand("jcraft:mandom");
        host.summon();
        host.spec("jcraft:boxing");

        use(MoveSource.SPEC, MoveInputType.LIGHT);
        use(MoveSource.SPEC, MoveInputType.ULTIMATE);
        // Light goes without touching the stand, while Ultimate is preceded by a summon press and
        // release.
        assertEquals(List.of("LIGHT=true", "LIGHT=false", "STAND_SUMMON=true", "STAND_SUMMON=false", "ULTIMATE=true",
                "ULTIMATE=false"), host.movesDuring(30));
    }

    @Test
    void aPassiveSpecStandIsSwitchedWithUtilityAndBackAfterwards() {
        TestHost host = TestHost.start();
        host.stand("jcraft:the_sun");
        StandEntity<?, ?> sun = host.summon();
        host.spec("jcraft:boxing");

        use(MoveSource.SPEC, MoveInputType.LIGHT);
        // A spec Light with The Sun out first sends a Utility press, on tick 1.
        assertEquals(1, host.ticksUntil(press(MoveInputType.UTILITY), 1));
        sun.setMoveHandling(false);
        // With move handling turned off, Utility is released, Light is pressed and released, then
        // Utility is pressed and released again.
        assertEquals(List.of("UTILITY=false", "LIGHT=true", "LIGHT=false", "UTILITY=true", "UTILITY=false"),
                host.movesDuring(30));
    }
}
