package uu.os.uri.internal;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import uu.os.uri.UESURI;
import uu.os.uri.URI;
import uu.os.uri.URI.URIElement;

/**
 * Parser of the "ues" scheme: the basic syntax with role as authority and territory, artifact
 * and the optional object as elements.
 */
@Component("uu-os-uri-UESURIParser")
public class UESURIParser extends BasicURIParser {

	@Override
	public String getSupportedScheme() {
		return "ues";
	}

	@Override
	public Class<? extends URI> getSupportedType() {
		return UESURI.class;
	}

	@Override
	protected URI createURI(String s, String scheme, URIElement authority, List<URIElement> elements, URIElement useCase, String action, Map<String,String> parameters, String fragment) {
		if (elements.size() > 3) throw new IllegalArgumentException("UES URI holds territory, artifact and object only: " + s);
		while (elements.size() < 3) {
			elements.add(null);
		}
		return new UESURI(scheme, authority, elements.get(0), elements.get(1), elements.get(2), useCase, action, parameters, fragment);
	}
}
