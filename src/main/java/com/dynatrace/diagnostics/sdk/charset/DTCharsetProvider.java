/*
 * Resolves charsets by name or by CCSID number and caches each result in static concurrent maps,
 * so later lookups skip the search. Name lookups first rewrite a few aliases. They then try the
 * charsets implemented here and fall back to Charset.forName only after that. CCSID lookups turn
 * the number into a name through CCSIDHelper and reuse the name lookup. The same class also serves
 * the Java charset SPI, listing and finding its own charsets.
 */
package com.dynatrace.diagnostics.sdk.charset;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.collections4.iterators.ArrayIterator;

public class DTCharsetProvider extends CharsetProvider {
	private static final Logger logger=Logger.getLogger(DTCharsetProvider.class.getName());


	//caches for charset lookup
	private static final Map<String,Charset> charsetByName=new ConcurrentHashMap<String,Charset>();
	private static final Map<Integer,Charset> charsetByCcsid=new ConcurrentHashMap<Integer,Charset>();
	
	//own charset implementations to plug in
	private static Charset[] supportedCharsets =new Charset[] {
		new HpRoman8Charset()
	};
	
	public static Charset getCharset(String name) {
		if("CP932".equalsIgnoreCase(name)){
			name="MS932";
		}
		if("CP947".equalsIgnoreCase(name)){
			name="BIG5";
		}
		if("CP33722C".equalsIgnoreCase(name)){
			name="EUC-JP";
		}
		Charset result=charsetByName.get(name);
		if(result!=null) return result;
		
		//check own charsets before looking up via Charset.forName()
		DTCharsetProvider provider=new DTCharsetProvider();
		result=provider.charsetForName(name);
		
		if(result==null){
			// Charset.forName throws for names the platform does not know, so nothing is cached
			// for them.
			result=Charset.forName(name);
		}
		charsetByName.put(name, result);
		return result;
	}
	
	public static Charset getCharsetForCCSID(int ccsid) {
		// Folds a negative value in the short range to its unsigned 16-bit form, so that signed
		// and unsigned forms share one cache entry; for example, -1 becomes 65535.
		if(ccsid<0 && ccsid>=Short.MIN_VALUE) {
			ccsid+=65536;
		}
		Charset result=charsetByCcsid.get(ccsid);
		if(result!=null) return result;
		String charsetName=CCSIDHelper.getCharsetNameForCCSID(ccsid);
		if(charsetName==null) {
			charsetName="US-ASCII";
			logger.warning("Unknown CCSID "+ccsid+" using default charset \""+charsetName+"\"");
		}
		result=getCharset(charsetName);
		charsetByCcsid.put(ccsid, result);
		return result;
	}

	@Override
	public Charset charsetForName(String charsetName) {

		// Canonical names match ignoring case, but alias matches are case-sensitive, so "r8" finds
		// hp-roman8 while "R8" does not.
		for(Charset charset : supportedCharsets ) {
			if(charsetName.equalsIgnoreCase(charset.name())) return charset;
			if(charset.aliases().contains(charsetName)) return charset;
		}
		return null;
	}

	@Override
	public Iterator<Charset> charsets() {
		return new ArrayIterator(supportedCharsets);
	}
}
