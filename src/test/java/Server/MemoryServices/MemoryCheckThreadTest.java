/*
 * Tests MemoryCheckThread as the server starts it, by writing SERVER_MEMORY settings to a temp
 * file and taking a fresh singleton through getInstance. CxContext log and trace are swapped for
 * capturing versions, so tests can count message and trace lines. The engine is replaced by one
 * holding named BusObjManager connectors. Heap use is driven by allocating or dropping a large
 * ballast array, with the maximum set relative to the heap in use after a GC. After each test the
 * checker's thread is ended through the trace and the globals are restored.
 */
package Server.MemoryServices;

import static org.junit.jupiter.api.Assertions.*;

import Connector.BusObjManager;

import PrineVel.Connectors.ConnStatus;
import PrineVel.CxConfig;
import PrineVel.CxContext;
import PrineVel.CxLog;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Tracing.Trace;

import Server.Engine;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The memory checker as the server starts it: its settings, pausing and resuming the engine's
 * connectors, the resubmission check and the listener time.
 */
class MemoryCheckThreadTest
{
	/**
	 * Turns the megabyte settings into bytes, as the checker counts them.
	 */
	static final long MB = MemoryCheckThread.BYTES_PER_MEGABYTE;
	/**
	 * Very short sleeps keep the checker looping fast; MEMORY_CHECK_SLEEP is in minutes, as the
	 * trace in a later test shows.
	 */
	static final String FAST = "MEMORY_CHECK_SLEEP=0.001\nSLEEPTIME_AFTER_MAX_THRESHOLD=0.001\n";
	/**
	 * Synchronized because the checker thread appends while the test reads; count() also locks
	 * them while streaming.
	 */
	static final List<String> logged = Collections.synchronizedList(new ArrayList<>());
	static final List<String> traced = Collections.synchronizedList(new ArrayList<>());
	/**
	 * volatile so the checker thread sees the flag that stop() sets.
	 */
	static volatile boolean stopping;
	/**
	 * Static so the allocation stays reachable until the test drops it.
	 */
	static byte[] ballast;

	@TempDir
	Path dir;
	MemoryCheckThread checker;
	/**
	 * The globals in place when the test instance is made, restored in stop().
	 */
	CxLog oldLog = CxContext.log;
	Trace oldTrace = CxContext.trace;
	CxConfig oldConfig = CxContext.config;
	Engine oldEngine = EngineGlobals.getEngine();

	@BeforeEach
	void capture()
	{
		stopping = false;
		CxContext.log = new CxLog()
		{
			public void logMsg(String text)
			{
				logged.add(text);
			}
		};
		// The checker writes through CxContext.trace; once the test is over, a write ends its thread.
		CxContext.trace = new Trace()
		{
			public void write(String subsystem, String prefix, String text)
			{
				if (stopping)
				{
					throw new IllegalStateException("test over");
				}
				traced.add(text);
			}
		};
	}

	@AfterEach
	void stop() throws Exception
	{
		stopping = true;
		// myThread is private, so it is read by reflection; join waits for the thread to end on
		// its next trace write.
		Thread t = checker == null ? null : (Thread) field("myThread").get(checker);
		if (t != null)
		{
			t.join(5000);
			assertFalse(t.isAlive());
		}
		// Releases the ballast so it does not count against later tests.
		ballast = null;
		logged.clear();
		traced.clear();
		CxContext.log = oldLog;
		CxContext.trace = oldTrace;
		CxContext.config = oldConfig;
		EngineGlobals.setEngine(oldEngine);
	}

	static Field field(String name) throws Exception
	{
		Field f = MemoryCheckThread.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The checker the server would get with these SERVER_MEMORY settings. */
	MemoryCheckThread checker(String memorySettings) throws Exception
	{
		Path cfg = Files.writeString(dir.resolve("server.cfg"), "[SERVER_MEMORY]\nTRACE_LEVEL=2\n" + memorySettings);
		CxContext.config = new CxConfig(cfg.toString());
		// Clears the private singleton so getInstance builds a new checker that reads the settings
		// just written.
		field("memCheckThread_instance").set(null, null);
		checker = MemoryCheckThread.getInstance(CxContext.trace);
		return checker;
	}

	/** An engine holding these connectors, built as its boot builds them. */
	static Engine engine(String... names) throws Exception
	{
		Engine engine = new Engine("srv");
		// The connectors table is private, so entries are put into it by reflection.
		Field f = Engine.class.getDeclaredField("connectors");
		f.setAccessible(true);
		for (String name : names)
		{
			((Hashtable) f.get(engine)).put(name, new BusObjManager(name, "srv"));
		}
		EngineGlobals.setEngine(engine);
		return engine;
	}

	static long usedAfterGc()
	{
		// Asks for a GC first, so the figure is close to live data.
		System.gc();
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Gives up after 20 seconds with a failed assertion.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(10);
		}
	}

	static long count(List<String> lines, String part)
	{
		synchronized (lines)
		{
			return lines.stream().filter(l -> l.contains(part)).count();
		}
	}

	static boolean active(BusObjManager c)
	{
		// Compares by reference with the status string constant.
		return c.getStatus().getStatusString() == ConnStatus.ACTIVE_STRING;
	}

	@Test
	void serverCheckerPausesListedConnectorsOverUpperThresholdAndResumesThemBelow() throws Exception
	{
		Engine engine = engine("A", "B", "C");
		BusObjManager a = engine.getConnector("A"), b = engine.getConnector("B"), c = engine.getConnector("C");
		// B is suspended before the checker starts, so it is not active when pausing begins.
		b.suspendWithoutStatePersistence(null);
		// the upper threshold (90% of the maximum) lies 50 MB or more above the heap now in use
		checker("CW_MEMORY_MAX=" + (usedAfterGc() / MB + 60) + "\nCLOSED_CONNECTOR=A, X, B\n" + FAST).start();
		// Message 98 is logged once when checking starts; the invalid-settings cases log 99
		// instead.
		assertEquals(1, count(logged, "Message 98: MEMORY CHECKER THREAD"));

		// 100 MB pushes use over the upper threshold.
		ballast = new byte[(int) (100 * MB)];
		waitFor(() -> !active(a));
		long passes = count(traced, "CHECKING MEMORY");
		// Waits several more passes, so a wrong pause of C, which is not listed, would have time
		// to happen.
		waitFor(() -> count(traced, "CHECKING MEMORY") > passes + 3);
		assertTrue(active(c));
		assertThrows(InterchangeExceptions.class, () -> a.activate(this));
		assertEquals(1, count(logged, "Message 100: MEMORY CHECKER THREAD"));
		assertEquals(1, count(logged, "Message 11055"));

		EngineGlobals.setListenerTime(12345);
		// Dropping the ballast lets use fall, after which the checker resets the listener time to
		// 0 and resumes A.
		ballast = null;
		waitFor(() -> EngineGlobals.getListenerTime() == 0);
		assertTrue(active(a));
		a.activate(this);
		// B was not active, so it is neither remembered, locked nor resumed
		assertFalse(active(b));
		b.activate(this);
	}

	@Test
	void allPausesEveryActiveConnectorOfTheEngine() throws Exception
	{
		Engine engine = engine("D", "E");
		BusObjManager d = engine.getConnector("D"), e = engine.getConnector("E");
		// A 4 MB maximum is below the heap in use, and with no CLOSED_CONNECTOR both active
		// connectors are paused.
		checker("CW_MEMORY_MAX=4\n" + FAST).start();
		waitFor(() -> !active(d) && !active(e));
	}

	@Test
	void readConfigTakesMegabyteAndFractionalMinuteForms() throws Exception
	{
		for (String max : new String[] {"256", "256m", "256 M"})
		{
			// Plain, m-suffixed and spaced M forms all mean 256 MB, traced as 268435456 bytes.
			assertTrue(checker("CW_MEMORY_MAX=" + max + "\nMEMORY_CHECK_SLEEP=0.5\n").shouldCheckBeDone(), max);
			assertEquals(1, count(traced, "CW_MEMORY_MAX = 268435456"), max);
			traced.clear();
		}
		// A system property of the same name wins over the file value: 64 MB is traced as
		// 67108864.
		System.setProperty("CW_MEMORY_MAX", "64");
		try
		{
			checker("CW_MEMORY_MAX=256\nMEMORY_CHECK_SLEEP=0.5\n");
		}
		finally
		{
			System.clearProperty("CW_MEMORY_MAX");
		}
		assertEquals(1, count(traced, "CW_MEMORY_MAX = 67108864"));
		assertEquals(1, count(traced, "MEMORY_CHECK_SLEEP = 0.5 minutes"));
	}

	@Test
	void invalidOrOutOfRangeValueTurnsCheckingOffWithAMessage() throws Exception
	{
		// Each case pairs a bad setting with the message it must log: 101 for a value that does
		// not parse, 102 for one out of range, naming the value and the setting.
		String[][] cases = {
			{"CW_MEMORY_MAX=abc", "Message 101: CW_MEMORY_MAX"},
			{"CW_MEMORY_MAX=1.5m", "Message 101: CW_MEMORY_MAX"},
			{"CW_MEMORY_MAX=3", "Message 102: 3, CW_MEMORY_MAX"},
			{"MEMORY_UPPER_THRESHOLD_PCT=x", "Message 101: MEMORY_UPPER_THRESHOLD_PCT"},
			{"MEMORY_UPPER_THRESHOLD_PCT=0", "Message 102: 0, MEMORY_UPPER_THRESHOLD_PCT"},
			{"MEMORY_UPPER_THRESHOLD_PCT=100", "Message 102: 100, MEMORY_UPPER_THRESHOLD_PCT"},
			{"MEMORY_LOWER_THRESHOLD_PCT=x", "Message 101: MEMORY_LOWER_THRESHOLD_PCT"},
			{"MEMORY_LOWER_THRESHOLD_PCT=0", "Message 102: 0, MEMORY_LOWER_THRESHOLD_PCT"},
			{"MEMORY_LOWER_THRESHOLD_PCT=90", "Message 102: 90, MEMORY_LOWER_THRESHOLD_PCT"},
			{"MEMORY_CHECK_SLEEP=often", "Message 101: MEMORY_CHECK_SLEEP"},
			{"MEMORY_CHECK_SLEEP=-1", "Message 102: -1, MEMORY_CHECK_SLEEP"},
			{"SLEEPTIME_AFTER_MAX_THRESHOLD=x", "Message 101: SLEEPTIME_AFTER_MAX_THRESHOLD"},
			{"SLEEPTIME_AFTER_MAX_THRESHOLD=0", "Message 102: 0, SLEEPTIME_AFTER_MAX_THRESHOLD"},
		};
		for (String[] c : cases)
		{
			// MEMORY_CHECK_SLEEP=1 comes first, so cases that change another setting still have a
			// valid sleep.
			MemoryCheckThread m = checker("MEMORY_CHECK_SLEEP=1\n" + c[0] + "\n");
			m.start();
			// Any bad setting turns checking off and logs Message 99, never the Message 98 of a
			// started checker.
			assertFalse(m.shouldCheckBeDone(), c[0]);
			assertEquals(1, count(logged, c[1]), c[0]);
			assertEquals(1, count(logged, "Message 99: MEMORY CHECKER THREAD"), c[0]);
			assertEquals(0, count(logged, "Message 98"), c[0]);
			logged.clear();
		}
	}

	@Test
	void lowerThresholdDefaultsBelowTheUpperOne() throws Exception
	{
		assertTrue(checker("MEMORY_CHECK_SLEEP=1\n").shouldCheckBeDone());
		// Traced lower values of 80 and then 40 fit a default of the upper threshold minus 10;
		// Message 114 appears only in the second case.
		assertEquals(1, count(traced, "MEMORY_LOWER_THRESHOLD_PCT = 80"));
		assertEquals(0, count(logged, "Message 114"));
		assertTrue(checker("MEMORY_CHECK_SLEEP=1\nMEMORY_UPPER_THRESHOLD_PCT=50\n").shouldCheckBeDone());
		assertEquals(1, count(traced, "MEMORY_LOWER_THRESHOLD_PCT = 40"));
		assertEquals(1, count(logged, "Message 114: MEMORY_LOWER_THRESHOLD_PCT"));
	}

	@Test
	void updateAndCheckMemoryComparesWithTheResubmissionThreshold() throws Exception
	{
		// about 70% of the maximum in use: over an upper threshold of 50%, under the resubmission one of 90%
		long max = Math.round(usedAfterGc() / 0.7 / MB);
		assertFalse(checker("CW_MEMORY_MAX=" + max + "\nMEMORY_UPPER_THRESHOLD_PCT=50\n").updateAndCheckMemory());
		// A 4 MB maximum puts use far above any threshold, so this call returns true.
		assertTrue(checker("CW_MEMORY_MAX=4\n").updateAndCheckMemory());
	}

	@Test
	void listenerTimeScalesBetweenTheThresholds() throws Exception
	{
		// about 25% of the maximum in use, between the lower threshold of 1% and the upper of 99%
		long max = 4 * usedAfterGc() / MB;
		EngineGlobals.setListenerTime(0);
		checker("CW_MEMORY_MAX=" + max + "\nMEMORY_UPPER_THRESHOLD_PCT=99\nMEMORY_LOWER_THRESHOLD_PCT=1\n"
				+ "MEMORY_CHECK_SLEEP=0.001\nSLEEPTIME_AFTER_MAX_THRESHOLD=1\n").start();
		// Once use lies between the thresholds the checker sets a nonzero listener time, expected
		// between 5000 and 30000 with SLEEPTIME_AFTER_MAX_THRESHOLD at 1.
		waitFor(() -> EngineGlobals.getListenerTime() != 0);
		long t = EngineGlobals.getListenerTime();
		assertTrue(t > 5000 && t < 30000, "listener time " + t);
	}
}
