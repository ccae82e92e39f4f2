package net.dalmelin.jcraft.attackwheel.example;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.dalmelin.jcraft.api.attack.IAttacker;
import net.dalmelin.jcraft.api.attack.MoveMap;
import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.api.attack.moves.AbstractMove;
import net.dalmelin.jcraft.api.component.living.CommonStandComponent;
import net.dalmelin.jcraft.api.registry.JPacketRegistry;
import net.dalmelin.jcraft.api.spec.JSpec;
import net.dalmelin.jcraft.api.stand.StandType;
import net.dalmelin.jcraft.attackwheel.forge.JCraftAttackWheelForge;
import net.dalmelin.jcraft.attackwheel.forge.JCraftAttackWheelForgeClient;
import net.dalmelin.jcraft.common.util.JUtils;
import net.dalmelin.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Plays the host for the mod: Forge loads it, Minecraft runs one client in a world and JCraft
 * serves the stands, specs and packets. Commands come from standard input, one a line.
 */
public final class ExampleHost {
    private final Minecraft client;
    /**
     * Cached by id, so "stand X" given twice reuses the same StandType and keeps the moves already
     * added to it.
     */
    private final Map<String, StandType> standTypes = new HashMap<>();
    // The last move added under each side and input, e.g. "stand HEAVY", for variants and followups.
    private final Map<String, MoveMap.Entry> lastEntries = new HashMap<>();

    private ExampleHost(File gameDirectory) {
        client = new Minecraft(gameDirectory);
        client.screenListener = screen ->
                System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));

        // Forge creates the @Mod class, then posts the mod bus events to the client subscriber.
        new JCraftAttackWheelForge();
        // Key mappings must be registered before the listing below reads modKeyMappings, which
        // stays empty otherwise.
        JCraftAttackWheelForgeClient.registerKeyMappings(new RegisterKeyMappingsEvent(client.f_91066_));
        JCraftAttackWheelForgeClient.onClientSetup(new FMLClientSetupEvent());
        // Packets are registered before the world is joined, the last step of start-up.
        JPacketRegistry.init();
        for (KeyMapping mapping : client.f_91066_.modKeyMappings) {
            System.out.println("key mapping: " + Component.m_237115_(mapping.getName()).getString() + " on "
                    + mapping.m_90865_() + " in " + Component.m_237115_(mapping.getCategory()).getString());
        }
        File config = new File(gameDirectory, "config/jcraft_attack_wheel.json5");
        // A missing config file is only reported; start-up goes on.
        System.out.println("config file: " + config + (config.isFile() ? "" : " (missing)"));
        System.out.println("config screen factory: "
                + (configScreenFactory() == null ? "missing" : "registered"));
        client.joinWorld(new MinecraftServer());
    }

    public static void main(String[] args) throws IOException {
        // The game directory is the first argument, or "run" when none is given.
        ExampleHost host = new ExampleHost(new File(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // A '#' anywhere starts a comment, so "type #00ff00" types nothing, because only
            // "type" is left.
            int comment = line.indexOf('#');
            String command = (comment < 0 ? line : line.substring(0, comment)).trim();
            if (command.isEmpty()) continue;
            System.out.println("> " + command);
            try {
                // Splitting on whitespace runs after the trim means words[0] is never empty and
                // extra spaces between words collapse.
                host.run(command.split("\\s+"));
            } catch (RuntimeException | IOException e) {
                // A failing command prints its message and the next line is read; other throwables
                // still end the loop.
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    private void run(String[] words) throws IOException {
        // Everything after the command word, joined by single spaces, or "" for a one-word
        // command; "render  out/a.png" gives "out/a.png".
        String rest = String.join(" ", Arrays.copyOfRange(words, Math.min(1, words.length), words.length));
        CommonStandComponent stand = JComponentPlatformUtils.getStandComponent(client.f_91074_);
        switch (words[0]) {
            case "stand" -> stand.setType(standTypes.computeIfAbsent(rest, id -> new StandType(ResourceLocation.parse(id))));
            case "summon" -> stand.summon();
            case "desummon" -> stand.desummon();
            case "spec" -> JComponentPlatformUtils.getSpecComponent(client.f_91074_)
                    .setSpec(new JSpec(ResourceLocation.parse(rest), client.f_91074_));
            case "move" -> {
                // Form "move SIDE INPUT NAME..."; an unknown input or a missing word throws, and
                // main reports it as an error.
                MoveInputType input = MoveInputType.valueOf(words[2]);
                AbstractMove move = new AbstractMove(Component.m_237113_(tail(words, 3)));
                // A later move under the same side and input replaces the entry that crouch, air
                // and followups act on.
                lastEntries.put(words[1] + " " + input, attacker(words[1]).getMoveMap().add(input.getMoveClass(), move));
            }
            case "crouch", "air" -> {
                // Takes the same SIDE INPUT words as move, with the variant's name from the fourth
                // word on.
                MoveMap.Entry variant = new MoveMap.Entry(new AbstractMove(Component.m_237113_(tail(words, 3))));
                if (words[0].equals("crouch")) lastEntry(words).setCrouchingVariant(variant);
                else lastEntry(words).setAerialVariant(variant);
            }
            case "followups" -> {
                AbstractMove move = lastEntry(words).getMove();
                String name = move.getName().getString();
                // "followups SIDE INPUT N" chains N new moves after the last one. On "Punch" with
                // N = 2 this gives Punch, Punch 2, Punch 3.
                for (int i = 2; i <= Integer.parseInt(words[3]) + 1; i++) {
                    AbstractMove next = new AbstractMove(Component.m_237113_(name + " " + i));
                    move.setFollowup(next);
                    move = next;
                }
            }
            case "stun" -> {
                int ticks = Integer.parseInt(words[2]);
                // Only "spec" targets the spec; any other word targets the stand.
                if (words[1].equals("spec")) JUtils.getSpec(client.f_91074_).setMoveStun(ticks);
                else JUtils.getStand(client.f_91074_).setMoveStun(ticks);
            }
            case "handling" -> JUtils.getStand(client.f_91074_).setMoveHandling(words[1].equals("on"));
            case "ground" -> client.f_91074_.setOnGround(words[1].equals("on"));
            case "key" -> {
                int keyCode = InputConstants.keyCode(words[1]);
                // A negative key code is taken to mean the name is unknown.
                if (keyCode < 0) throw new IllegalArgumentException("unknown key " + words[1]);
                client.keyEvent(keyCode, words[2].equals("down"));
            }
            // Spaces typed here are single ones, since the split has already collapsed runs.
            case "type" -> rest.chars().forEach(c -> client.charTyped((char) c));
            case "mouse" -> client.mouseMoved(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "click", "release" -> client.mouseButton(Integer.parseInt(words[1]), words[0].equals("click"));
            case "clipboard" -> client.f_91068_.setClipboard(rest);
            // With no count, one tick is run.
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) client.tick();
            }
            case "render" -> {
                File file = new File(rest);
                ImageIO.write(client.renderFrame(), "png", file);
                System.out.println("rendered: " + file);
            }
            // Opens the config screen over the current one as its parent; with no factory
            // registered this throws and is reported as an error.
            case "config" -> client.m_91152_(configScreenFactory().screenFunction().apply(client, client.f_91080_));
            default -> System.out.println("error: unknown command " + words[0]);
        }
    }

    /**
     * Any side but "spec" uses the stand type. The bound method reference throws at once if no
     * stand type is set, so "stand" must come first.
     */
    private IAttacker attacker(String side) {
        if (side.equals("spec")) return JUtils.getSpec(client.f_91074_);
        StandType type = JComponentPlatformUtils.getStandComponent(client.f_91074_).getType();
        return type::getMoveMap;
    }

    private MoveMap.Entry lastEntry(String[] words) {
        // Built the same way as the key in "move", so the input word must name the same constant.
        MoveMap.Entry entry = lastEntries.get(words[1] + " " + MoveInputType.valueOf(words[2]));
        if (entry == null) throw new IllegalArgumentException("no " + words[1] + " move under " + words[2] + " yet");
        return entry;
    }

    private static String tail(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }

    private static ConfigScreenHandler.ConfigScreenFactory configScreenFactory() {
        return ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElse(null);
    }
}
