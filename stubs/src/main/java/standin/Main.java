// Stand-in for the game's launcher: starts the integrated server and client with the mods, ticks, prints the chat.
package standin;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

public final class Main {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        Game game = Game.start("Dev");
        LOGGER.info("World ready: {} with player {}", game.level.m_46472_().m_135782_(), game.player.m_5446_().getString());
        for (int done = 0; done < ticks; done += 20) {
            game.tick(Math.min(20, ticks - done));
            LOGGER.info("Tick {}: game time {}, {} entities", Math.min(ticks, done + 20), game.level.m_46467_(), game.level.getEntities().size());
        }
        for (Component line : game.player.messages()) System.out.println("[CHAT] " + line.getString());
        game.stop();
    }
}
