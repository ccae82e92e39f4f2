/*
 * Checks the wheel screen by clicking at positions computed around its centre (320, 180), then
 * watching which move presses reach the server or whether the screen is still open. The shared
 * host holds four stand moves, each named after its input. clickAt opens the wheel, clicks,
 * releases the wheel key and collects the presses of the next five ticks.
 */
package net.dalmelin.jcraft.attackwheel;

import static net.dalmelin.jcraft.attackwheel.TestHost.move;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.dalmelin.jcraft.api.attack.MoveMap;
import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.attackwheel.client.screen.AttackWheelScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The rules of the wheel screen: where a click lands, and when the wheel closes. */
@ExtendWith(FreshMod.class)
class WheelScreenRulesTest {
    private static TestHost hostWithFourMoves() {
        TestHost host = TestHost.start();
        MoveMap map = host.stand("jcraft:silver_chariot").getMoveMap();
        for (MoveInputType type : List.of(MoveInputType.HEAVY, MoveInputType.BARRAGE, MoveInputType.SPECIAL1, MoveInputType.ULTIMATE)) {
            move(map, type, type.name());
        }
        host.summon();
        return host;
    }

    /** Opens the wheel, left clicks at the angle (degrees, clockwise from the right) and radius, and returns the move sent. */
    private static List<String> clickAt(TestHost host, double degrees, double radius) {
        host.openWheel();
        // Same geometry as TestHost.clickSegment, but for any angle and radius; positive degrees
        // point below the centre.
        host.click(320 + radius * Math.cos(Math.toRadians(degrees)), 180 + radius * Math.sin(Math.toRadians(degrees)), 0);
        host.key("G", false);
        return host.movesDuring(5).stream().filter(move -> move.endsWith("=true")).toList();
    }

    @Test
    void eachSegmentIsCentredOnItsAngleBetweenTheHubAndTheRim() {
        TestHost host = hostWithFourMoves();

        // Four segments of 90 degrees each: Heavy is centred on 0, so 44 and -44 hit it, while 46
        // falls to Barrage below and -46 to Ultimate above.
        assertEquals(List.of("HEAVY=true"), clickAt(host, 44, 60));
        assertEquals(List.of("BARRAGE=true"), clickAt(host, 46, 60));
        assertEquals(List.of("HEAVY=true"), clickAt(host, -44, 60));
        assertEquals(List.of("ULTIMATE=true"), clickAt(host, -46, 60));
        // Radius 29 lies inside the hub and 93 beyond the rim, and neither sends a move.
        assertEquals(List.of(), clickAt(host, 0, 29));
        assertEquals(List.of(), clickAt(host, 0, 93));
    }

    @Test
    void withAFavoriteTheFirstSegmentMovesToTheTop() {
        TestHost host = hostWithFourMoves();
        host.openWheel();
        // Right clicks Barrage (segment 1, straight below); after this the wheel is expected to
        // start at the top with Barrage, followed by Heavy.
        host.clickSegment(1, 4, false, 1);
        host.key("G", false);

        assertEquals(List.of("BARRAGE=true"), clickAt(host, -90, 60));
        assertEquals(List.of("HEAVY=true"), clickAt(host, 0, 60));
    }

    @Test
    void aRightClickWithinEightPixelsOutsideTheHubSwitchesTheView() throws Exception {
        TestHost host = hostWithFourMoves();
        host.openWheel();

        // (320, 217) is 37 pixels straight below the centre, on Barrage's angle; this first right
        // click writes no favorites file.
        host.click(320, 180 + 37, 1);
        assertFalse(Files.exists(host.gameDir.resolve("config/jcraft_attack_wheel_favorites.txt")));
        // After a second right click at 37 pixels, one at 39 pixels is expected to create the
        // favorites file.
        host.click(320, 180 + 37, 1);
        host.click(320, 180 + 39, 1);
        assertTrue(Files.exists(host.gameDir.resolve("config/jcraft_attack_wheel_favorites.txt")));
    }

    @Test
    void theSecondClickOfADoubleClickMustComeWithinSevenTicks() {
        TestHost host = TestHost.start("jcraft_attack_wheel.json5", "{\"inputMode\": \"TOGGLE\"}");
        move(host.stand("jcraft:silver_chariot").getMoveMap(), MoveInputType.LIGHT, "Slash");
        host.tap("G");
        host.tick(1);
        // In TOGGLE mode a tap opens the wheel, and its single segment is then clicked once.
        host.clickSegment(0, 1, false, 0);
        host.tick(6);
        // Six ticks after the click the screen is still open; it is gone after the seventh.
        assertInstanceOf(AttackWheelScreen.class, host.screen());
        host.tick(1);
        assertNull(host.screen());
    }

    @Test
    void releasingTheHoldKeyKeepsTheWheelWhileTheColourPanelOrAManualHoldIsOpen() {
        TestHost host = TestHost.start();
        move(host.stand("jcraft:echoes").getMoveMap(), MoveInputType.ULTIMATE, "Change Size");
        host.summon();

        host.openWheel();
        // (30, 15) is near the top-left corner, away from the wheel; releasing G after this click
        // keeps the screen open, and a second click there closes it.
        host.click(30, 15, 0);
        host.key("G", false);
        assertInstanceOf(AttackWheelScreen.class, host.screen());
        host.click(30, 15, 0);
        assertNull(host.screen());

        host.openWheel();
        // (380, 180) is radius 60 at angle 0, inside the only segment; the left button stays down
        // while G is released, and the screen stays open.
        host.client.mouseMoved(380, 180);
        host.client.mouseButton(0, true);
        host.key("G", false);
        assertInstanceOf(AttackWheelScreen.class, host.screen());
    }
}
