/*
 * A thread that sets Main's static active flag, sleeps for 30 seconds, then clears the flag and
 * broadcasts the counts from the given Main instance to every player with integer percentages.
 * After that it resets the counters, but it leaves creator, question and voters untouched.
 */
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Keeps a poll open for 30 seconds, then broadcasts its result
class PollThread extends Thread {

    final Player sender;
    final String message;
    final Main main;

    PollThread(Main main, Player player, String message) {
        this.main = main;
        sender = player;
        this.message = message;
    }

    public void run() {
        Main.active = true;
        try {
            // If the sleep throws, the sender is warned and the result is still broadcast.
            Thread.sleep(30000L);
        } catch (Exception e) {
            sender.sendMessage("§cDie Umfrage kann nicht korrekt verarbeitet werden!");
        }
        Main.active = false;
        sender.sendMessage("§aDeine Umfrage wurde beendet!");
        Bukkit.broadcastMessage("§6Umfrage von " + sender.getName() + " abgeschlossen!");
        Bukkit.broadcastMessage("§6Frage: §7" + message);
        // Math.max avoids dividing by zero. Integer division truncates, so yes=2 and no=1 gives
        // 66% and 33%.
        Bukkit.broadcastMessage("§6Ja: §7" + main.yes + " (" + (main.yes * 100 / Math.max(1, main.yes + main.no)) + "%)");
        Bukkit.broadcastMessage("§6Nein: §7" + main.no + " (" + (main.no * 100 / Math.max(1, main.yes + main.no)) + "%)");
        Bukkit.broadcastMessage("Gesamte Antworten: §7" + (main.yes + main.no));
        main.no = 0;
        main.yes = 0;
    }


}
