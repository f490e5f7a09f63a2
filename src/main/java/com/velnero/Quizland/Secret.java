/*
 * Holds one public, static, mutable String field, gg_pk.
 */
package com.velnero.Quizland;

public class Secret {
	public static String gg_pk = "";

}
