/*
 * Runs a class's main method on a daemon thread and connects it to the caller through two pipes.
 * init must run first: it pairs mainIn with in and out with mainOut, then starts tMain. The
 * program reads in and prints to out, while the test writes with toMain and reads with the
 * readFromMain methods. All state is static, so only one program is wired at a time.
 */
package mellelio.test.pipes;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Scanner;

public class TestPipes {

	public 	static PrintWriter	mainIn =null;
	public  static Scanner		mainOut=null;
	public	static Scanner		in=null;
	public	static PrintWriter	out=null;
	private static PipedWriter	outPipe;
	private static PipedReader	inPipe;
	private static PipedWriter	mainInPipe;
	private static PipedReader	mainOutPipe;
	public static Thread		tMain=null;
	public static void init(Class<?> mainClass) throws IOException{
		mainInPipe=new PipedWriter();
		mainIn=new PrintWriter(mainInPipe);
		mainOutPipe=new PipedReader();
		mainOut=new Scanner(mainOutPipe);

		outPipe=new PipedWriter(mainOutPipe);//System.out
		inPipe=new PipedReader(mainInPipe);	//System.in
		in=new Scanner(inPipe);
		out=new PrintWriter(outPipe);
		tMain=new Thread(new RunMain(mainClass));
		tMain.setDaemon(true);
		tMain.start();
	}
	public static void toMain(String str){
		mainIn.println(str);
		mainIn.flush();
	}
	public static int readIntFromMain(){
		while (!mainOut.hasNext() && tMain.isAlive()) Thread.yield();
		return mainOut.nextInt();
	}
	public static String readStringFromMain(){
		while (!mainOut.hasNext() && tMain.isAlive()) Thread.yield();
		return mainOut.nextLine();
	}

	public static class RunMain implements Runnable{

		public Class<?> getMainClass() {
			return mainClass;
		}

		Class<?> mainClass;
		/**
		 * Copied at construction, so init must assign out before creating RunMain.
		 */
		PrintWriter out=TestPipes.out;
		public RunMain(Class<?> mainClass){
			this.mainClass=mainClass;
		}
		/*
		 * Invoca main en mainClass
		 */
		@Override
    	public void run(){
    		// This array is the whole reflective argument list, so main receives a null String
    		// array.
    		Object[] args=new Object[1];
			try {
				Method mainMethod=mainClass.getMethod("main", String[].class);
				mainMethod.invoke(null,args);
			} catch (NoSuchMethodException | SecurityException
					| IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				// Prints the exception thrown inside main rather than its reflective wrapper.
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				cause.printStackTrace();
			}
			// Closing the pipe lets the reader on mainOut see end of input.
			out.close();
    	}
	}
}
