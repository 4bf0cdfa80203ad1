/*
 * Runs Greeter's main under TestPipes and talks to it from this main: each toMain sends it one
 * line, and each reply it flushes is read back and printed.
 */
import mellelio.test.pipes.TestPipes;

public class Example {

	public static class Greeter {
		public static void main(String[] args) {
			TestPipes.out.println("Hello " + TestPipes.in.nextLine());
			TestPipes.out.flush();
			// Both nextInt calls read from the single line "2 3", so the reply here is 5.
			TestPipes.out.println(TestPipes.in.nextInt() + TestPipes.in.nextInt());
			TestPipes.out.flush();
		}
	}

	public static void main(String[] args) throws Exception {
		TestPipes.init(Greeter.class);
		TestPipes.toMain("Ana");
		System.out.println(TestPipes.readStringFromMain());
		TestPipes.toMain("2 3");
		System.out.println(TestPipes.readIntFromMain());
	}
}
