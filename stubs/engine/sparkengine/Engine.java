/*
 * Stand-in for the engine, libSparkApp (the game's C++ side, not in this repository). It holds no
 * engine logic: the shadows beside it take each Java `native` call, and this class prints each
 * call on one line and keeps it (name and arguments) for a run or a test to read.
 */
package sparkengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Engine {
	/** One native call the engine received. */
	public static class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			return name + Arrays.deepToString(args).replaceFirst("^\\[(.*)\\]$", "($1)");
		}
	}

	private static final List<Call> sCalls = new ArrayList<>();

	public static void record(String name, Object... args) {
		Call call = new Call(name, args);
		System.out.println("engine <- " + call);
		synchronized (sCalls) {
			sCalls.add(call);
		}
	}

	/** Every call received so far, in order. */
	public static List<Call> calls() {
		synchronized (sCalls) {
			return new ArrayList<>(sCalls);
		}
	}

	/** The calls of one name, in order. */
	public static List<Call> calls(String name) {
		List<Call> found = new ArrayList<>();
		for (Call call : calls())
			if (call.name.equals(name))
				found.add(call);
		return found;
	}

	public static void reset() {
		synchronized (sCalls) {
			sCalls.clear();
		}
	}
}
