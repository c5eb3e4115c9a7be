/*
 * A Bukkit plugin that runs at most one yes/no poll at a time through the /poll command and a join
 * listener. "/poll start" goes to startAsk, which records the creator, question and a fresh voter
 * map and then sets active. "/poll yes" and "/poll no" count each sender once. "/poll stop" from
 * the creator goes to finish, which broadcasts the tally and resets the state. The static fields
 * active, creator and question are shared across instances, and PollThread also reads and writes
 * active and the counters.
 */
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Printed only in the console lines written on enable and disable.
	 */
	static String name = "Umfrage 1.0";

	/**
	 * Gates voting and the join announcement, and blocks a second start while it is true.
	 */
	static boolean active = false;

	/**
	 * The stop command matches it against the sender's name with equals, and finish sets it back
	 * to null.
	 */
	static String creator;
	static String question;
	/**
	 * Kept so that every vote can be reported to the creator, but only while that player is
	 * online.
	 */
	Player pCreator;

	/**
	 * Reset to zero by finish and by PollThread after each result.
	 */
	int yes = 0;
	int no = 0;

	/**
	 * Holds the senders who voted in the current poll; created by startAsk and set to null by
	 * finish, so it is only read while a poll is active.
	 */
	HashMap<CommandSender, Boolean> voters;
	
	/**
	 * The broadcasts in startAsk and finish reach only holders of this permission, except the
	 * lines that finish sends with broadcastMessage.
	 */
	String permSee = "poll.see";

	@Override
	public void onEnable() {
		System.out.println(name + " is loading!");
		// Without this registration onPlayerJoin would never receive join events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		System.out.println(name + " is disabled!");
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		if(active) {
			sendQuestion(event.getPlayer());
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("poll")) {
			if (args.length == 0) {
				if (active) {
					sender.sendMessage("§6Current poll: §f" + question + " §7(Creator: §f" + creator + ")");
					return true;
				}
				sender.sendMessage("§7There is no active poll! Try /poll help");
				return true;
			} else if (args.length > 0) {
				if (args[0].equalsIgnoreCase("yes")) {
					if (active == false) {
						sender.sendMessage("§7There is no running poll!");
						return true;
					}
					// The voted check comes before counting, so each sender counts once per poll;
					// entries are keyed by the sender object.
					if (!voted(sender)) {
						yes = yes + 1;
						sender.sendMessage("§aYou have sucessfully voted!");
						voters.put(sender, true);
						if (pCreator.isOnline()) {
							pCreator.sendMessage("§6" + sender.getName() + " §7took part in your poll!");
						}
						return true;
					}
					sender.sendMessage("§7You have already voted!");
					return true;
				}
				if (args[0].equalsIgnoreCase("no")) {
					if (active == false) {
						sender.sendMessage("§7There is no running poll!");
						return true;
					}
					if (!voted(sender)) {
						no = no + 1;
						sender.sendMessage("§aYou have sucessfully voted!");
						voters.put(sender, true);
						if (pCreator.isOnline()) {
							pCreator.sendMessage("§6" + sender.getName() + " §7took part in your poll!");
						}
						return true;
					}
					sender.sendMessage("§7You have already voted!");
					return true;
				}
				if (args[0].equalsIgnoreCase("help")) {
					printHelp(sender);
					return true;
				}
				if (args[0].equalsIgnoreCase("start")) {
					// All three conditions must hold; otherwise the first failing reason is
					// reported, in the order active, permission, missing question.
					if (sender.hasPermission("poll.start") && active == false && args.length > 1) {
						System.out.println(sender.getName() + " starts the poll " + args[1]);
						startAsk(args, (Player)sender);
						return true;
					} else {
						if (active) {
							sender.sendMessage("There is already a running poll! (Creator: " + creator + ")");
							return true;
						} else if(!sender.hasPermission("poll.start")){
							sender.sendMessage("§cYou cant create a poll!");
							return true;
						} else if (args.length <= 1) {
							sender.sendMessage("§cNo question found!");
							return true;
						}
					}
					return true;
				}
				// Any first argument not matched above, including stop from someone other than the
				// creator, ends up in this else branch.
				if (args[0].equalsIgnoreCase("stop") && sender.getName().equals(creator)) {
					finish(sender, question);
					return true;
				} else {
					sender.sendMessage("§7Only " + creator + " can stop the poll!");
					return true;
				}

			}
		}
		
		

		// Returning true here means Bukkit does not show the command's usage text.
		return true;
	}
	
	private void printHelp(CommandSender player) {
		player.sendMessage("§7===§6Poll Help§7===");
		player.sendMessage("§6/poll yes or /poll no -> Take part in a poll");
		if(player.hasPermission("poll.start")) {
			player.sendMessage("§6/poll start [Question] -> §7Start poll!");

		}
		// The stop branch in onCommand checks the creator's name, not this permission.
		if(player.hasPermission("poll.stop")) {
			player.sendMessage("§6/poll stop -> §7Stopps the poll");

		}
		player.sendMessage("§7Poll 1.2 by ExampleDev");
	}

	private boolean startAsk(String[] args, Player sender) {
		String message = "";
		// Joins the arguments after "start" with trailing spaces, e.g. ["start","Is","it","fun?"]
		// becomes "Is it fun? ".
		for (int i = 1; i != args.length; i++) {
			message = message + args[i] + " ";
		}
		
		Bukkit.broadcast("§6" + sender.getName() + " asks:\n§a§l" + message, permSee);
		Bukkit.broadcast("§7You can answer with /poll yes or /poll no", permSee);
		creator = sender.getName();
		question = message;
		pCreator = sender;
		// A new map for each poll, so that voters from the previous poll can vote again.
		voters = new HashMap<CommandSender, Boolean>();
		active = true;
		return true;
	}

	private void finish(CommandSender sender, String message) {
		sender.sendMessage("§aYour poll has been finished!");
		Bukkit.broadcast("", permSee);
		Bukkit.broadcast("§6Poll from " + sender.getName() + " finished!", permSee);
		Bukkit.broadcast("§6Question: §7" + message, permSee);
		// With votes present, exactly one of the three result checks matches, e.g. yes=3 and no=1
		// broadcasts "Yes".
		if (yes == 0 && no == 0) {
			Bukkit.broadcast("§7Nobody took part in the poll!", permSee);
		} else {
			Bukkit.broadcast("§6Yes: §7" + yes, permSee);
			Bukkit.broadcast("§6No: §7" + no, permSee);
			if (yes == no) {
				Bukkit.broadcast("§6Result: §7Undecided", permSee);
			} 
			if(yes > no) {
			Bukkit.broadcast("§6Result: §7Yes", permSee);

			} 
			if(yes < no) {
			Bukkit.broadcast("§6Result: §7No", permSee);

			}
			Bukkit.broadcastMessage("§6Total answers: §7" + (yes + no));
		}
		Bukkit.broadcastMessage("");

		// voters is set to null, so voted may only be called after the next startAsk; the active
		// checks in onCommand keep it that way.
		no = 0;
		yes = 0;
		active = false;
		creator = null;
		voters = null;

	}

	/**
	 * Only whether a key is present matters, because every stored value is true.
	 */
	private boolean voted(CommandSender sender) {
		if (voters.get(sender) == null) {
			return false;
		}
		return true;
	}

	private void sendQuestion(Player p) {
		p.sendMessage("§6" + creator + " asks:\n§a§l" + question);
		p.sendMessage("§7You can answer with /poll yes or /poll no!");
		
	}

}
