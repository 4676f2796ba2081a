/*
 * Spring component that collects every injected URIConverterProvider into static tables keyed by
 * scheme. Static callers can then canonicalize or normalize a URI without holding the bean. A
 * provider whose scheme is "*" becomes the fallback for schemes that have no provider of their
 * own. The static methods depend on init having run first.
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

import uu.os.uri.spi.URIConverterProvider;

@Component("uu-os-uri-URIConverter")
public class URIConverter {

	@Inject
	private List<URIConverterProvider> availableConverters;

	@PostConstruct
	public void init() {
		for (URIConverterProvider converter : availableConverters) {
			String scheme = converter.getSupportedScheme();
			// When two providers report the same scheme, the later one in the injected list
			// replaces the earlier, for "*" as well.
			if (scheme.equals("*")) {
				defaultConverter = converter;
			} else {
				customConverters.put(scheme, converter);
			}
			supportedSchemes.add(scheme);
			supportedTypes.add(converter.getSupportedType());
		}
	}

	/**
	 * These tables are static and shared, so init on any instance adds to the same maps and sets.
	 */
	private static URIConverterProvider defaultConverter = null;
	private static Map<String, URIConverterProvider> customConverters = new HashMap<String, URIConverterProvider>();
	private static Set<String> supportedSchemes = new HashSet<String>();
	private static Set<Class<? extends URI>> supportedTypes = new HashSet<Class<? extends URI>>();

	public static Set<String> getSupportedSchemes() {
		return supportedSchemes;
	}

	public static Set<Class<? extends URI>> getSupportedTypes() {
		return supportedTypes;
	}

	public static <T extends URI> T getCanonicalURI(T uri) {
		return getConverter(uri).getCanonicalURI(uri);
	}

	public static <T extends URI> T getNormalizedURI(T uri) {
		return getConverter(uri).getNormalizedURI(uri);
	}

	private static URIConverterProvider getConverter(URI uri) {
		// A scheme with no entry of its own falls back to the "*" provider. When neither exists,
		// null is returned.
		URIConverterProvider converter = customConverters.get(uri.getScheme());
		if (converter == null) {
			converter = defaultConverter;
		}
		return converter;
	}
}
