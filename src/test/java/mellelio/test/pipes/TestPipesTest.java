/*
 * Tests TestPipes by starting small nested main classes with init, feeding them input with toMain
 * and checking what their output reads back as. errOf captures System.err while a main runs, to
 * check how failures are reported.
 */
package mellelio.test.pipes;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.NoSuchElementException;

import org.junit.Test;

public class TestPipesTest {

	public static class Echo {
		public static void main(String[] args) {
			TestPipes.out.println(TestPipes.in.nextLine());
			TestPipes.out.flush();
		}
	}

	public static class Doubler {
		public static void main(String[] args) {
			TestPipes.out.println(2 * TestPipes.in.nextInt());
			TestPipes.out.flush();
		}
	}

	public static class NoMain {
	}

	public static class Thrower {
		public static void main(String[] args) {
			throw new IllegalStateException("boom");
		}
	}

	@Test(timeout = 5000)
	public void lineComesBackAsPrinted() throws Exception {
		TestPipes.init(Echo.class);
		TestPipes.toMain("hello pipes");
		assertEquals("hello pipes", TestPipes.readStringFromMain());
	}

	@Test(timeout = 5000)
	public void computedNumberComesBackAsInt() throws Exception {
		TestPipes.init(Doubler.class);
		TestPipes.toMain("21");
		// Doubler prints 2 * 21, so the line read back is 42.
		assertEquals(42, TestPipes.readIntFromMain());
	}

	@Test(timeout = 5000)
	public void runMainPrintsWhatWentWrong() throws Exception {
		assertTrue(errOf(NoMain.class).contains("NoSuchMethodException"));
		String err = errOf(Thrower.class);
		assertTrue(err.contains("IllegalStateException: boom"));
		// The report must show the exception main threw, not the reflective wrapper around it.
		assertFalse(err.contains("InvocationTargetException"));
		// Thrower printed nothing, so there is no int to read.
		assertThrows(NoSuchElementException.class, TestPipes::readIntFromMain);
	}

	private static String errOf(Class<?> mainClass) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setErr(new PrintStream(bytes, true));
		try {
			TestPipes.init(mainClass);
			// Waiting for the main thread ensures its error output is written before System.err is
			// restored.
			TestPipes.tMain.join();
		} finally {
			System.setErr(err);
		}
		return bytes.toString();
	}
}
