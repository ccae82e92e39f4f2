package net.dalmelin.jcraft.attackwheel;

import static net.dalmelin.jcraft.attackwheel.TestHost.move;
import static net.dalmelin.jcraft.attackwheel.TestHost.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import net.dalmelin.jcraft.api.attack.MoveMap;
import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.api.attack.moves.AbstractMove;
import net.dalmelin.jcraft.api.spec.JSpec;
import net.dalmelin.jcraft.api.stand.StandType;
import net.dalmelin.jcraft.attackwheel.client.JCraftInputGate;
import net.dalmelin.jcraft.attackwheel.client.screen.AttackWheelScreen;
import net.dalmelin.jcraft.attackwheel.mixin.PlayerInputPacketNullServerMixin;
import net.dalmelin.jcraft.attackwheel.mixin.TrackedKeyBindingMixin;
import net.dalmelin.jcraft.client.JCraftClient;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** One test for each job of the mod, driven as a player would through the host. */
@ExtendWith(FreshMod.class)
class AttackWheelJobsTest {
    private static final String CONFIG = "jcraft_attack_wheel.json5";
    private static final String FAVORITES = "jcraft_attack_wheel_favorites.txt";

    @Test
    void loadingRegistersTheKeyTheConfigFileAndTheConfigScreen() {
        TestHost host = TestHost.start();

        // The mod's key is expected to be the first mod mapping, with its name, default key and
        // category as shown.
        KeyMapping key = host.client.f_91066_.modKeyMappings.get(0);
        assertEquals("Attack Wheel on key.keyboard.g in JCraft Attack Wheel",
                Component.m_237115_(key.getName()).getString() + " on " + key.m_90865_() + " in "
                        + Component.m_237115_(key.getCategory()).getString());
        // Loading alone writes the config file, with HOLD as the default mode.
        assertTrue(host.configFile(CONFIG).contains("\"inputMode\": \"HOLD\""));
        assertEquals("JCraft Attack Wheel", configScreenFactory().screenFunction().apply(host.client, null).getTitle().getString());
    }

    @Test
    void holdModeOpensWhileTheKeyIsDownAndClosesOnRelease() {
        TestHost host = TestHost.start();

        host.openWheel();
        assertInstanceOf(AttackWheelScreen.class, host.screen());
        // The wheel is checked only after three ticks, so closing need not happen on the release
        // itself.
        host.key("G", false);
        host.tick(3);
        assertNull(host.screen());
    }

    @Test
    void toggleModeOpensAndClosesOnPressesAndEscapeCloses() {
        // The file is written before loading, so the mod starts in TOGGLE mode.
        TestHost host = TestHost.start(CONFIG, "{\"inputMode\": \"TOGGLE\"}");

        host.tap("G");
        host.tick(3);
        assertInstanceOf(AttackWheelScreen.class, host.screen());
        host.tap("G");
        host.tick(2);
        assertNull(host.screen());
        host.tap("G");
        host.tick(1);
        // Escape closes the wheel with no tick in between.
        host.tap("ESCAPE");
        assertNull(host.screen());
    }

    @Test
    void wheelShowsTheStandPreviewTheSummonedStandOrTheSpec() {
        TestHost host = TestHost.start();
        // With no stand type or spec there is a title but no moves.
        assertEquals("No Moves", host.wheel().title().getString());
        assertTrue(host.wheel().moves().isEmpty());

        StandType type = host.stand("jcraft:magicians_red");
        MoveMap.Entry heavy = move(type.getMoveMap(), MoveInputType.HEAVY, "Crossfire");
        heavy.setCrouchingVariant(new MoveMap.Entry(new AbstractMove(Component.m_237113_("Low Fire"))));
        heavy.setAerialVariant(new MoveMap.Entry(new AbstractMove(Component.m_237113_("Air Fire"))));
        move(type.getMoveMap(), MoveInputType.LIGHT, "Punch");
        move(host.spec("jcraft:boxing").getMoveMap(), MoveInputType.LIGHT, "Jab");

        // Light is listed before heavy although heavy was added first, and the variants follow
        // their base move.
        List<String> standMoves = List.of("Punch (M1)", "Crossfire (R)", "Low Fire (Crouch + R)", "Air Fire (Air + R)");
        assertEquals("Stand Moves", host.wheel().title().getString());
        assertEquals(standMoves, names(host.wheel()));
        host.summon();
        assertEquals(standMoves, names(host.wheel()));
        // Summoning alone keeps the stand wheel; turning move handling off switches the wheel to
        // the spec.
        host.summon().setMoveHandling(false);
        assertEquals("Spec Moves", host.wheel().title().getString());
        assertEquals(List.of("Jab (M1)"), names(host.wheel()));
    }

    @Test
    void rightClickOnTheHubSwitchesToTheSpecWheel() {
        TestHost host = TestHost.start();
        move(host.stand("jcraft:silver_chariot").getMoveMap(), MoveInputType.HEAVY, "Kick");
        move(host.spec("jcraft:boxing").getMoveMap(), MoveInputType.BARRAGE, "Rush");
        host.summon();

        host.openWheel();
        // Mouse button 1 is the right button; the click is at the hub position.
        host.click(320, 180, 1);
        host.clickSegment(0, 1, false, 0);
        assertNull(host.screen());
        host.key("G", false);
        // With the stand out, the spec move is preceded by a STAND_SUMMON press and release.
        assertEquals(List.of(
                "jcraft:player_input moves={STAND_SUMMON=true}",
                "jcraft:player_input moves={STAND_SUMMON=false}",
                "jcraft:player_input moves={BARRAGE=true}",
                "jcraft:player_input moves={BARRAGE=false}"), host.sentDuring(20));
    }

    @Test
    void aStandMoveWithNoStandOutSummonsItFirst() {
        TestHost host = TestHost.start();
        move(host.stand("jcraft:silver_chariot").getMoveMap(), MoveInputType.HEAVY, "Kick");

        host.openWheel();
        host.clickSegment(0, 1, false, 0);
        host.key("G", false);
        assertEquals(List.of(
                "jcraft:player_input moves={STAND_SUMMON=true}",
                "jcraft:player_input moves={STAND_SUMMON=false}",
                "jcraft:player_input moves={HEAVY=true}",
                "jcraft:player_input moves={HEAVY=false}"), host.sentDuring(20));
    }

    @Test
    void aCrouchVariantIsSentWithASyntheticCrouch() {
        TestHost host = TestHost.start();
        MoveMap.Entry kick = move(host.stand("jcraft:silver_chariot").getMoveMap(), MoveInputType.HEAVY, "Kick");
        kick.setCrouchingVariant(new MoveMap.Entry(new AbstractMove(Component.m_237113_("Low Kick"))));
        host.summon();

        host.openWheel();
        host.clickSegment(1, 2, false, 0);
        host.key("G", false);
        // The crouch starts before the move and ends after it, and the move packet itself carries
        // CROUCH=true.
        assertEquals(List.of(
                "jcraft:player_input movement={CROUCH=true}",
                "PRESS_SHIFT_KEY",
                "jcraft:player_input movement={CROUCH=true} moves={HEAVY=true}",
                "jcraft:player_input moves={HEAVY=false}",
                "jcraft:player_input movement={CROUCH=false}",
                "RELEASE_SHIFT_KEY"), host.sentDuring(20));
    }

    @Test
    void aDoubleClickOnALightAttackSendsItTwiceAndCloses() {
        TestHost host = TestHost.start();
        move(host.stand("jcraft:silver_chariot").getMoveMap(), MoveInputType.LIGHT, "Punch");
        host.summon();

        host.openWheel();
        host.clickSegment(0, 1, false, 0);
        assertInstanceOf(AttackWheelScreen.class, host.screen());
        // The second click comes within two ticks of the first, which makes it a double click that
        // closes the wheel.
        host.tick(2);
        host.clickSegment(0, 1, false, 0);
        assertNull(host.screen());
        host.key("G", false);
        host.tick(10);
        assertEquals(2, Collections.frequency(host.sent(), "jcraft:player_input moves={LIGHT=true}"));
    }

    @Test
    void theComboButtonHoldsTheLightAttackForItsFollowups() {
        TestHost host = TestHost.start();
        AbstractMove punch = move(host.stand("jcraft:silver_chariot").getMoveMap(), MoveInputType.LIGHT, "Punch").getMove();
        punch.setFollowup(new AbstractMove(Component.m_237113_("Punch 2")));
        host.summon();

        host.openWheel();
        // The combo button position; a single click closes the wheel.
        host.click(364, 180, 0);
        assertNull(host.screen());
        host.key("G", false);
        List<String> sent = host.sentDuring(30);
        // This count pins the length of the hold for one followup, so a change to the hold timing
        // changes it.
        assertEquals(14, Collections.frequency(sent, "jcraft:player_input_hold moves={LIGHT=true}"));
        assertEquals("jcraft:player_input moves={LIGHT=false}", sent.get(sent.size() - 1));
    }

    @Test
    void aManualHoldMoveIsHeldUntilTheMouseButtonIsReleased() {
        TestHost host = TestHost.start();
        move(host.stand("jcraft:echoes").getMoveMap(), MoveInputType.ULTIMATE, "Change Size");
        host.summon();

        host.openWheel();
        // The mouse button stays down for 40 ticks and the wheel stays open the whole time.
        host.client.mouseMoved(380, 180);
        host.client.mouseButton(0, true);
        host.tick(40);
        assertInstanceOf(AttackWheelScreen.class, host.screen());
        assertTrue(host.sent().contains("jcraft:player_input_hold moves={ULTIMATE=true}"));
        host.key("G", false);
        host.client.mouseButton(0, false);
        // Only the release is expected, so packets already checked by the earlier sent() are not
        // counted again.
        assertEquals(List.of("jcraft:player_input moves={ULTIMATE=false}"), host.sent());
        assertNull(host.screen());
    }

    @Test
    void favoritesAreReadFromTheFileAndARightClickSavesThem() {
        // Favourite line: source, source class, input, variant, move class and move name, split by
        // '|'.
        String kick = "STAND|net.dalmelin.jcraft.api.stand.StandEntity|HEAVY|base|net.dalmelin.jcraft.api.attack.moves.AbstractMove|Kick";
        TestHost host = TestHost.start(FAVORITES, kick + "\n");
        StandType type = host.stand("jcraft:silver_chariot");
        move(type.getMoveMap(), MoveInputType.LIGHT, "Punch");
        move(type.getMoveMap(), MoveInputType.HEAVY, "Kick");
        // The favourite from the file puts Kick before Punch, against the input order.
        assertEquals(List.of("Kick (R)", "Punch (M1)"), names(host.wheel()));

        host.openWheel();
        // Saving appends Punch after the Kick already in the file.
        host.clickSegment(1, 2, true, 1);
        assertEquals(List.of(kick, kick.replace("HEAVY", "LIGHT").replace("Kick", "Punch")),
                host.configFile(FAVORITES).lines().toList());
    }

    @Test
    void middleClickClearsTheQueue() {
        TestHost host = TestHost.start();
        move(host.stand("jcraft:silver_chariot").getMoveMap(), MoveInputType.LIGHT, "Punch");
        // The move stun keeps the queued Punch back long enough for the middle click to clear it.
        host.summon().setMoveStun(30);

        host.openWheel();
        host.clickSegment(0, 1, false, 0);
        host.click(0, 0, 2);
        host.key("G", false);
        // No move packet at all goes out in 50 ticks.
        assertFalse(String.join("\n", host.sentDuring(50)).contains("moves="));
    }

    @Test
    void movementKeysPassThroughWhileTheWheelIsOpen() {
        TestHost host = TestHost.start();
        host.openWheel();

        // A movement key is sent at once while the wheel is open.
        host.key("W", true);
        assertTrue(host.sentDuring(1).contains("jcraft:player_input movement={FORWARD=true}"));
        assertTrue(host.player().f_108618_.f_108568_);
        assertEquals(1.0F, host.player().f_108618_.f_108567_);
        host.key("W", false);
        assertEquals(List.of("jcraft:player_input movement={FORWARD=false}"), host.sentDuring(1));
    }

    @Test
    void theColourPanelEditsSavesAndDrawsTheWheelColours() {
        TestHost host = TestHost.start();
        host.openWheel();
        host.click(30, 15, 0);
        host.click(150, 65, 0);
        host.click(170, 160, 0);
        // Six hex digits are saved as soon as they are typed, upper-cased, with no confirm step.
        host.type("00ff00");
        assertTrue(host.configFile(CONFIG).contains("\"accentColor\": \"#00FF00\""));

        // A whole scheme key pasted with Ctrl+V sets every colour.
        host.client.f_91068_.setClipboard("JAW1-P102030-S405060-A708090-OA0B0C0");
        host.click(60, 248, 0);
        host.key("LEFT_CONTROL", true);
        host.tap("V");
        host.key("LEFT_CONTROL", false);
        assertTrue(host.configFile(CONFIG).contains("\"primaryColor\": \"#102030\""));
        // The pixel is drawn in the pasted primary colour at full alpha.
        assertEquals(0xFF102030, host.client.renderFrame().getRGB(320, 260));

        // This click brings the primary colour back to its default #6E6E6E.
        host.click(150, 280, 0);
        assertTrue(host.configFile(CONFIG).contains("\"primaryColor\": \"#6E6E6E\""));
    }

    @Test
    void theConfigScreenChangesAnOptionSavesItAndTheOptionTakesEffect() {
        TestHost host = TestHost.start();
        host.client.m_91152_(configScreenFactory().screenFunction().apply(host.client, null));

        // One click switches the input mode, and Escape both closes the screen and saves.
        host.click(200, 45, 0);
        host.tap("ESCAPE");
        assertNull(host.screen());
        assertTrue(host.configFile(CONFIG).contains("\"inputMode\": \"TOGGLE\""));
        // One tap and one tick open the wheel, which shows the new TOGGLE mode is in effect.
        host.tap("G");
        host.tick(1);
        assertInstanceOf(AttackWheelScreen.class, host.screen());
    }

    @Test
    void aSummonedStarPlatinumGetsTheTimestopOnCrouchUltimate() {
        TestHost host = TestHost.start();
        move(host.stand("jcraft:star_platinum").getMoveMap(), MoveInputType.ULTIMATE, "Star Finger");
        host.summon();

        // The Timestop entry is added for a summoned Star Platinum without being in its move map.
        assertEquals(List.of("Star Finger (H)", "Timestop (Crouch + H)"), names(host.wheel()));
    }

    @Test
    void theGateBlocksOnlyAMoveKeySharedWithTheWheel() {
        TestHost host = TestHost.start();

        // Only special2Key is expected to share a key with the wheel by default, so it alone is
        // blocked.
        assertTrue(JCraftInputGate.shouldBlock(JCraftClient.special2Key.getParent()));
        assertFalse(JCraftInputGate.shouldBlock(JCraftClient.heavyKey.getParent()));
        assertFalse(JCraftInputGate.shouldBlock(JCraftClient.standSummon.getParent()));
        assertFalse(JCraftInputGate.shouldBlock(host.client.f_91066_.f_92085_));
    }

    @Test
    void withDefaultInputsOffTheGateBlocksEveryMoveKeyButStandSummon() {
        TestHost.start(CONFIG, "{\"enableDefaultInputs\": false}");

        // Every move key is blocked here, but stand summon never is.
        assertTrue(JCraftInputGate.shouldBlock(JCraftClient.heavyKey.getParent()));
        assertTrue(JCraftInputGate.shouldBlock(JCraftClient.utility.getParent()));
        assertFalse(JCraftInputGate.shouldBlock(JCraftClient.standSummon.getParent()));
    }

    @Test
    void aBlockedMoveKeyDropsItsPressButNotItsRelease() throws Exception {
        TestHost.start(CONFIG, "{\"enableDefaultInputs\": false}");
        Method hook = TrackedKeyBindingMixin.class.getDeclaredMethod(
                "jcraftAttackWheel$blockDefaultCombatInputs", KeyMapping.class, boolean.class, CallbackInfo.class);
        hook.setAccessible(true);
        RecordedCallback press = new RecordedCallback();
        RecordedCallback release = new RecordedCallback();

        // The hook is static, hence the null receiver; a press and a release of the same key are
        // checked separately.
        hook.invoke(null, JCraftClient.heavyKey.getParent(), true, press);
        hook.invoke(null, JCraftClient.heavyKey.getParent(), false, release);

        assertTrue(press.cancelled);
        assertFalse(release.cancelled);
    }

    @Test
    void thePlayerInputTickIsSkippedOnlyWithoutAServer() throws Exception {
        Method guard = PlayerInputPacketNullServerMixin.class.getDeclaredMethod(
                "jcraftAttackWheel$skipNullServerTick", MinecraftServer.class, CallbackInfo.class);
        guard.setAccessible(true);
        RecordedCallback withoutServer = new RecordedCallback();
        RecordedCallback withServer = new RecordedCallback();

        // Cancelled only when the server is null.
        guard.invoke(null, null, withoutServer);
        guard.invoke(null, new MinecraftServer(), withServer);

        assertTrue(withoutServer.cancelled);
        assertFalse(withServer.cancelled);
    }

    /** Records the cancel that the stand-in's callback info drops. */
    private static final class RecordedCallback extends CallbackInfo {
        /**
         * Set only through cancel(), so it shows whether the hook asked to cancel.
         */
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private static ConfigScreenHandler.ConfigScreenFactory configScreenFactory() {
        // orElseThrow fails the test at once when the factory is missing.
        return ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
    }
}
