/*
 * Spring component that collects every injected URIParserProvider into static tables keyed by
 * scheme. URI can then parse and print through static calls. Providers under "*" act as the
 * fallback, and init must run before parse or toString work.
 */
package uu.os.uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import uu.os.uri.spi.URIParserProvider;

@Component("uu-os-uri-URIParser")
public class URIParser {

	@Inject
	private List<URIParserProvider> availableParsers;

	@PostConstruct
	public void init() {
		for (URIParserProvider parser : availableParsers) {
			String scheme = parser.getSupportedScheme();
			if (scheme.equals("*")) {
				defaultParser = parser;
			} else {
				// A later provider with the same scheme replaces an earlier one.
				customParsers.put(scheme, parser);
			}
			supportedSchemes.add(scheme);
			supportedTypes.add(parser.getSupportedType());
		}
	}

	private static URIParserProvider defaultParser = null;
	private static Map<String, URIParserProvider> customParsers = new HashMap<String, URIParserProvider>();
	private static Set<String> supportedSchemes = new HashSet<String>();
	private static Set<Class<? extends URI>> supportedTypes = new HashSet<Class<? extends URI>>();

	public static Set<String> getSupportedSchemes() {
		return supportedSchemes;
	}

	public static Set<Class<? extends URI>> getSupportedTypes() {
		return supportedTypes;
	}

	public static URI parse(String uri) {
		String scheme = uri.split(":")[0];
		return getParser(scheme).parse(uri);
	}

	public static String toString(URI uri) {
		// Printing chooses the parser from the object's scheme field. A null scheme finds no entry
		// in the HashMap and falls back to the default parser.
		return getParser(uri.getScheme()).toString(uri);
	}

	private static URIParserProvider getParser(String scheme) {
		URIParserProvider parser = customParsers.get(scheme);
		if (parser == null) {
			parser = defaultParser;
		}
		return parser;
	}
}
