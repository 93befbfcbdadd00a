package cn.sh.changxing.ct.mobile.view.widget.LockPattern;

import android.content.Context;

import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LockPatternUtils {

	private Context mContext;
    private LoginDataAdapter mLoginDataAdapter;
	public LockPatternUtils(Context context) {
		mContext = context;
		mLoginDataAdapter = new LoginDataAdapter(mContext);
	}

	/**
	 * Deserialize a pattern.
	 * 
	 * @param string
	 *            The pattern serialized with {@link #patternToString}
	 * @return The pattern.
	 */
	public static List<LockPatternView.Cell> stringToPattern(String string) {
		List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();

		final int patternSize = string.length();
		// Input is the Arrays.toString form, for example "[0, 4, 8]". A string of length 2 or
		// less, such as "[]", gives an empty list. A non-numeric item throws
		// NumberFormatException.
		if (patternSize > 2) {
			String replace = string.substring(1, patternSize - 1);
			String[] split = replace.split(", ");
			byte[] tempByte = new byte[split.length];
			for (int i = 0; i < split.length; i++) {
				tempByte[i] = Byte.parseByte(split[i]);
			}

			for (int i = 0; i < tempByte.length; i++) {
				final byte b = tempByte[i];
				// The index maps back as row = b / 3 and column = b % 3, so 5 becomes row 1,
				// column 2.
				result.add(LockPatternView.Cell.of(b / 3, b % 3));
			}
		}

		return result;
	}

	/**
	 * Serialize a pattern.
	 * 
	 * @param pattern
	 *            The pattern.
	 * @return The pattern in string form.
	 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		// A null pattern serializes to "", which checkPattern treats as no stored pattern.
		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();

		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			// Row-major index on a 3 by 3 grid: row 2, column 1 gives 7.
			res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		return Arrays.toString(res);
	}

	/**
	 * Save a lock pattern.
	 * 
	 * @param pattern
	 *            The new pattern to save.
	 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		String lockPatterString = patternToString(pattern);
		mLoginDataAdapter.setLockPatterString(lockPatterString);
	}

	public String getLockPatternString() {
		return mLoginDataAdapter.getLockPatterString();
	}

	/**
	 * Check to see if a pattern matches the saved pattern.
	 * 
	 * @param pattern
	 *            The pattern to check.
	 * @return 1 if the pattern matches the stored one, 0 if it does not,
	 *         -1 if no pattern is stored.
	 */
	public int checkPattern(List<LockPatternView.Cell> pattern) {
		String patternString = getLockPatternString();

		if (!patternString.isEmpty()) {
			if (patternString.equals(patternToString(pattern))) {
				return 1;
			} else {
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Clear any lock pattern.
	 */
	public void clearLock() {
		// Stores "", so checkPattern returns -1 afterwards.
		saveLockPattern(null);
	}

}
