/*
 * Holds two process-wide mutable flags, both false until some code sets them.
 */
package com.velbezo.kunjbihariaarti;

public class Config {
	public static Boolean isSubmit = false;
	public static Boolean isBack = false;
}
