/*
 * Queues attack-wheel move requests on the client and replays them to the server as move-button
 * packets, one press and release at a time, paced by move stun, cooldown counters and per-tick
 * guards. The useMove variants, useComboMove and useManualHeldMove enqueue a QueuedMove and fix
 * its Stand or Spec source at click time. The client post-tick handler then runs processMoveQueue,
 * which releases whatever was pressed on the previous tick and then ages and dispatches the head
 * move, sending STAND_SUMMON or UTILITY transition presses first when that move needs a different
 * source. Crouching and aerial variants first press a synthetic crouch or jump through the client
 * key and Input state. All state is static and shared across ticks, and clearQueuedMoves resets
 * the queue state whenever the connection, level or f_91074_ stops being usable.
 * syncPassthroughMovement separately mirrors physical movement keys to the server and sends only
 * changes.
 */
package net.dalmelin.jcraft.attackwheel.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import it.unimi.dsi.fastutil.objects.Object2BooleanMap;
import it.unimi.dsi.fastutil.objects.Object2BooleanOpenHashMap;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.api.registry.JPacketRegistry;
import net.dalmelin.jcraft.api.spec.JSpec;
import net.dalmelin.jcraft.api.stand.StandEntity;
import net.dalmelin.jcraft.attackwheel.client.screen.AttackWheelScreen;
import net.dalmelin.jcraft.common.network.c2s.PlayerInputPacket;
import net.dalmelin.jcraft.common.util.JUtils;
import net.dalmelin.jcraft.common.util.MovementInputType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.Input;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Client wheel state and move dispatcher.
 *
 * The queue sends one press/release pair at a time.
 */
public final class AttackWheelClient {
    /**
     * Translation key for the key-binding category that the wheel key mapping is registered under.
     */
    public static final String KEY_CATEGORY = "key.category.jcraft_attack_wheel";

    /**
     * Stand move-stun threshold: a queued Stand move dispatches only while the Stand's move stun
     * is below 7, and a dispatch made under stun sets a cooldown of 7 + 4 = 11 ticks.
     */
    private static final int STAND_QUEUE_MOVESTUN_LIMIT = 7;
    /**
     * Spec counterpart of the Stand limit: a Spec move dispatches while the Spec's move stun is
     * below 11, and a dispatch made under stun sets a 15-tick cooldown.
     */
    private static final int SPEC_QUEUE_MOVESTUN_LIMIT = 11;
    /**
     * Ticks a move may sit at the head of the queue before it is discarded, counted only on ticks
     * that reach the aging step; the 101st counted tick drops it.
     */
    private static final int QUEUE_TIMEOUT_TICKS = 100;
    /**
     * Queue capacity; a sixth enqueue evicts the newest waiting move, not the oldest.
     */
    private static final int MAX_QUEUED_MOVES = 5;
    /**
     * Minimum gap after a dispatch made without move stun, and also the floor applied when a held
     * move stops.
     */
    private static final int DISPATCH_COOLDOWN_TICKS = 3;
    /**
     * Crouch variants wait until setupTicks reaches this value, so the synthetic crouch spans at
     * least three setup calls before the move is pressed.
     */
    private static final int CROUCH_SETUP_TICKS = 2;
    /**
     * Aerial variants also need m_20096_ to report false; jump is pressed on setup call one, so
     * dispatch comes on call three at the earliest.
     */
    private static final int AERIAL_SETUP_TICKS = 2;
    /**
     * Ticks the synthetic crouch or jump stays held after dispatch; while this counts down it also
     * holds off further dispatches.
     */
    private static final int MODIFIER_RELEASE_TICKS = 5;
    /**
     * Dispatch is paused for this many ticks after a STAND_SUMMON or UTILITY transition press.
     */
    private static final int TRANSITION_COOLDOWN_TICKS = 6;
    /**
     * After any dispatch, moves from a different non-NONE source are held back for this many
     * ticks.
     */
    private static final int SOURCE_SWITCH_GUARD_TICKS = 8;
    /**
     * Ticks to wait after a connection or level change; counting the change tick itself, 13 ticks
     * pass before the queue or the wheel key is handled again.
     */
    private static final int WORLD_SWITCH_GUARD_TICKS = 12;
    /**
     * Auto-combo hold length is min(28, 8 + (max(2, steps) - 1) * 6): 1 or 2 steps give 14 ticks,
     * 3 give 20, 4 give 26, and 5 or more hit the 28 cap.
     */
    private static final int AUTO_COMBO_BASE_TICKS = 8;
    private static final int AUTO_COMBO_TICKS_PER_FOLLOWUP = 6;
    private static final int AUTO_COMBO_MAX_TICKS = 28;

    /**
     * Created once by registerKeyBinding and null until then; every wheel-key query below returns
     * false while it is null.
     */
    private static KeyMapping attackWheelKey;
    private static boolean initialized;

    /**
     * Waiting moves in click order; only the head is aged, set up or dispatched.
     */
    private static final Deque<QueuedMove> queuedMoves = new ArrayDeque<>();
    /**
     * A non-held move that has already been pressed; its release goes out at the start of the next
     * processed tick.
     */
    private static QueuedMove pendingRelease;
    private static QueuedMove activeHeldMove; // Manual/auto combo moves keep sending heartbeats until released.
    /**
     * Transition button pressed by sendTransitionInput and released on the next processed tick.
     */
    private static MoveInputType pendingTransitionRelease;
    private static QueuedMove activeModifierMove; // Synthetic crouch/jump setup released a few ticks after dispatch.
    /**
     * Counts down only on ticks that get past the held-move and transition checks in
     * processMoveQueue.
     */
    private static int modifierReleaseTicks;
    private static int dispatchCooldownTicks;
    private static int transitionCooldownTicks;
    private static int sourceSwitchGuardTicks;
    /**
     * Ticks the active held move has sent heartbeats; AUTO_COMBO moves compare it with
     * autoComboTicks.
     */
    private static int activeHeldTicks;
    /**
     * Set after a non-UTILITY Stand move while SHADOW THE WORLD is present; it makes the next
     * Stand move wait for the Stand to be summoned again.
     */
    private static boolean shadowTheWorldAwaitingResummon;
    /**
     * Source of the last dispatched move, read by the source switch guard and reset to NONE on
     * clear.
     */
    private static AttackWheelMoves.MoveSource lastDispatchedSource = AttackWheelMoves.MoveSource.NONE;
    /**
     * True while a passive Spec Stand has been left in Spec handling; once the queue is idle, a
     * UTILITY press switches it back.
     */
    private static boolean passiveSpecModeActive;
    /**
     * Last seen connection and level, compared by reference to detect a session or world change.
     */
    private static Object activeConnection;
    private static Object activeLevel;
    private static int worldSwitchGuardTicks;
    /**
     * Last movement state sent for each type; a type with no entry has never been sent, so the
     * next sync always sends it.
     */
    private static final Object2BooleanMap<MovementInputType> passthroughMovementStates = new Object2BooleanOpenHashMap<>();

    private AttackWheelClient() {
    }

    /**
     * Registers the wheel key (default G) once and ignores later calls; a null registrar falls
     * back to the Architectury KeyMappingRegistry.
     */
    public static void registerKeyBinding(@Nullable Consumer<KeyMapping> registrar) {
        if (attackWheelKey != null) return;
        if (registrar == null) {
            registrar = KeyMappingRegistry::register;
        }

        attackWheelKey = new KeyMapping(
                "key.jcraft_attack_wheel.attack_wheel",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_G,
                KEY_CATEGORY
        );
        registrar.accept(attackWheelKey);
    }

    /**
     * Loads the config and hooks tick into the client post-tick event; a second call is ignored,
     * so the handler is never registered twice.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;
        AttackWheelConfig.registerAndLoad();
        ClientTickEvent.CLIENT_POST.register(AttackWheelClient::tick);
    }

    /**
     * Runs once per client tick after the game tick. Queue processing comes first and wheel key
     * handling second, and both are skipped entirely while refreshClientSession reports the
     * session not ready, which includes the world-switch guard.
     */
    private static void tick(Minecraft client) {
        // Only advance or discard the queue after the client world/session is known to exist.
        if (!refreshClientSession(client)) return;
        processMoveQueue(client);

        if (client.f_91074_ == null || attackWheelKey == null) return;
        if (!client.f_91074_.m_6084_()) {
            // Queued moves belong to the current world/player.
            clearQueuedMoves(client);
            return;
        }
        // Any open screen, the wheel included, stops key handling, and pending clicks stay
        // unconsumed until no screen is open.
        if (client.f_91080_ instanceof AttackWheelScreen) return;
        if (client.f_91080_ != null) return;

        // HOLD and TOGGLE are mutually exclusive here.
        if (AttackWheelConfig.get().getInputMode() == AttackWheelConfig.InputMode.HOLD) {
            // In HOLD mode the wheel opens whenever the key is down on a tick with no screen open.
            if (attackWheelKey.m_90857_()) {
                openWheel(client);
            }
            while (attackWheelKey.m_90859_()) {
                // Drain stale clicks; hold mode is polled from the pressed state.
            }
        } else {
            // TOGGLE opens the wheel once per click.
            while (attackWheelKey.m_90859_()) {
                openWheel(client);
            }
        }
    }

    /**
     * Advances the queue by one step per tick, and the order matters. Outstanding transition and
     * move releases go out first, and an active held move blocks everything else. The transition
     * cooldown, the modifier hold and the dispatch cooldown each end the tick while they are
     * counting. Only after all of these can the head move be aged, have its source prepared and be
     * dispatched.
     */
    private static void processMoveQueue(Minecraft client) {
        // Without a usable connection nothing can be sent, so state is dropped without release
        // packets and every counter is reset.
        if (!canSendToServer(client)) {
            clearQueuedMoves(client, false);
            dispatchCooldownTicks = 0;
            transitionCooldownTicks = 0;
            passiveSpecModeActive = false;
            return;
        }

        if (pendingTransitionRelease != null) {
            sendMoveButton(pendingTransitionRelease, false);
            pendingTransitionRelease = null;
        }

        if (pendingRelease != null) {
            // Always release the previous move before dispatching the next one.
            sendMoveInput(client, pendingRelease, false);
            pendingRelease = null;
        }

        if (activeHeldMove != null) {
            tickActiveHeldMove(client);
            return;
        }

        // Because this returns before the later counters, the transition cooldown also freezes the
        // source guard, the modifier countdown and the dispatch cooldown.
        if (transitionCooldownTicks > 0) {
            transitionCooldownTicks--;
            return;
        }

        // The source guard counts down without ending the tick; it only blocks moves of another
        // source, inside prepareMoveSource.
        if (sourceSwitchGuardTicks > 0) {
            sourceSwitchGuardTicks--;
        }

        // Modifier countdown: starting from 5, the tick returns on four counted ticks and releases
        // the setup on the fifth, which then goes on to the dispatch cooldown.
        if (activeModifierMove != null) {
            modifierReleaseTicks--;
            if (modifierReleaseTicks > 0) return;

            // Release the synthetic crouch/jump setup once the modifier hold has expired.
            releaseSetupInputs(client, activeModifierMove);
            activeModifierMove = null;
        }

        // Because the modifier countdown returns first, the dispatch cooldown only starts dropping
        // after the synthetic setup has been released.
        if (dispatchCooldownTicks > 0) {
            dispatchCooldownTicks--;
            return;
        }

        // A pending SHADOW THE WORLD resummon can use up the tick before the queue is examined.
        if (handleShadowTheWorldResummon(client)) return;

        if (queuedMoves.isEmpty()) {
            handleIdleSourceTransitions(client);
            return;
        }

        // ageTicks rises only on ticks that reach this point, so time spent in cooldowns or behind
        // a held move does not count toward the timeout.
        QueuedMove next = queuedMoves.peekFirst();
        next.ageTicks++;
        if (next.ageTicks > QUEUE_TIMEOUT_TICKS) {
            // Drop a move that waited too long rather than firing it late.
            releaseSetupInputs(client, next);
            queuedMoves.removeFirst();
            return;
        }

        // A false result means a transition was sent or the source is not ready; the move stays at
        // the head and is retried on a later tick.
        if (!prepareMoveSource(client, next)) return;

        // The context is read before the press, so the cooldown chosen in dispatchMove reflects
        // the move stun at dispatch time.
        QueueContext context = currentQueueContext(client, next.source);
        // Setup moves need zero move stun, not just stun below the limit; the && skips
        // prepareSetupInputs while stunned, so setup ticks do not advance then.
        if (next.needsSetup()) {
            // Aerial/crouch setup only starts once the attacker has no move stun.
            if (canDispatchDirectly(context) && prepareSetupInputs(client, next)) {
                dispatchMove(client, next, context);
            }
            return;
        }

        // Plain moves may be sent while still stunned: with the Stand limit of 7, a move stun of 5
        // dispatches while 7 or more waits.
        if (canDispatch(context)) {
            dispatchMove(client, next, context);
        }
    }

    /**
     * Removes the head, presses it, and hands it either to pendingRelease, which releases it next
     * tick, or to the held-move path. The cooldown is the limit plus 4 when the attacker was
     * stunned, for example 11 ticks for a Stand at stun 3 or 15 for a Spec; otherwise it is 3
     * ticks.
     */
    private static void dispatchMove(Minecraft client, QueuedMove next, QueueContext context) {
        // Send the press, then remember the move so the exact key can be released later.
        queuedMoves.removeFirst();
        sendMoveInput(client, next, true);
        if (next.holdMode == HoldMode.NONE) {
            pendingRelease = next;
        } else {
            startActiveHeldMove(next);
        }
        lastDispatchedSource = next.source;
        sourceSwitchGuardTicks = SOURCE_SWITCH_GUARD_TICKS;
        // Only moves whose setup actually pressed a synthetic key become the modifier move; if the
        // player already held the key, nothing is tracked or released.
        if (next.hasSyntheticSetup()) {
            activeModifierMove = next;
            modifierReleaseTicks = MODIFIER_RELEASE_TICKS;
        }
        // Checked after the press, while the Stand that just moved can still be read.
        if (shouldShadowTheWorldResummon(client, next)) {
            shadowTheWorldAwaitingResummon = true;
        }
        dispatchCooldownTicks = context.hasAttacker() && context.moveStun() > 0
                ? context.queueLimit() + 4
                : DISPATCH_COOLDOWN_TICKS;
    }

    /**
     * Resets the heartbeat counter; from the next tick the queue is frozen until the hold ends.
     */
    private static void startActiveHeldMove(QueuedMove move) {
        activeHeldMove = move;
        activeHeldTicks = 0;
    }

    /**
     * Sends one hold heartbeat per tick. An AUTO_COMBO move ends itself once activeHeldTicks
     * reaches autoComboTicks, so with 14 the release follows the 14th heartbeat in the same tick.
     * MANUAL holds run until stopManualHeldMove or a queue clear.
     */
    private static void tickActiveHeldMove(Minecraft client) {
        QueuedMove move = activeHeldMove;
        if (move == null) return;

        // Keep the held move alive with a hold packet every tick.
        sendHeldMoveHeartbeat(move.type);
        activeHeldTicks++;
        if (move.holdMode == HoldMode.AUTO_COMBO && activeHeldTicks >= move.autoComboTicks) {
            stopActiveHeldMove(client);
        }
    }

    /**
     * Sends the move release, drops the move's synthetic inputs and clears the hold; the max keeps
     * any longer cooldown already set by dispatch.
     */
    private static void stopActiveHeldMove(Minecraft client) {
        QueuedMove move = activeHeldMove;
        if (move == null) return;

        // Synthetic button release for manual and auto combo holds.
        sendMoveInput(client, move, false);
        releaseSetupInputs(client, move);
        activeHeldMove = null;
        activeHeldTicks = 0;
        dispatchCooldownTicks = Math.max(dispatchCooldownTicks, DISPATCH_COOLDOWN_TICKS);
    }

    /**
     * Builds the gating context for a source. SPEC reads the Spec's move stun, while any other
     * source, NONE included, reads the Stand, which counts as an attacker only while
     * allowMoveHandling is true. Without an attacker the stun is 0 and dispatch is unrestricted.
     */
    private static QueueContext currentQueueContext(Minecraft client, AttackWheelMoves.MoveSource source) {
        if (source == AttackWheelMoves.MoveSource.SPEC) {
            JSpec spec = JUtils.getSpec(client.f_91074_);
            return spec == null
                    ? new QueueContext(false, 0, SPEC_QUEUE_MOVESTUN_LIMIT)
                    : new QueueContext(true, spec.getMoveStun(), SPEC_QUEUE_MOVESTUN_LIMIT);
        }

        StandEntity stand = JUtils.getStand(client.f_91074_);
        if (stand != null && stand.allowMoveHandling()) {
            return new QueueContext(true, stand.getMoveStun(), STAND_QUEUE_MOVESTUN_LIMIT);
        }
        return new QueueContext(false, 0, STAND_QUEUE_MOVESTUN_LIMIT);
    }

    /**
     * Because queueLimit is positive, this amounts to moveStun < queueLimit; the first clause
     * covers zero and negative stun.
     */
    private static boolean canDispatch(QueueContext context) {
        if (!context.hasAttacker()) {
            return true;
        }
        return context.moveStun() <= 0 || context.moveStun() < context.queueLimit();
    }

    /**
     * Stricter gate used for setup moves: either there is no attacker or its stun is at or below
     * zero.
     */
    private static boolean canDispatchDirectly(QueueContext context) {
        return !context.hasAttacker() || context.moveStun() <= 0;
    }

    /**
     * Returns true when the head move may be sent now; NONE-source moves need no preparation.
     */
    private static boolean prepareMoveSource(Minecraft client, QueuedMove next) {
        if (isWaitingForSourceSwitch(next.source)) return false;

        if (next.source == AttackWheelMoves.MoveSource.SPEC) {
            return prepareSpecSource(client, next);
        }
        if (next.source == AttackWheelMoves.MoveSource.STAND) {
            return prepareStandSource(client);
        }
        return true;
    }

    /**
     * Blocks only a real switch: both sources are non-NONE and different, within
     * SOURCE_SWITCH_GUARD_TICKS of the last dispatch. For example, a SPEC move after a STAND
     * dispatch waits out the 8-tick guard, while another STAND move does not.
     */
    private static boolean isWaitingForSourceSwitch(AttackWheelMoves.MoveSource nextSource) {
        return sourceSwitchGuardTicks > 0
                && lastDispatchedSource != AttackWheelMoves.MoveSource.NONE
                && nextSource != AttackWheelMoves.MoveSource.NONE
                && nextSource != lastDispatchedSource;
    }

    /**
     * Decides whether a Spec move can go out with the current Stand. No Spec means wait until the
     * move times out, and no Stand means go. Otherwise a stunned Stand makes the move wait, and
     * after a transition press the method returns false, so the switch is checked again once the
     * transition cooldown ends.
     */
    private static boolean prepareSpecSource(Minecraft client, QueuedMove next) {
        JSpec spec = JUtils.getSpec(client.f_91074_);
        if (spec == null) return false;

        StandEntity stand = JUtils.getStand(client.f_91074_);
        if (stand == null) {
            return true;
        }

        // For MANDOM only ULTIMATE and UTILITY go through the handoff below; its other Spec moves
        // are sent with the Stand still present.
        if (isMandom(stand) && !requiresMandomSpecDesummon(next.type)) {
            // MANDOM only needs a Spec handoff for its Spec-only inputs.
            return true;
        }

        if (isPassiveSpecStand(stand)) {
            // THE SUN and NOVEMBER RAIN stay summoned for Spec moves; while the Stand is handling
            // moves, switch it over with UTILITY first.
            if (!stand.allowMoveHandling()) {
                passiveSpecModeActive = true;
                return true;
            }
            if (stand.getMoveStun() > 0) return false;
            sendTransitionInput(MoveInputType.UTILITY);
            passiveSpecModeActive = true;
            return false;
        }

        // Every other Stand gets a STAND_SUMMON press while it is unstunned, and the Spec move
        // waits on later ticks.
        if (stand.getMoveStun() > 0) return false;
        sendTransitionInput(MoveInputType.STAND_SUMMON);
        return false;
    }

    /**
     * Makes sure a Stand that handles moves is present before a Stand move. A passive Spec Stand
     * left in Spec handling is switched back with UTILITY, and with no Stand at all STAND_SUMMON
     * is pressed. Both paths wait while the Spec has move stun and return false, so the move is
     * retried after the transition cooldown.
     */
    private static boolean prepareStandSource(Minecraft client) {
        StandEntity stand = JUtils.getStand(client.f_91074_);
        if (stand != null) {
            if (isPassiveSpecStand(stand) && !stand.allowMoveHandling()) {
                JSpec spec = JUtils.getSpec(client.f_91074_);
                if (spec != null && spec.getMoveStun() > 0) {
                    return false;
                }
                sendTransitionInput(MoveInputType.UTILITY);
                passiveSpecModeActive = false;
                return false;
            }
            // A present Stand that is not a passive Spec Stand and is not handling moves simply
            // makes the move wait.
            return stand.allowMoveHandling();
        }

        JSpec spec = JUtils.getSpec(client.f_91074_);
        if (spec != null && spec.getMoveStun() > 0) return false;
        sendTransitionInput(MoveInputType.STAND_SUMMON);
        passiveSpecModeActive = false;
        return false;
    }

    /**
     * Returns true to end the tick. While the head is a Stand move and a Stand still exists, it
     * keeps waiting; once no Stand is returned it presses STAND_SUMMON and clears the flag. If the
     * head is missing or is not a Stand move, the flag is dropped and no resummon happens.
     */
    private static boolean handleShadowTheWorldResummon(Minecraft client) {
        if (!shadowTheWorldAwaitingResummon) return false;

        // After a non-utility SHADOW THE WORLD Stand move, the Stand is summoned again before
        // the next queued Stand move is sent.
        QueuedMove next = queuedMoves.peekFirst();
        if (next != null && next.source == AttackWheelMoves.MoveSource.STAND) {
            StandEntity stand = JUtils.getStand(client.f_91074_);
            if (stand == null) {
                sendTransitionInput(MoveInputType.STAND_SUMMON);
                passiveSpecModeActive = false;
                shadowTheWorldAwaitingResummon = false;
            }
            return true;
        }

        shadowTheWorldAwaitingResummon = false;
        return false;
    }

    /**
     * With an empty queue and no source guard, this returns a passive Spec Stand to Stand handling
     * with UTILITY, waiting while the Spec is stunned. The flag is cleared in every other case
     * too, including when the Stand is gone or already handling moves.
     */
    private static void handleIdleSourceTransitions(Minecraft client) {
        if (!passiveSpecModeActive) return;
        if (sourceSwitchGuardTicks > 0) return;

        StandEntity stand = JUtils.getStand(client.f_91074_);
        if (stand != null && isPassiveSpecStand(stand)) {
            if (stand.allowMoveHandling()) {
                passiveSpecModeActive = false;
                return;
            }
            JSpec spec = JUtils.getSpec(client.f_91074_);
            if (spec != null && spec.getMoveStun() > 0) return;
            sendTransitionInput(MoveInputType.UTILITY);
            passiveSpecModeActive = false;
            return;
        }

        passiveSpecModeActive = false;
    }

    /**
     * Transition presses go through sendMoveButton with no movement map, and the six-tick cooldown
     * set here pauses the queue after the press.
     */
    private static void sendTransitionInput(MoveInputType type) {
        // Transition presses are released on the next processed tick.
        sendMoveButton(type, true);
        pendingTransitionRelease = type;
        transitionCooldownTicks = TRANSITION_COOLDOWN_TICKS;
    }

    /**
     * Sends a single-entry input packet on C2S_PLAYER_INPUT with no movement map, and does nothing
     * when canSendToServer is false.
     */
    private static void sendMoveButton(MoveInputType type, boolean pressed) {
        Minecraft client = Minecraft.m_91087_();
        if (!canSendToServer(client)) return;
        Object2BooleanMap<MoveInputType> map = new Object2BooleanOpenHashMap<>();
        map.put(type, pressed);
        NetworkManager.sendToServer(JPacketRegistry.C2S_PLAYER_INPUT, PlayerInputPacket.write(null, map));
    }

    /**
     * Heartbeats use the separate C2S_PLAYER_INPUT_HOLD channel and always carry pressed = true;
     * the release goes out through sendMoveInput.
     */
    private static void sendHeldMoveHeartbeat(MoveInputType type) {
        Minecraft client = Minecraft.m_91087_();
        if (!canSendToServer(client)) return;
        Object2BooleanMap<MoveInputType> map = new Object2BooleanOpenHashMap<>();
        map.put(type, true);
        NetworkManager.sendToServer(JPacketRegistry.C2S_PLAYER_INPUT_HOLD, PlayerInputPacket.write(null, map));
    }

    private static boolean requiresMandomSpecDesummon(MoveInputType type) {
        // MANDOM's ultimate and utility are Spec-only inputs.
        return type == MoveInputType.ULTIMATE || type == MoveInputType.UTILITY;
    }

    /**
     * Matches either by registry id or by class-name suffix; if reading the id throws, only the
     * suffix test can match.
     */
    private static boolean isMandom(StandEntity<?, ?> stand) {
        String standId = standId(stand);
        return "jcraft:mandom".equals(standId) || stand.getClass().getName().endsWith(".MandomEntity");
    }

    /**
     * Passive Spec Stands are matched the same two ways, by id or by class-name suffix.
     */
    private static boolean isPassiveSpecStand(StandEntity<?, ?> stand) {
        String standId = standId(stand);
        String className = stand.getClass().getName();
        return "jcraft:the_sun".equals(standId)
                || "jcraft_nr:november_rain".equals(standId)
                || className.endsWith(".TheSunEntity")
                || className.endsWith(".NovemberRainEntity");
    }

    /**
     * Only non-UTILITY Stand moves made while a SHADOW THE WORLD Stand is present arm the
     * resummon.
     */
    private static boolean shouldShadowTheWorldResummon(Minecraft client, QueuedMove dispatched) {
        if (dispatched.source != AttackWheelMoves.MoveSource.STAND || dispatched.type == MoveInputType.UTILITY) {
            return false;
        }
        StandEntity stand = JUtils.getStand(client.f_91074_);
        if (stand == null) return false;
        return "jcraft:shadow_the_world".equals(standId(stand))
                || stand.getClass().getName().endsWith(".ShadowTheWorldEntity");
    }

    /**
     * Catches any Throwable from the id lookup, so the stand checks never fail with an exception
     * from here.
     */
    private static String standId(StandEntity<?, ?> stand) {
        try {
            return stand.getStandType().getId().toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * After m_91152_ installs the wheel screen, the tick handler sees it in f_91080_ and skips key
     * handling.
     */
    private static void openWheel(Minecraft client) {
        client.m_91152_(new AttackWheelScreen());
    }

    /**
     * Single press-and-release use of a wheel entry; null entries are ignored.
     */
    public static void useMove(AttackWheelMoves.WheelMove wheelMove) {
        if (wheelMove == null) return;

        useMove(
                wheelMove.source(),
                wheelMove.inputType(),
                wheelMove.crouchingVariant(),
                wheelMove.aerialVariant(),
                HoldMode.NONE
        );
    }

    /**
     * Enqueues an AUTO_COMBO hold whose length comes from comboSteps; for example, 3 steps give 8
     * + 2 * 6 = 20 ticks of heartbeats before the release.
     */
    public static void useComboMove(AttackWheelMoves.WheelMove wheelMove) {
        if (wheelMove == null) return;

        int holdTicks = autoComboTicks(wheelMove.comboSteps());
        enqueueMove(
                wheelMove.source(),
                wheelMove.inputType(),
                wheelMove.crouchingVariant(),
                wheelMove.aerialVariant(),
                HoldMode.AUTO_COMBO,
                holdTicks
        );
    }

    /**
     * Enqueues a MANUAL hold, which keeps sending heartbeats until stopManualHeldMove is called.
     */
    public static void useManualHeldMove(AttackWheelMoves.WheelMove wheelMove) {
        if (wheelMove == null) return;

        useMove(
                wheelMove.source(),
                wheelMove.inputType(),
                wheelMove.crouchingVariant(),
                wheelMove.aerialVariant(),
                HoldMode.MANUAL
        );
    }

    /**
     * The shorthand overloads pass NONE, so the source is resolved when the move is enqueued.
     */
    public static void useMove(MoveInputType type) {
        useMove(AttackWheelMoves.MoveSource.NONE, type, false, false);
    }

    public static void useMove(MoveInputType type, boolean crouchingVariant) {
        useMove(AttackWheelMoves.MoveSource.NONE, type, crouchingVariant, false);
    }

    public static void useMove(MoveInputType type, boolean crouchingVariant, boolean aerialVariant) {
        useMove(AttackWheelMoves.MoveSource.NONE, type, crouchingVariant, aerialVariant);
    }

    public static void useMove(
            AttackWheelMoves.MoveSource source,
            MoveInputType type,
            boolean crouchingVariant,
            boolean aerialVariant
    ) {
        useMove(source, type, crouchingVariant, aerialVariant, HoldMode.NONE);
    }

    private static void useMove(
            AttackWheelMoves.MoveSource source,
            MoveInputType type,
            boolean crouchingVariant,
            boolean aerialVariant,
            HoldMode holdMode
    ) {
        enqueueMove(source, type, crouchingVariant, aerialVariant, holdMode, 0);
    }

    /**
     * Single entry point for every queued move. The move is ignored when type is null or nothing
     * can be sent; otherwise the source is fixed here, so later Stand or Spec changes do not
     * redirect it.
     */
    private static void enqueueMove(
            AttackWheelMoves.MoveSource source,
            MoveInputType type,
            boolean crouchingVariant,
            boolean aerialVariant,
            HoldMode holdMode,
            int autoComboTicks
    ) {
        Minecraft client = Minecraft.m_91087_();
        if (type == null || !canSendToServer(client)) return;

        // Capture the move source at click time.
        if (source == null || source == AttackWheelMoves.MoveSource.NONE) {
            source = resolveCurrentMoveSource(client);
        }

        // At capacity the newest waiting move is evicted: with five queued, a sixth click replaces
        // the fifth while the head keeps its place.
        if (queuedMoves.size() >= MAX_QUEUED_MOVES) {
            QueuedMove dropped = queuedMoves.removeLast();
            releaseSetupInputs(client, dropped);
        }
        queuedMoves.addLast(new QueuedMove(source, type, crouchingVariant, aerialVariant, holdMode, autoComboTicks));
    }

    /**
     * max(2, ...) makes 0 and 1 steps behave like 2 steps, and min caps long combos at 28 ticks.
     */
    private static int autoComboTicks(int comboSteps) {
        return Math.min(
                AUTO_COMBO_MAX_TICKS,
                AUTO_COMBO_BASE_TICKS + (Math.max(2, comboSteps) - 1) * AUTO_COMBO_TICKS_PER_FOLLOWUP
        );
    }

    /**
     * Ends the active hold only if it is MANUAL, and removes queued MANUAL moves while releasing
     * any synthetic keys they pressed; AUTO_COMBO and plain moves are left alone.
     */
    public static void stopManualHeldMove() {
        Minecraft client = Minecraft.m_91087_();
        if (activeHeldMove != null && activeHeldMove.holdMode == HoldMode.MANUAL) {
            stopActiveHeldMove(client);
        }
        queuedMoves.removeIf(move -> {
            if (move.holdMode != HoldMode.MANUAL) return false;
            releaseSetupInputs(client, move);
            return true;
        });
    }

    /**
     * Clears everything, sending release packets when canSendToServer allows it.
     */
    public static void clearQueueFromWheel() {
        clearQueuedMoves(Minecraft.m_91087_());
    }

    /**
     * Stand wins when it handles moves; otherwise the source is SPEC if a Spec exists, else NONE.
     */
    private static AttackWheelMoves.MoveSource resolveCurrentMoveSource(Minecraft client) {
        // Prefer Stand when it is handling moves, otherwise fall back to Spec.
        StandEntity stand = JUtils.getStand(client.f_91074_);
        if (stand != null && stand.allowMoveHandling()) {
            return AttackWheelMoves.MoveSource.STAND;
        }
        return JUtils.getSpec(client.f_91074_) == null
                ? AttackWheelMoves.MoveSource.NONE
                : AttackWheelMoves.MoveSource.SPEC;
    }

    /**
     * Drives crouch and jump setup for the head move, one call per eligible tick, and returns true
     * when the move may be pressed. The first call only presses keys and always returns false for
     * a setup move, because crouch needs setupTicks of 2 and isAerialReady needs the same count.
     * Later calls repeat the presses, which the per-move flags turn into no-ops, so a crouch-only
     * move is ready on the third call.
     */
    private static boolean prepareSetupInputs(Minecraft client, QueuedMove queued) {
        if (!queued.setupStarted) {
            queued.setupStarted = true;
            queued.setupTicks = 0;
            if (queued.crouchingVariant) {
                pressSyntheticCrouch(client, queued);
            }
            if (queued.aerialVariant && client.f_91074_ != null && client.f_91074_.m_20096_()) {
                // Press jump on the first setup tick so leaving the ground can be seen on later ticks.
                pressSyntheticJump(client, queued);
            }
            return !queued.crouchingVariant && (!queued.aerialVariant || isAerialReady(client, queued));
        }

        queued.setupTicks++;
        if (queued.crouchingVariant) {
            pressSyntheticCrouch(client, queued);
        }
        // Jump is retried while m_20096_ is true, but pressSyntheticJump returns early once this
        // move has already pressed it.
        if (queued.aerialVariant && client.f_91074_ != null && client.f_91074_.m_20096_()) {
            pressSyntheticJump(client, queued);
        }

        boolean crouchReady = !queued.crouchingVariant || queued.setupTicks >= CROUCH_SETUP_TICKS;
        boolean aerialReady = !queued.aerialVariant || isAerialReady(client, queued);
        return crouchReady && aerialReady;
    }

    /**
     * Aerial readiness needs both two setup ticks and m_20096_ reporting false.
     */
    private static boolean isAerialReady(Minecraft client, QueuedMove queued) {
        return client.f_91074_ != null
                && !client.f_91074_.m_20096_()
                && queued.setupTicks >= AERIAL_SETUP_TICKS;
    }

    /**
     * The press of a crouching or aerial move carries CROUCH and/or JUMP true in the same packet,
     * while a release sends only the move with a null movement map.
     */
    private static void sendMoveInput(Minecraft client, QueuedMove queued, boolean pressed) {
        if (!canSendToServer(client)) return;
        Object2BooleanMap<MovementInputType> movementInputs = null;
        if (pressed && (queued.crouchingVariant || queued.aerialVariant)) {
            movementInputs = new Object2BooleanOpenHashMap<>();
            if (queued.crouchingVariant) {
                movementInputs.put(MovementInputType.CROUCH, true);
            }
            if (queued.aerialVariant) {
                movementInputs.put(MovementInputType.JUMP, true);
            }
        }

        Object2BooleanMap<MoveInputType> moves = new Object2BooleanOpenHashMap<>();
        moves.put(queued.type, pressed);
        NetworkManager.sendToServer(JPacketRegistry.C2S_PLAYER_INPUT, PlayerInputPacket.write(movementInputs, moves));
    }

    /**
     * Does nothing if this move already pressed crouch or the crouch key is already down, so a
     * crouch the player is already holding is never tracked here or released later by this code.
     */
    private static void pressSyntheticCrouch(Minecraft client, QueuedMove queued) {
        if (queued.syntheticCrouchPressed || client.f_91066_.f_92090_.m_90857_()) return;
        queued.syntheticCrouchPressed = true;
        // Set the local key/input state and mirror the crouch to the server.
        client.f_91066_.f_92090_.m_7249_(true);
        // f_108618_ may be null, so the Input flag is set only when it is present; the key and the
        // packets are updated regardless.
        if (client.f_91074_ != null && client.f_91074_.f_108618_ != null) {
            client.f_91074_.f_108618_.f_108573_ = true;
        }
        sendMovementInput(MovementInputType.CROUCH, true);
        sendSyntheticCrouchCommand(client, true);
    }

    /**
     * Same guard as for crouch, but no shift command is sent for jump.
     */
    private static void pressSyntheticJump(Minecraft client, QueuedMove queued) {
        if (queued.syntheticJumpPressed || client.f_91066_.f_92089_.m_90857_()) return;
        queued.syntheticJumpPressed = true;
        // Set the local key/input state and send the jump movement input to the server.
        client.f_91066_.f_92089_.m_7249_(true);
        if (client.f_91074_ != null && client.f_91074_.f_108618_ != null) {
            client.f_91074_.f_108618_.f_108572_ = true;
        }
        sendMovementInput(MovementInputType.JUMP, true);
    }

    /**
     * Release packets are flushed only when canSendToServer is true; the local key and Input state
     * are reset either way.
     */
    private static void releaseSetupInputs(Minecraft client, QueuedMove queued) {
        releaseSetupInputs(client, queued, canSendToServer(client));
    }

    /**
     * Undoes only keys this move pressed. If the physical key is down, the local state stays
     * pressed and no release is sent, but the flag is still cleared, so the key is never released
     * twice. It returns early with the flags still set when f_91066_ is null.
     */
    private static void releaseSetupInputs(Minecraft client, QueuedMove queued, boolean flushPackets) {
        if (queued == null || client.f_91066_ == null) return;
        if (queued.syntheticCrouchPressed) {
            if (!isPhysicalKeyDown(client, client.f_91066_.f_92090_)) {
                // If the user is actually holding crouch, do not synthesize an up event.
                client.f_91066_.f_92090_.m_7249_(false);
                if (client.f_91074_ != null && client.f_91074_.f_108618_ != null) {
                    client.f_91074_.f_108618_.f_108573_ = false;
                }
                if (flushPackets) {
                    sendMovementInput(MovementInputType.CROUCH, false);
                    sendSyntheticCrouchCommand(client, false);
                }
            }
            queued.syntheticCrouchPressed = false;
        }
        if (queued.syntheticJumpPressed) {
            if (!isPhysicalKeyDown(client, client.f_91066_.f_92089_)) {
                client.f_91066_.f_92089_.m_7249_(false);
                if (client.f_91074_ != null && client.f_91074_.f_108618_ != null) {
                    client.f_91074_.f_108618_.f_108572_ = false;
                }
                if (flushPackets) {
                    sendMovementInput(MovementInputType.JUMP, false);
                }
            }
            queued.syntheticJumpPressed = false;
        }
    }

    /**
     * Sends a single movement change in its own packet, with no move map.
     */
    private static void sendMovementInput(MovementInputType type, boolean pressed) {
        Minecraft client = Minecraft.m_91087_();
        if (!canSendToServer(client)) return;
        Object2BooleanMap<MovementInputType> movementInputs = new Object2BooleanOpenHashMap<>();
        movementInputs.put(type, pressed);
        NetworkManager.sendToServer(JPacketRegistry.C2S_PLAYER_INPUT, PlayerInputPacket.write(movementInputs, null));
    }

    /**
     * Mirrors physical movement keys into both the local key state and the server. Without a
     * usable connection or options, tracking is cleared, so the next working call resends every
     * state.
     */
    public static void syncPassthroughMovement() {
        Minecraft client = Minecraft.m_91087_();
        if (!canSendToServer(client) || client.f_91066_ == null) {
            passthroughMovementStates.clear();
            return;
        }

        // Forward physical movement/jump/crouch state; sprint is only mirrored to the local key.
        boolean forward = syncPassthroughMovement(client, client.f_91066_.f_92085_, MovementInputType.FORWARD);
        boolean back = syncPassthroughMovement(client, client.f_91066_.f_92087_, MovementInputType.BACKWARD);
        boolean left = syncPassthroughMovement(client, client.f_91066_.f_92086_, MovementInputType.LEFT);
        boolean right = syncPassthroughMovement(client, client.f_91066_.f_92088_, MovementInputType.RIGHT);
        boolean jump = syncPassthroughMovement(client, client.f_91066_.f_92089_, MovementInputType.JUMP);
        boolean crouch = syncPassthroughMovement(client, client.f_91066_.f_92090_, MovementInputType.CROUCH);

        // The sprint key gets its physical state locally only; no packet is sent for it.
        if (client.f_91066_.f_92091_ != null) {
            client.f_91066_.f_92091_.m_7249_(isPhysicalKeyDown(client, client.f_91066_.f_92091_));
        }

        applyPassthroughInput(client, forward, back, left, right, jump, crouch);
    }

    public static void resetPassthroughMovementTracking() {
        // Forget tracked states so the next sync sends every movement state again.
        passthroughMovementStates.clear();
    }

    /**
     * Returns the physical state of key and sends it only when it differs from the last sent value
     * or has never been sent. For example, holding the FORWARD key over three calls sends FORWARD
     * true once. A CROUCH change also sends the matching shift command.
     */
    private static boolean syncPassthroughMovement(
            Minecraft client,
            KeyMapping key,
            MovementInputType type
    ) {
        // isPhysicalKeyDown returns false for a null key, so a missing mapping counts as released.
        boolean down = isPhysicalKeyDown(client, key);
        if (key != null) key.m_7249_(down);

        boolean previous = passthroughMovementStates.containsKey(type)
                && passthroughMovementStates.getBoolean(type);
        if (passthroughMovementStates.containsKey(type) && previous == down) {
            return down;
        }

        passthroughMovementStates.put(type, down);
        sendMovementInput(type, down);
        if (type == MovementInputType.CROUCH && down) {
            sendSyntheticCrouchCommand(client, true);
        }
        if (type == MovementInputType.CROUCH && !down) {
            sendSyntheticCrouchCommand(client, false);
        }
        return down;
    }

    /**
     * Writes the six flags into f_108618_ and rebuilds the impulses from them. Opposing keys
     * cancel: forward and back together give 0, forward alone gives 1 and back alone -1, and with
     * crouch, forward alone becomes 0.3.
     */
    private static void applyPassthroughInput(
            Minecraft client,
            boolean forward,
            boolean back,
            boolean left,
            boolean right,
            boolean jump,
            boolean crouch
    ) {
        if (client.f_91074_ == null || client.f_91074_.f_108618_ == null) return;

        // Keep the local input in line with the physical keys.
        Input input = client.f_91074_.f_108618_;
        input.f_108568_ = forward;
        input.f_108569_ = back;
        input.f_108570_ = left;
        input.f_108571_ = right;
        input.f_108572_ = jump;
        input.f_108573_ = crouch;

        // Sneaking scales the local movement vector by 0.3.
        float forwardImpulse = forward == back ? 0.0F : forward ? 1.0F : -1.0F;
        float strafe = left == right ? 0.0F : left ? 1.0F : -1.0F;
        if (crouch) {
            forwardImpulse *= 0.3F;
            strafe *= 0.3F;
        }
        input.f_108567_ = forwardImpulse;
        input.f_108566_ = strafe;
        // m_20260_ is called with the crouch state on every sync, keeping it in step with the
        // physical key.
        client.f_91074_.m_20260_(crouch);
    }

    /**
     * canSendToServer guarantees that f_91074_ and m_91403_() are non-null for the two calls
     * below.
     */
    private static void sendSyntheticCrouchCommand(Minecraft client, boolean pressed) {
        if (!canSendToServer(client)) return;
        // Update the local pose and send the matching crouch command to the server.
        client.f_91074_.m_20260_(pressed);
        ServerboundPlayerCommandPacket.Action action = pressed
                ? ServerboundPlayerCommandPacket.Action.PRESS_SHIFT_KEY
                : ServerboundPlayerCommandPacket.Action.RELEASE_SHIFT_KEY;
        client.m_91403_().m_104955_(new ServerboundPlayerCommandPacket(client.f_91074_, action));
    }

    /**
     * Returns false for a null client or mapping, for a mapping whose m_90862_ is true, and for a
     * key equal to f_84822_. KEYSYM keys are polled through InputConstants.m_84830_ and MOUSE
     * buttons through GLFW, and any other key type reports false.
     */
    private static boolean isPhysicalKeyDown(Minecraft client, KeyMapping keyMapping) {
        if (client == null || keyMapping == null || keyMapping.m_90862_()) return false;

        // Read the physical keyboard/mouse state rather than the key mapping's virtual state,
        // which synthetic inputs may have changed.
        InputConstants.Key key = InputConstants.m_84851_(keyMapping.m_90865_());
        if (key == InputConstants.f_84822_) return false;

        long window = client.m_91268_().m_85439_();
        if (key.m_84868_() == InputConstants.Type.KEYSYM) {
            return InputConstants.m_84830_(window, key.m_84873_());
        }
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS;
        }
        return false;
    }

    /**
     * Release packets are flushed only if they can be sent.
     */
    private static void clearQueuedMoves(Minecraft client) {
        clearQueuedMoves(client, canSendToServer(client));
    }

    /**
     * Resets all queue state. The pending transition and move releases, the held move, the
     * modifier move and every queued move have their presses released, with packets only when
     * flushPackets is true; then the counters, the resummon flag and the last source are reset.
     * passiveSpecModeActive and the passthrough map are not touched here.
     */
    private static void clearQueuedMoves(Minecraft client, boolean flushPackets) {
        if (pendingTransitionRelease != null) {
            // Send the matching release for a pending transition press when packets may be sent.
            if (flushPackets) {
                sendMoveButton(pendingTransitionRelease, false);
            }
            pendingTransitionRelease = null;
        }
        if (pendingRelease != null) {
            if (flushPackets) {
                sendMoveInput(client, pendingRelease, false);
            }
            pendingRelease = null;
        }
        if (activeHeldMove != null) {
            if (flushPackets) {
                sendMoveInput(client, activeHeldMove, false);
            }
            releaseSetupInputs(client, activeHeldMove, flushPackets);
            activeHeldMove = null;
        }
        releaseSetupInputs(client, activeModifierMove, flushPackets);
        activeModifierMove = null;
        // Only the head can have started setup, but every queued move is passed through
        // releaseSetupInputs.
        queuedMoves.forEach(move -> releaseSetupInputs(client, move, flushPackets));
        queuedMoves.clear();
        transitionCooldownTicks = 0;
        sourceSwitchGuardTicks = 0;
        dispatchCooldownTicks = 0;
        modifierReleaseTicks = 0;
        activeHeldTicks = 0;
        shadowTheWorldAwaitingResummon = false;
        lastDispatchedSource = AttackWheelMoves.MoveSource.NONE;
    }

    /**
     * Returns true only when the session is ready, unchanged since the last tick and past the
     * world-switch guard. When not ready, state is dropped without packets and the current
     * connection and level are recorded with no guard. On a change, state is dropped and a 12-tick
     * guard starts, so counting the change tick the queue stays idle for 13 ticks.
     */
    private static boolean refreshClientSession(Minecraft client) {
        if (client == null) {
            activeConnection = null;
            activeLevel = null;
            return false;
        }

        ClientPacketListener connection = client.m_91403_();
        ClientLevel level = client.f_91073_;
        boolean ready = client.f_91074_ != null
                && client.f_91074_.m_6084_()
                && connection != null
                && level != null;
        // Recording connection and level here means a later ready tick on the same pair starts no
        // guard.
        if (!ready) {
            clearQueuedMoves(client, false);
            activeConnection = connection;
            activeLevel = level;
            worldSwitchGuardTicks = 0;
            passiveSpecModeActive = false;
            return false;
        }

        if (connection != activeConnection || level != activeLevel) {
            // Drop queued inputs on a connection or world change, then wait a few ticks before
            // handling moves again.
            clearQueuedMoves(client, false);
            activeConnection = connection;
            activeLevel = level;
            worldSwitchGuardTicks = WORLD_SWITCH_GUARD_TICKS;
            passiveSpecModeActive = false;
            return false;
        }

        if (worldSwitchGuardTicks > 0) {
            worldSwitchGuardTicks--;
            return false;
        }

        return true;
    }

    /**
     * Gate for every packet send: it needs a connection, a level and a non-null f_91074_ whose
     * m_6084_ is true.
     */
    private static boolean canSendToServer(Minecraft client) {
        return client != null
                && client.m_91403_() != null
                && client.f_91073_ != null
                && client.f_91074_ != null
                && client.f_91074_.m_6084_();
    }

    /**
     * These helpers report false while the wheel key is unregistered.
     */
    public static boolean matchesWheelKey(int keyCode, int scanCode) {
        return attackWheelKey != null && attackWheelKey.m_90832_(keyCode, scanCode);
    }

    public static boolean matchesWheelMouse(int button) {
        return attackWheelKey != null && attackWheelKey.m_90830_(button);
    }

    public static boolean isWheelKeyDown() {
        return attackWheelKey != null && attackWheelKey.m_90857_();
    }

    public static boolean isWheelKeyPhysicallyDown() {
        return attackWheelKey != null && isPhysicalKeyDown(Minecraft.m_91087_(), attackWheelKey);
    }

    /**
     * Compares the bound keys from m_90865_ and returns false when either mapping's m_90862_ is
     * true, so two such mappings never match.
     */
    public static boolean isWheelKeySameAs(KeyMapping keyMapping) {
        if (attackWheelKey == null || keyMapping == null || attackWheelKey.m_90862_() || keyMapping.m_90862_()) {
            return false;
        }
        return attackWheelKey.m_90865_().equals(keyMapping.m_90865_());
    }

    /**
     * Snapshot of the current attacker: whether one gates dispatch, its move stun, and the stun
     * limit for its source.
     */
    private record QueueContext(boolean hasAttacker, int moveStun, int queueLimit) {
    }

    /**
     * NONE is released on the next tick, MANUAL is held until stopped, and AUTO_COMBO is held for
     * autoComboTicks.
     */
    private enum HoldMode {
        NONE,
        MANUAL,
        AUTO_COMBO
    }

    /**
     * Queue entry holding the click-time request plus mutable setup and age state, which only the
     * head move accumulates.
     */
    private static final class QueuedMove {
        private final AttackWheelMoves.MoveSource source;
        private final MoveInputType type;
        private final boolean crouchingVariant;
        private final boolean aerialVariant;
        private final HoldMode holdMode;
        /**
         * For NONE and MANUAL moves enqueueMove passes 0, which the constructor turns into 28;
         * only AUTO_COMBO reads it.
         */
        private final int autoComboTicks;
        /**
         * True only while this move owns a synthetic press of the crouch or jump key.
         */
        private boolean syntheticCrouchPressed;
        private boolean syntheticJumpPressed;
        /**
         * setupStarted marks the first prepareSetupInputs call, and setupTicks counts the calls
         * after it.
         */
        private boolean setupStarted;
        private int setupTicks;
        /**
         * Ticks spent as head on ticks that reached the aging step.
         */
        private int ageTicks;

        private QueuedMove(
                AttackWheelMoves.MoveSource source,
                MoveInputType type,
                boolean crouchingVariant,
                boolean aerialVariant,
                HoldMode holdMode,
                int autoComboTicks
        ) {
            this.source = source;
            this.type = type;
            this.crouchingVariant = crouchingVariant;
            this.aerialVariant = aerialVariant;
            this.holdMode = holdMode;
            // Zero or negative lengths fall back to the 28-tick cap.
            this.autoComboTicks = autoComboTicks <= 0 ? AUTO_COMBO_MAX_TICKS : autoComboTicks;
        }

        private boolean needsSetup() {
            return crouchingVariant || aerialVariant;
        }

        /**
         * Differs from needsSetup: it is true only if a synthetic key was actually pressed, which
         * is what makes the move the modifier move after dispatch.
         */
        private boolean hasSyntheticSetup() {
            return syntheticCrouchPressed || syntheticJumpPressed;
        }
    }
}
