import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.stream.Collectors;

import org.junit.Test;

import standin.StandInServer;

/**
 * Runs the plug-in in the stand-in server as the README starts it, one job a test.
 */
public class PollTest {

	/** Feeds the lines to the server, with no poll running at the start, and returns what it prints. */
	static String run(String... lines) throws Exception {
		// Every test shares one JVM, so this static flag would otherwise carry a poll over from
		// the previous test.
		Main.active = false;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes("UTF-8")));
		// UTF-8 on both ends keeps the § colour codes intact when the buffer is decoded below.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			StandInServer.main(null);
		} finally {
			// Restored in finally so JUnit's own output is not lost if the server throws.
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	static void has(String out, String... lines) {
		for (String line : lines) {
			// Requiring a trailing newline makes each expected text match only at the end of a
			// printed line, so "§6Yes: §71" cannot match "§6Yes: §710".
			assertTrue(line + " in:\n" + out, out.contains(line + "\n"));
		}
	}

	@Test
	public void loadsAndDisables() throws Exception {
		// With empty input the server only enables and then disables the plug-in.
		String out = run();
		assertTrue(out.startsWith("Umfrage 1.0 is loading!\n"));
		assertTrue(out.endsWith("Umfrage 1.0 is disabled!\n"));
	}

	@Test
	public void showsRunningPoll() throws Exception {
		has(run("op a", "join a", "a /poll", "a /poll start Is it", "a /poll"),
				"[a] §7There is no active poll! Try /poll help", "[a] §6Current poll: §fIs it  §7(Creator: §fa)");
	}

	@Test
	public void startsOrRefusesInOrder() throws Exception {
		has(run("op a", "join a", "join b", "b /poll start", "a /poll start", "a /poll start Is it fine",
				"b /poll start Q"), "[b] §cYou cant create a poll!", "[a] §cNo question found!",
				"[b] §6a asks:\n§a§lIs it fine ", "[b] §7You can answer with /poll yes or /poll no",
				"[b] There is already a running poll! (Creator: a)");
	}

	@Test
	public void countsEachPlayerOnce() throws Exception {
		// After b's vote is rejected, b is told there is no poll. b then votes, and a is notified.
		// Creator a leaves before c votes, so a gets no notice about c. a then rejoins and can
		// still stop the poll.
		String out = run("op a", "join a", "join b", "join c", "b /poll no", "a /poll start Q", "b /poll yes",
				"b /poll no", "quit a", "c /poll no", "join a", "a /poll stop");
		has(out, "[b] §7There is no running poll!", "[a] §6b §7took part in your poll!",
				"[b] §7You have already voted!", "[b] §6Yes: §71", "[b] §6No: §71");
		assertFalse(out.contains("[a] §6c"));
	}

	@Test
	public void helpShowsPermittedLines() throws Exception {
		String out = run("op a", "join a", "join b", "a /poll help", "b /poll help");
		has(out, "[a] §6/poll start [Question] -> §7Start poll!", "[a] §6/poll stop -> §7Stopps the poll",
				"[b] §6/poll yes or /poll no -> Take part in a poll");
		// b is not an operator, so neither the start line nor the stop line may appear for b.
		assertFalse(out.contains("[b] §6/poll st"));
	}

	@Test
	public void creatorStopsWithResults() throws Exception {
		// The test expects both of b's commands to get the same "Only a can stop" reply. The four
		// polls then end with 2 yes to 1 no, no answers, 0 to 1, and 1 to 1.
		String out = run("op a", "join a", "join b", "join c", "a /poll start Q", "b /poll stop", "b /poll maybe",
				"a /poll yes", "b /poll yes", "c /poll no", "a /poll stop", "a /poll start Q", "a /poll stop",
				"a /poll start Q", "b /poll no", "a /poll stop", "a /poll start Q", "a /poll yes", "b /poll no",
				"a /poll stop");
		has(out, "[b] §7Only a can stop the poll!\n[b] §7Only a can stop the poll!", "[c] §6Yes: §72",
				"[c] §6No: §71", "[c] §6Total answers: §73", "[c] §7Nobody took part in the poll!", "[c] §6Yes: §70");
		// 16 is the length of "[c] §6Result: §7". The poll nobody answered prints no Result line,
		// so only three results join here.
		assertEquals("Yes No Undecided", out.lines().filter(l -> l.startsWith("[c] §6Result: §7"))
				.map(l -> l.substring(16)).collect(Collectors.joining(" ")));
	}

	@Test
	public void joinerGetsRunningQuestion() throws Exception {
		String out = run("op a", "join b", "join a", "a /poll start Q", "join c");
		has(out, "[c] §6a asks:\n§a§lQ ", "[c] §7You can answer with /poll yes or /poll no!");
		// b, online since before the poll, must print nothing before the start announcement.
		assertTrue(out.indexOf("[b]") > out.indexOf("a starts the poll"));
	}
}
