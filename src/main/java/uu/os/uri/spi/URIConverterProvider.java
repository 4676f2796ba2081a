/*
 * Contract for providers that return the canonical or normalized form of one scheme's URI type.
 */
package uu.os.uri.spi;

import uu.os.uri.URI;

public interface URIConverterProvider 
{
	public String getSupportedScheme();
	
	public Class<? extends URI> getSupportedType();
	
	public <T extends URI> T getCanonicalURI(T u);
	
	public <T extends URI> T getNormalizedURI(T u);
}
