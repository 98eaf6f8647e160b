// Stand-in for the game: the game's start, reading the player's input as console lines.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.GameType;
import standin.client.ClientInput;

/**
 * Console words: {@code /command} (chat), {@code tick [n]}, {@code press|release|tap <key>},
 * {@code scroll <dy>}, {@code setblock x y z id}, {@code give id [n]}, {@code drop id [n]},
 * {@code aim x y z face}, {@code break}, {@code use}, {@code block x y z}, {@code click x y [shift]}, {@code type text},
 * {@code screen} (print the frame: screen and HUD), {@code lan}, {@code guest name}, {@code quit}.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Host.boot();
        System.out.println("VT stand-in game ready. Type /commands or words (tick, press, aim, break, screen, ...).");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                run(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        Host.server.stop();
    }

    private static void run(String line) {
        if (line.startsWith("/")) {
            Host.chat(line);
            return;
        }
        String[] w = line.split("\\s+");
        int n = w.length;
        switch (w[0]) {
            case "tick" -> Host.tick(n > 1 ? Integer.parseInt(w[1]) : 1);
            case "press" -> Host.press(w[1]);
            case "release" -> Host.release(w[1]);
            case "tap" -> {
                Host.press(w[1]);
                Host.release(w[1]);
            }
            case "scroll" -> ClientInput.scroll(Double.parseDouble(w[1]));
            case "setblock" -> Host.setBlock(i(w[1]), i(w[2]), i(w[3]), w[4]);
            case "give" -> System.out.println("holding " + Host.give(w[1], n > 2 ? i(w[2]) : 1).getCount() + " " + w[1]);
            case "drop" -> Host.drop(w[1], n > 2 ? i(w[2]) : 1);
            case "aim" -> Host.aim(i(w[1]), i(w[2]), i(w[3]), Direction.valueOf(w[4].toUpperCase(Locale.ROOT)));
            case "break" -> System.out.println("broken: " + Host.breakAimed() + ", holding " + Host.player.getMainHandItem().getCount());
            case "use" -> System.out.println("used: " + Host.useAimed() + ", holding " + Host.player.getMainHandItem().getCount());
            case "block" -> System.out.println(BuiltInRegistries.BLOCK.getKey(Host.server.overworld().getBlockState(new BlockPos(i(w[1]), i(w[2]), i(w[3]))).getBlock()));
            case "click" -> {
                if (n > 3 && w[3].equals("shift")) ClientInput.shiftClick(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                else ClientInput.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            }
            case "type" -> ClientInput.typeText(line.substring(line.indexOf(' ') + 1));
            case "screen" -> ClientInput.printFrame();
            case "lan" -> System.out.println("published: " + Host.server.publishServer(GameType.SURVIVAL, false, 25565));
            case "guest" -> Host.addGuest(w[1]);
            default -> System.out.println("? unknown word: " + w[0]);
        }
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
