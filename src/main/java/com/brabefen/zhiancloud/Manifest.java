/*
 * Holds one permission name as a string constant for code.
 */
package com.brabefen.zhiancloud;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE = "com.brabefen.quanzhi.sq.permission.JPUSH_MESSAGE";
	}
}
