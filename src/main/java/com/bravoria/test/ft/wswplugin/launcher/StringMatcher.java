package com.bravoria.test.ft.wswplugin.launcher;

import java.util.regex.Pattern;

/**
 * Matches text against a filter pattern in which '*' stands for any run of characters and '?'
 * for one character, unless wild cards are ignored. The whole text must match.
 */
public class StringMatcher {
	private final Pattern pattern;

	public StringMatcher(String pattern, boolean ignoreCase, boolean ignoreWildCards) {
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (!ignoreWildCards && (c == '*' || c == '?')) {
				regex.append(Pattern.quote(literal.toString())).append(c == '*' ? ".*" : ".");
				literal.setLength(0);
			} else {
				literal.append(c);
			}
		}
		regex.append(Pattern.quote(literal.toString()));
		this.pattern = Pattern.compile(regex.toString(),
			ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL : Pattern.DOTALL);
	}

	public boolean match(String text) {
		return text != null && pattern.matcher(text).matches();
	}
}
