/*
 * Turns MHP-style paths into absolute, normalized ones. A relative path is prefixed with a base,
 * by default the current app context's base path. The path is then split on slashes into a stack
 * that drops empty and "." segments and pops on "..". The result is rebuilt by popping the stack
 * and prepending each segment with a slash.
 */
package com.draratro.gemstack.io.factories;

import com.draratro.gemstack.core.CoreAppContext;

import java.util.EmptyStackException;
import java.util.Stack;
import java.util.StringTokenizer;

public class MhpPath {
	public static String getCanonicalPath(String mhpUrl) {
		if (!mhpUrl.startsWith("/")) {
			return getCanonicalPath(CoreAppContext.getContext().getBasePath(),
					mhpUrl);
		} else {
			return normalize(mhpUrl);
		}
	}

	public static String getCanonicalPath(String base, String mhpUrl) {
		if (!mhpUrl.startsWith("/")) {
			mhpUrl = base + "/" + mhpUrl;
		}
		return normalize(mhpUrl);
	}

	public static String normalize(String s) {
		// For example, base "/x" with "a/./b/../c" gives the stack x, a, c and the result
		// "/x/a/c".
		return detokenizePath(tokenizePath(s));
	}

	static Stack tokenizePath(String path) {
		StringTokenizer strtok = new StringTokenizer(path, "/");

		Stack s = new Stack();

		while (strtok.hasMoreTokens()) {
			String nextToken = strtok.nextToken();

			if (nextToken.length() == 0 || ".".equals(nextToken)) {
				continue;
			} else if ("..".equals(nextToken)) {
				try {
					s.pop();
				} catch (EmptyStackException e) {
					// ".." above the root is ignored
				}
			} else {
				s.push(nextToken);
			}
		}

		return s;
	}

	static String detokenizePath(Stack st) {
		StringBuffer buf = new StringBuffer();

		while (!st.empty()) {
			try {
				buf.insert(0, (String) st.pop());
				buf.insert(0, '/');
			} catch (EmptyStackException e) {
				break;
			}
		}

		if (buf.length() == 0) {
			// An empty stack, as for "/" or "/..", yields the root.
			return "/";
		} else {
			return buf.toString();
		}
	}
}
