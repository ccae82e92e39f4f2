/*
 * Builds a fresh client in a temporary game directory, loads the mod in the order of the Forge
 * entry points, joins a world and captures everything printed to standard output, where the server
 * lines the tests read appear. Tests drive it with tick, key and mouse calls, then read the output
 * through sent and the helpers built on it. Each read empties the buffer, so every read sees only
 * what arrived since the previous one. The stand, spec and move helpers set up the player's
 * components before moves are queued.
 */
package net.dalmelin.jcraft.attackwheel;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.dalmelin.jcraft.api.attack.MoveMap;
import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.api.attack.moves.AbstractMove;
import net.dalmelin.jcraft.api.registry.JPacketRegistry;
import net.dalmelin.jcraft.api.spec.JSpec;
import net.dalmelin.jcraft.api.stand.StandEntity;
import net.dalmelin.jcraft.api.stand.StandType;
import net.dalmelin.jcraft.attackwheel.client.AttackWheelMoves;
import net.dalmelin.jcraft.attackwheel.forge.JCraftAttackWheelForge;
import net.dalmelin.jcraft.attackwheel.forge.JCraftAttackWheelForgeClient;
import net.dalmelin.jcraft.common.util.JUtils;
import net.dalmelin.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** The host's part for the tests: loads the mod into a fresh client, as Forge and the example do. */
final class TestHost {
    /**
     * Number of ticks start runs after the world join; in MoveQueueRulesTest a move queued one
     * tick after a join reaches the server 14 ticks after it, so this wait lets a new test's first
     * move go without the join's delay.
     */
    static final int WORLD_GUARD_TICKS = 14;

    final Minecraft client;
    final Path gameDir;
    /**
     * Receives all of System.out once the constructor redirects it; sent() reads and resets it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Config files given as name and text pairs are written before the mod loads. */
    static TestHost start(String... configFiles) {
        try {
            // Each host gets its own new directory, so config written for one test is not seen by
            // another.
            Path gameDir = Files.createTempDirectory("attack-wheel");
            Files.createDirectories(gameDir.resolve("config"));
            // Arguments are read in name and text pairs; an odd count makes configFiles[i + 1]
            // throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < configFiles.length; i += 2) {
                Files.writeString(gameDir.resolve("config").resolve(configFiles[i]), configFiles[i + 1]);
            }
            TestHost host = new TestHost(gameDir);
            // Lets the join settle; sent() then discards the setup output so tests start from an
            // empty buffer.
            host.tick(WORLD_GUARD_TICKS);
            host.sent();
            return host;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestHost(Path gameDir) {
        this.gameDir = gameDir;
        // Redirected before anything else runs so that output printed while the client and mod
        // start is captured; the redirect is global and stays in place after the host is done.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        client = new Minecraft(gameDir.toFile());
        // Follows the mod's Forge loading order: construct the mod, register key mappings with the
        // client's options, run client setup, register packets, then join a world.
        new JCraftAttackWheelForge();
        JCraftAttackWheelForgeClient.registerKeyMappings(new RegisterKeyMappingsEvent(client.f_91066_));
        JCraftAttackWheelForgeClient.onClientSetup(new FMLClientSetupEvent());
        JPacketRegistry.init();
        client.joinWorld(new MinecraftServer());
    }

    LocalPlayer player() {
        return client.f_91074_;
    }

    /**
     * Sets the stand type on the player's component without summoning; the returned type gives
     * access to its move map.
     */
    StandType stand(String id) {
        StandType type = new StandType(ResourceLocation.parse(id));
        JComponentPlatformUtils.getStandComponent(player()).setType(type);
        return type;
    }

    /**
     * Summons through the stand component and returns the resulting stand entity from
     * JUtils.getStand.
     */
    StandEntity<?, ?> summon() {
        JComponentPlatformUtils.getStandComponent(player()).summon();
        return JUtils.getStand(player());
    }

    JSpec spec(String id) {
        JSpec spec = new JSpec(ResourceLocation.parse(id), player());
        JComponentPlatformUtils.getSpecComponent(player()).setSpec(spec);
        return spec;
    }

    /**
     * Adds a plain AbstractMove, shown under the given name, to the map under the input's move
     * class.
     */
    static MoveMap.Entry move(MoveMap map, MoveInputType input, String name) {
        return map.add(input.getMoveClass(), new AbstractMove(Component.m_237113_(name)));
    }

    AttackWheelMoves.WheelState wheel() {
        return AttackWheelMoves.collect(player());
    }

    static List<String> names(AttackWheelMoves.WheelState state) {
        return state.moves().stream().map(move -> move.name().getString() + " (" + move.inputLabel() + ")").toList();
    }

    Screen screen() {
        return client.f_91080_;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) client.tick();
    }

    void key(String name, boolean down) {
        // keyCode gives -1 for names it does not know, and that -1 is passed on to the client as
        // is.
        client.keyEvent(InputConstants.keyCode(name), down);
    }

    void tap(String name) {
        key(name, true);
        key(name, false);
    }

    /** Holds the wheel key and waits a tick, which opens the wheel in HOLD mode. */
    void openWheel() {
        // The key stays down until the caller releases it with key("G", false).
        key("G", true);
        tick(1);
    }

    void type(String text) {
        text.chars().forEach(c -> client.charTyped((char) c));
    }

    void click(double x, double y, int button) {
        client.mouseMoved(x, y);
        client.mouseButton(button, true);
        client.mouseButton(button, false);
    }

    /** Clicks the middle of a wheel segment; with favorites the wheel starts at the top. */
    void clickSegment(int index, int count, boolean favorites, int button) {
        // Centre (320, 180), radius 60. Index 1 of 4 without favorites gives angle π/2 and (320,
        // 240), straight below the centre since screen y grows downward. With favorites, index 0
        // gives -π/2 and (320, 120), the top.
        double angle = (favorites ? -Math.PI / 2 : 0) + index * 2 * Math.PI / count;
        click(320 + 60 * Math.cos(angle), 180 + 60 * Math.sin(angle), button);
    }

    /** The lines the server printed since the last call. */
    List<String> sent() {
        // Strips "server: " wherever it appears in a line, then empties the buffer so the next
        // call returns only newer lines.
        List<String> lines = printed.toString(StandardCharsets.UTF_8).lines().map(line -> line.replace("server: ", "")).toList();
        printed.reset();
        return lines;
    }

    /** What the server got over the next ticks. */
    List<String> sentDuring(int ticks) {
        // Discards anything printed before these ticks so the result covers just them.
        sent();
        tick(ticks);
        return sent();
    }

    /** Ticks until the server gets the line, counting from 1; -1 when it does not within max ticks. */
    int ticksUntil(String line, int max) {
        for (int tick = 1; tick <= max; tick++) {
            // Each tick's output is read and thrown away, so other lines from the matching tick
            // are lost and a following call starts counting from the next tick.
            if (sentDuring(1).contains(line)) return tick;
        }
        return -1;
    }

    /** The move inputs the server got over the next ticks, e.g. "HEAVY=true". */
    List<String> movesDuring(int ticks) {
        // Only press and release lines pass, because hold lines start with
        // jcraft:player_input_hold. For example, jcraft:player_input moves={HEAVY=true} becomes
        // HEAVY=true.
        return sentDuring(ticks).stream()
                .filter(line -> line.startsWith("jcraft:player_input moves="))
                .map(line -> line.substring(line.indexOf('{') + 1, line.length() - 1))
                .toList();
    }

    String configFile(String name) {
        try {
            // Reads a file from this host's config folder, such as one written through start.
            return Files.readString(gameDir.resolve("config").resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
