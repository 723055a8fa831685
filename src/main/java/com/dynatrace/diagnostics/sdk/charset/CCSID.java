/*
 * Immutable holder pairing an integer CCSID with a charset name.
 */
package com.dynatrace.diagnostics.sdk.charset;

class CCSID {
	final int ccsid;
	final String charsetName;
	
	CCSID(int ccsid, String charsetName){
		this.ccsid=ccsid;
		this.charsetName=charsetName;
	}
}
