/*
 * Scores password strength from -1 to 2 by matching the password against character-class regular
 * expressions. calculatePswdLevel first rejects weak cases, then tests two-class combinations in
 * two tiers. Anything that passes rejection but fits no two-class pattern, such as a mix of three
 * classes, keeps the top score of 2. Patterns are compiled anew on each check, and a shared
 * StringBuffer is reused to reverse the user name.
 */
package com.hikvision.sdk.net.business;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PswdLevelBusiness {

	/**
	 * Each two-class pattern allows only characters from its two sets and uses negative lookaheads
	 * to refuse strings made of one set alone. For example, the digit/lower pattern matches
	 * abcd1234 but not abcdefgh or 12345678.
	 */
	private static final String REG_HIGHER_AND_LOWER_CHAR = "^(?![A-Z]+$)(?![a-z]+$)[a-zA-Z]+$";
	private static final String REG_HIGHER_ENG = "^[A-Z]+$";
	private static final String REG_LOWER_ENG = "^[a-z]+$";
	private static final String REG_NUM = "^[0-9]+$";
	private static final String REG_NUM_AND_HIGHER_CHAR = "^(?![0-9]+$)(?![A-Z]+$)[0-9A-Z]+$";
	private static final String REG_NUM_AND_LOWER_CHAR = "^(?![a-z]+$)(?![0-9]+$)[0-9a-z]+$";
	private static final String REG_NUM_AND_SPECIAL_CHAR = "^(?![0-9]+$)(?![~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;\u201c'\u2018<,\\.>?/\u3001]+$)[~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;\u201c'\u2018<,\\.>?/\u30010-9]+$";
	private static final String REG_SPECIAL_AND_HIGHER_CHAR = "^(?![A-Z]+$)(?![~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;\u201c'\u2018<,\\.>?/\u3001]+$)[~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;\u201c'\u2018<,\\.>?/\u3001A-Z]+$";
	private static final String REG_SPECIAL_AND_LOWER_CHAR = "^(?![a-z]+$)(?![~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;\u201c'\u2018<,\\.>?/\u3001]+$)[~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;\u201c'\u2018<,\\.>?/\u3001a-z]+$";
	private static final String REG_SPECIAL_CHAR = "^[~`@#$%^&\\*\\(\\)\\-_\\+=\\{\\}\\[\\]\\|:;\u201c'\u2018<,\\.>?/\u3001]+$";

	/**
	 * Reused across calls; getReverseStr clears it with setLength(0) first so an earlier reversal
	 * is not left in front.
	 */
	private static StringBuffer sbuffer = new StringBuffer();
	
	private static class InstanceHolder {
		/**
		 * Created when InstanceHolder is first loaded, which is on the first getIns call, and
		 * class initialisation runs only once.
		 */
		private static final PswdLevelBusiness INSTANCE = new PswdLevelBusiness();
	}
	
	public static PswdLevelBusiness getIns() {
		return InstanceHolder.INSTANCE;
	}
	
	public int calculatePswdLevel(String userName, String pswd) {
		int level = 2;
		// Gives -1 for a password that is empty, shorter than 8, equal to the user name or its
		// reverse, or drawn from one class only. For example, user ab12cd34 with password 43dc21ba
		// gets -1, although it would otherwise score 0.
		if (TextUtils.isEmpty(pswd) || 8 > pswd.length() || pswd.equals(userName)
		||pswd.equals(getReverseStr(userName))||isNum(pswd)||isHigherEngCharacter(pswd)||
				isLowerEngCharacter(pswd)||isSpecialChar(pswd)) {
			level = -1;
		} else {
			// Tier 0 is digits with lower or digits with upper; tier 1 pairs special characters
			// with digits, upper or lower, or pairs upper with lower. For example, Abcd1234
			// matches no two-class pattern and stays at 2, while abcd!@#$ matches special plus
			// lower and gets 1.
			if (8 <= pswd.length() && isPswdLevelLow(pswd)) {
				level = 0;
			} else if (8 <= pswd.length() && isPswdLevelMid(pswd)) {
				level = 1;
			}
		}
        
		return level;
	}

	private boolean isNum(String source){
		Pattern pattern = Pattern.compile(REG_NUM);
		Matcher matcher = pattern.matcher(source);

		return matcher.matches();
	};

	private boolean isHigherEngCharacter(String source)
	{
		Pattern pattern = Pattern.compile(REG_HIGHER_ENG);
		Matcher matcher = pattern.matcher(source);
		
		return matcher.matches();
	}
	
	private boolean isLowerEngCharacter(String source)
	{
		Pattern pattern = Pattern.compile(REG_LOWER_ENG);
		Matcher matcher = pattern.matcher(source);
		
		return matcher.matches();
	}
	
	private String getReverseStr(String str)
	{
		sbuffer.setLength(0);
		return sbuffer.append(str).reverse().toString();
	}
	
	private boolean isSpecialChar(String source){
		Pattern pattern = Pattern.compile(REG_SPECIAL_CHAR);
		Matcher matcher = pattern.matcher(source);

		return matcher.matches();
	};
	
	private boolean isPswdLevelLow(String string) {
		boolean result = false;
		Pattern pattern = Pattern
				.compile(REG_NUM_AND_LOWER_CHAR);

		Matcher matcher = pattern.matcher(string);
		if (matcher.matches()) {
			result = true;
		} else {
			pattern = Pattern.compile(REG_NUM_AND_HIGHER_CHAR);

			matcher = pattern.matcher(string);
			if (matcher.matches()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * The checks after the first do not stop early, but each one only sets result to true, so any
	 * single match returns true.
	 */
	private boolean isPswdLevelMid(String string){
		boolean result = false;
		Pattern pattern = Pattern
				.compile(REG_NUM_AND_SPECIAL_CHAR);

		Matcher matcher = pattern.matcher(string);
		if (matcher.matches()) {
			result = true;
		} else {
			pattern = Pattern.compile(REG_SPECIAL_AND_HIGHER_CHAR);
			matcher = pattern.matcher(string);
			if (matcher.matches()) {
				result = true;
			}

			pattern = Pattern
					.compile(REG_SPECIAL_AND_LOWER_CHAR);
			matcher = pattern.matcher(string);
			if (matcher.matches()) {
				result = true;
			}
			pattern = Pattern.compile(REG_HIGHER_AND_LOWER_CHAR);
			matcher = pattern.matcher(string);
			if (matcher.matches()) {
				result = true;
			}
		}

		return result;
	}
}
