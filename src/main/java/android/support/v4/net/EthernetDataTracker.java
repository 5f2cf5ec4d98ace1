/*
 * An activity whose only added startup step is a signing check: onCreate reads the app's own first
 * signing signature, compares its hash with a fixed constant, and kills the current process on
 * mismatch before NativeActivity's own setup runs. Any failure during that check is passed out of
 * onCreate unchanged through rethrow, which lets checked throwables escape without a throws
 * clause. Separately, a static two-dimensional char table is filled by initTables and read back
 * one row at a time by decodeString, so initTables must run before any decodeString call.
 */
package android.support.v4.net;

import android.app.NativeActivity;
import android.content.Context;
import android.os.Bundle;

/**
 * Declared final, so the check in onCreate cannot be bypassed by a subclass overriding it.
 */
public final class EthernetDataTracker extends NativeActivity {
	private static final char[] encodedChars01 = null;
	private static final char[] encodedChars02 = null;
	private static final char[] encodedChars03 = null;
	private static final char[] encodedChars04 = null;
	private static final char[] encodedChars05 = null;
	private static final char[] encodedChars06 = null;
	private static final char[] encodedChars07 = null;
	private static final char[] encodedChars08 = null;
	/**
	 * Shared, mutable table of character rows; it stays null until initTables assigns it, and each
	 * later initTables call replaces it with a freshly built array.
	 */
	private static char[][] stringTable = null;
	private static final char[] encodedChars09 = null;
	private static final char[] encodedChars10 = null;
	private static final char[] encodedChars11 = null;
	private static final char[] encodedChars12 = null;
	private static final char[] encodedChars13 = null;
	private static final char[] encodedChars14 = null;
	private static final char[] encodedChars15 = null;
	private static final char[] encodedChars16 = null;
	private static final char[] encodedChars17 = null;
	private static final char[] encodedChars18 = null;
	private static final char[] encodedChars19 = null;
	private static final char[] encodedChars20 = null;
	private static final char[] encodedChars21 = null;
	private static final char[] encodedChars22 = null;
	private static final char[] encodedChars23 = null;
	private static final char[] encodedChars24 = null;
	private static final char[] encodedChars25 = null;
	private static final char[] encodedChars26 = null;
	private static final char[] encodedChars27 = null;
	private static final char[] encodedChars28 = null;
	private static final char[] encodedChars29 = null;
	private static final char[] encodedChars30 = null;
	private static final char[] encodedChars31 = null;
	private static final char[] encodedChars32 = null;
	private static final char[] encodedChars33 = null;
	private static final char[] encodedChars34 = null;
	private static final char[] encodedChars35 = null;
	private static final char[] encodedChars36 = null;
	private static final char[] encodedChars37 = null;
	private static final char[] encodedChars38 = null;
	private static final char[] encodedChars39 = null;
	private static final char[] encodedChars40 = null;
	private static final char[] encodedChars41 = null;
	private static final char[] encodedChars42 = null;
	private static final char[] encodedChars43 = null;
	private static final char[] encodedChars44 = null;
	private static final char[] encodedChars45 = null;
	private static final char[] encodedChars46 = null;
	private static final char[] encodedChars47 = null;
	private static final char[] encodedChars48 = null;
	private static final char[] encodedChars49 = null;
	private static final char[] encodedChars50 = null;
	private static final char[] encodedChars51 = null;
	private static final char[] encodedChars52 = null;
	private static final char[] encodedChars53 = null;
	private static final char[] encodedChars54 = null;
	private static final char[] encodedChars55 = null;
	private static final char[] encodedChars56 = null;
	private static final char[] encodedChars57 = null;
	private static final char[] encodedChars58 = null;
	private static final char[] encodedChars59 = null;
	private static final char[] encodedChars60 = null;
	private static final char[] encodedChars61 = null;
	private static final char[] encodedChars62 = null;
	private static final char[] encodedChars63 = null;
	private static final char[] encodedChars64 = null;
	private static final char[] encodedChars65 = null;
	private static final char[] encodedChars66 = null;
	private static final char[] encodedChars67 = null;
	private static final char[] encodedChars68 = null;
	private static final char[] encodedChars69 = null;
	private static final char[] encodedChars70 = null;
	private static final char[] encodedChars71 = null;
	private static final char[] encodedChars72 = null;
	private static final char[] encodedChars73 = null;
	private static final char[] encodedChars74 = null;
	private static final char[] encodedChars75 = null;
	private static final char[] encodedChars76 = null;
	private static final char[] encodedChars77 = null;
	private static final char[] encodedChars78 = null;
	private static final char[] encodedChars79 = null;
	private static final char[] encodedChars80 = null;
	private static final char[] encodedChars81 = null;
	private static final char[] encodedChars82 = null;
	private static final char[] encodedChars83 = null;
	private static final char[] encodedChars84 = null;
	private static final char[] encodedChars85 = null;
	private static final char[] encodedChars86 = null;

	public static final void attachContext(Context attachedContext) {
	}

	/**
	 * Overrides the NativeActivity entry point so the signature check happens first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so on a mismatch the process is killed before the native
		// activity is created; swapping these two lines would let that setup run first.
		this.checkSignature();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns normally only when the hash matches; otherwise the process ends or an exception
	 * leaves the method.
	 */
	private void checkSignature() {
		try {
			// Flag 64 is PackageManager.GET_SIGNATURES, which makes signatures populated; only
			// index 0 is compared, so any further signers are ignored. getPackageInfo can throw
			// the checked NameNotFoundException, and an empty signatures array would throw
			// ArrayIndexOutOfBoundsException; both land in the catch below.
			if (1961694519 != getPackageManager().getPackageInfo(this.getPackageName(), 64).signatures[0].hashCode()) {
				// Uses the pid of this very process, so killProcess ends the app itself rather
				// than another process.
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				// Forces a crash in case the process is still alive
				int zero = 0;
				// The ArithmeticException thrown here is inside the try, so it reaches the catch
				// below and is rethrown unchanged rather than swallowed.
				int check = 0 / zero;
			}
		} catch (Throwable t) {
			// rethrow never returns normally; writing throw in front of it only satisfies the
			// compiler's flow analysis, so the thrown object is always the original Throwable, not
			// a wrapper.
			throw rethrow(t);
		}
	}

	/**
	 * Builds a new String from one row, copying its chars, so callers cannot change the table
	 * through the result. It throws NullPointerException if initTables has not run yet, and
	 * ArrayIndexOutOfBoundsException for an index below zero or past the last row.
	 */
	protected static String decodeString(int index) {
		return new String(stringTable[index]);
	}

	/**
	 * Assigns stringTable a new array literal of char rows of varying lengths, some as short as
	 * one char. Row order is what decodeString indexes by, so inserting or removing a row shifts
	 * every later index. The method is not synchronized, and concurrent callers each assign their
	 * own array to the shared field.
	 */
	static void initTables() {
		stringTable = new char[][] { { 'A', 't', 't', 'a', 'c', 'k', ' ', 'o', 'n', ' ', 'T', 'i', 't' }, { 'a', 'n' },
				{ 'F', 'r', 'o', 'm', ' ', 'W', 'i', 'k', 'i', 'p' },
				{ 'e', 'd', 'i', 'a', ',', ' ', 't', 'h', 'e', ' ', 'f', 'r', 'e' },
				{ 'e', ' ', 'e', 'n', 'c', 'y', 'c', 'l', 'o', 'p', 'e', 'd', 'i' }, { 'a' },
				{ 'A', 't', 't', 'a', 'c', 'k', ' ', 'o', 'n', ' ', 'T' }, { 'i', 't', 'a', 'n' },
				{ 'S', 'h', 'i', 'n', 'g', 'e', 'k', 'i' }, { 'n', 'o', ' ', 'K', 'y', 'o', 'j', 'i', 'n', ' ', 'm', 'a' },
				{ 'n', 'g', 'a', ' ', 'v', 'o', 'l', 'u', 'm', 'e', ' ', '1', '.' }, { 'j', 'p', 'g' },
				{ 'C', 'o', 'v', 'e', 'r', ' ', 'o', 'f' },
				{ 'A', 't', 't', 'a', 'c', 'k', ' ', 'o', 'n', ' ', 'T', 'i', 't' },
				{ 'a', 'n', ' ', 'v', 'o', 'l', 'u', 'm', 'e', ' ', '1' }, { '\uffe9', '\uff80', '\uffb2' },
				{ '\uffe6', '\uff92', '\uff83', '\uffe3', '\uff81', '\uffae', '\uffe5', '\uffb7', '\uffa8', '\uffe4',
						'\uffba', '\uffba' },
				{ '(', 'S', 'h', 'i', 'n', 'g', 'e', 'k' },
				{ 'i', ' ', 'n', 'o', ' ', 'K', 'y', 'o', 'j', 'i', 'n', ')' },
				{ 'G', 'e', 'n', 'r', 'e', ' ', '\t', 'D', 'a', 'r', 'k', ' ', 'f' },
				{ 'a', 'n', 't', 'a', 's', 'y', ',', '[', '1', ']', ' ', 'P', 'o' },
				{ 's', 't', '-', 'a', 'p', 'o', 'c', 'a', 'l', 'y', 'p', 't', 'i' }, { 'c', '[', '2', ']', '[', '3', ']' },
				{ 'M', 'a', 'n', 'g', 'a' }, { 'W', 'r', 'i', 't', 't', 'e', 'n', ' ', 'b', 'y' },
				{ 'H', 'a', 'j', 'i', 'm', 'e', ' ', 'I', 's', 'a', 'y', 'a', 'm' }, { 'a' },
				{ 'P', 'u', 'b', 'l', 'i', 's', 'h', 'e', 'd', ' ', 'b' },
				{ 'y', ' ', '\t', 'K', 'o', 'd', 'a', 'n', 's', 'h', 'a' }, { 'E' },
				{ 'n', 'g', 'l', 'i', 's', 'h', ' ', 'p', 'u', 'b', 'l', 'i', 's' }, { 'h', 'e', 'r' }, { 'N', 'A' },
				{ 'K', 'o', 'd', 'a', 'n', 's' }, { 'h', 'a', ' ', 'C', 'o', 'm', 'i', 'c', 's', ' ', 'U', 'S', 'A' },
				{ 'D', 'e', 'm', 'o', 'g', 'r', 'a', 'p', 'h', 'i', 'c' }, { 'S', 'h', '\uffc5', '\uff8d', 'n', 'e', 'n' },
				{ 'I', 'm', 'p', 'r', 'i' },
				{ 'n', 't', ' ', '\t', 'S', 'h', '\uffc5', '\uff8d', 'n', 'e', 'n', ' ', 'M', 'a' },
				{ 'g', 'a', 'z', 'i', 'n', 'e', ' ', 'C', 'o', 'm', 'i', 'c', 's' },
				{ 'M', 'a', 'g', 'a', 'z', 'i', 'n', 'e', ' ', '\t', 'B', 'e' },
				{ 's', 's', 'a', 't', 's', 'u', ' ', 'S', 'h', '\uffc5', '\uff8d', 'n', 'e', 'n' },
				{ 'M', 'a', 'g', 'a', 'z', 'i', 'n', 'e' }, { 'O', 'r', 'i' },
				{ 'g', 'i', 'n', 'a', 'l', ' ', 'r', 'u', 'n', ' ', '\t', 'S', 'e' },
				{ 'p', 't', 'e', 'm', 'b', 'e', 'r', ' ', '9', ',', ' ', '2', '0' },
				{ '0', '9', ' ', '\uffe2', '\uff80', '\uff93', ' ', 'o', 'n', 'g', 'o', 'i', 'n', 'g' },
				{ 'V', 'o', 'l', 'u', 'm', 'e', 's', ' ', '\t', '1', '5' }, { 'L' },
				{ 'i', 'g', 'h', 't', ' ', 'n', 'o', 'v', 'e', 'l' }, { 'A', 't' },
				{ 't', 'a', 'c', 'k', ' ', 'o', 'n', ' ', 'T', 'i', 't', 'a', 'n' },
				{ ':', ' ', 'B', 'e', 'f', 'o', 'r', 'e', ' ', 't', 'h', 'e' }, { 'F', 'a', 'l', 'l' },
				{ 'W', 'r', 'i', 't', 't', 'e', 'n' },
				{ 'b', 'y', ' ', '\t', 'R', 'y', '\uffc5', '\uff8d', ' ', 'S', 'u', 'z', 'u', 'k' }, { 'a', 'z', 'e' },
				{ 'I', 'l', 'l', 'u', 's', 't', 'r', 'a', 't' },
				{ 'e', 'd', ' ', 'b', 'y', ' ', '\t', 'T', 'h', 'o', 'r', 'e', 's' },
				{ 'S', 'h', 'i', 'b', 'a', 'm', 'o', 't', 'o' }, { 'P', 'u' },
				{ 'b', 'l', 'i', 's', 'h', 'e', 'd', ' ', 'b', 'y', ' ', '\t', 'K' }, { 'o', 'd', 'a', 'n', 's', 'h', 'a' },
				{ 'E', 'n', 'g', 'l', 'i' }, { 's', 'h', ' ', 'p', 'u', 'b', 'l', 'i', 's', 'h', 'e', 'r' }, { 'N', 'A' },
				{ 'V', 'e', 'r', 't', 'i', 'c', 'a', 'l' }, { 'D' },
				{ 'e', 'm', 'o', 'g', 'r', 'a', 'p', 'h', 'i', 'c', ' ', '\t', 'M' }, { 'a', 'l', 'e' },
				{ 'I', 'm', 'p', 'r', 'i', 'n', 't' }, { 'K', 'o', 'd', 'a', 'n', 's', 'h', 'a', ' ', 'R', 'a', 'n', 'o' },
				{ 'b', 'e', ' ', 'B', 'u', 'n', 'k', 'o' }, { 'O', 'r', 'i', 'g' },
				{ 'i', 'n', 'a', 'l', ' ', 'r', 'u', 'n', ' ', '\t', 'A', 'p', 'r' },
				{ 'i', 'l', ' ', '1', ',', ' ', '2', '0', '1', '1', ' ', '\uffe2', '\uff80', '\uff93' },
				{ 'J', 'u', 'n', 'e', ' ', '2', '9', ',', ' ', '2', '0', '1', '2' },
				{ 'V', 'o', 'l', 'u', 'm', 'e', 's', ' ', '\t', '3' }, { 'M' }, { 'a', 'n', 'g', 'a' },
				{ 'A', 't', 't', 'a', 'c', 'k', ' ', 'o' },
				{ 'n', ' ', 'T', 'i', 't', 'a', 'n', ':', ' ', 'J', 'u', 'n', 'i' }, { 'o', 'r', ' ', 'H', 'i', 'g', 'h' },
				{ 'W', 'r', 'i', 't', 't' }, { 'e', 'n', ' ', 'b', 'y', ' ', '\t', 'S', 'a', 'k', 'i', ' ', 'N' },
				{ 'a', 'k', 'a', 'g', 'a', 'w', 'a' } };
	}

	/**
	 * Takes the same Context parameter as attachContext and, like it, has an empty body, so
	 * calling either has no effect.
	 */
	public static final void detachContext(Context attachedContext) {
	}

	// Rethrows any throwable without having to declare checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because T is erased, the cast is unchecked and never fails at runtime, so any Throwable,
		// checked or not, is thrown as is. At the call site T is inferred as RuntimeException,
		// which is why checkSignature needs no throws clause.
		throw (T) thrown;
	}
}
