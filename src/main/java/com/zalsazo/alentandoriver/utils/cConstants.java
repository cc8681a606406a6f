/*
 * Groups fixed strings in one place: text for sharing the app, a folder name and a ringtone title,
 * and identifiers named for external services.
 */
package com.zalsazo.alentandoriver.utils;

public class cConstants {
	
	public static final String SHARE_TITLE = "Alentando a River";
	/**
	 * Both parts are literals, so the concatenation still yields one compile-time constant.
	 */
	public static final String SHARE_MSG = "Escucha los mejores temas de River. "+ 
											"Bajate la App desde http://play.google.com/store/apps/details?id=com.zalsazo.alentandoriver";
	
	public static final String EXTERNAL_FILES_DIR = "Alentando a River";
	public static final String RINGTONE_TITLE = "Alentando a River";
	
	public static final String PARSE_APP_ID = "YOUR_PARSE_APP_ID";
	public static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
	
	public static final String FLURRY_ID = "YOUR_FLURRY_ID";
	public static final String ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID";

}
