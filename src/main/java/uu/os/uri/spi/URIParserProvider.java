/*
 * Contract for providers that parse strings into one scheme's URI type and turn such URIs back
 * into strings, sharing these delimiter characters.
 */
package uu.os.uri.spi;

import uu.os.uri.URI;

public interface URIParserProvider 
{
	public static final char TK_AUTH_SEP='@';
	public static final char TK_ELEMENT_SEP=':';
	public static final char TK_UC_SEP='?';
	public static final char TK_PARAM_SEP='&';
	public static final char TK_VAL_SEP='=';
	public static final char TK_FRAGMENT_SEP='#';
	public static final char TK_CI_L_SEP='[';
	public static final char TK_CI_R_SEP=']';
	/**
	 * A single backslash, written here as an escaped char literal.
	 */
	public static final char TK_ESCAPE='\\';
	public static final char TK_EX_L_SEP='{';
	
	public String getSupportedScheme();
	
	public Class<? extends URI> getSupportedType();
	
	public URI parse(String s);
	
	public String toString(URI u);
}
