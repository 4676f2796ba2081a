/*
 * Fallback converter registered under "*" for the base URI type. The canonical form keeps only the
 * bracketed ids of the authority, elements and use case: it edits the printed text and parses it
 * again. The normalized form only checks that each present part has both id and code, then returns
 * the same object.
 */
package uu.os.uri.internal;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

import uu.os.uri.URI;
import uu.os.uri.URIParser;
import uu.os.uri.spi.URIConverterProvider;

@Component("uu-os-uri-BasicURIConverter")
public class BasicURIConverter implements URIConverterProvider {

	@Override
	public String getSupportedScheme() {
		return "*";
	}

	@Override
	public Class<? extends URI> getSupportedType() {
		return URI.class;
	}

	@Override
	public <T extends URI> T getCanonicalURI(T uri) {
		String uriVal = URIParser.toString(uri);
		if (uri.getAuthority() != null) {
			// Each present part needs an id, because the canonical text keeps nothing else of it.
			if (uri.getAuthorityId() == null) throw new RuntimeException("insufficient uri - some uri parts are missing id");
			uriVal = canonicalizeUriPart(uriVal, uri.getAuthorityId(), uri.getAuthorityCode());
		}
		Iterator<URI.URIElement> iter = uri.getElements();
		while (iter.hasNext()) {
			URI.URIElement element = iter.next();
			// Null elements are skipped rather than rejected, both here and in getNormalizedURI.
			if (element == null) continue;
			if (element.getId() == null) throw new RuntimeException("insufficient uri - some uri parts are missing id");
			// Each pass rewrites the string left by the previous pass, so parts are removed one at
			// a time across the whole text.
			uriVal = canonicalizeUriPart(uriVal, element.getId(), element.getCode());
		}
		if (uri.getUseCase() != null) {
			if (uri.getUseCaseId() == null) throw new RuntimeException("insufficient uri - some uri parts are missing id");
			uriVal = canonicalizeUriPart(uriVal, uri.getUseCaseId(), uri.getUseCaseCode());
		}
		// The edited text is reparsed, so the type is whatever the scheme's parser builds, cast to
		// T without a check.
		return (T) URIParser.parse(uriVal);
	}

	@Override
	public <T extends URI> T getNormalizedURI(T uri) {
		if (uri.getAuthority() != null) {
			if (uri.getAuthorityId() == null || uri.getAuthorityCode() == null) throw new RuntimeException("insufficient uri - some uri parts are missing id or code");
		}
		Iterator<URI.URIElement> iter = uri.getElements();
		while (iter.hasNext()) {
			URI.URIElement element = iter.next();
			if (element == null) continue;
			if (element.getId() == null || element.getCode() == null) throw new RuntimeException("insufficient uri - some uri parts are missing id or code");
		}
		if (uri.getUseCase() != null) {
			if (uri.getUseCaseId() == null || uri.getUseCaseCode() == null) throw new RuntimeException("insufficient uri - some uri parts are missing id or code");
		}
		// Normalization here is only validation, and the same instance comes back unchanged.
		return uri;
	}

	/**
	 * Example: id "12" with code "cz" turns "cz[12]" into "[12]". Every occurrence that starts a
	 * part, right after ':', '@' or '?', is changed, not only this part's position.
	 */
	private String canonicalizeUriPart(String uri, String partId, String partCode) {
		// Pattern.quote and Matcher.quoteReplacement keep brackets and any regex characters in the
		// id or code literal.
		String newVal = '[' + partId + ']';
		String oldVal = partCode + newVal;
		return uri.replaceAll("(?<=[:@?])" + Pattern.quote(oldVal), Matcher.quoteReplacement(newVal));
	}
}
