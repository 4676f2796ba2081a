package uu.os.uri.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import uu.os.uri.URI;
import uu.os.uri.URI.URIElement;
import uu.os.uri.spi.URIParserProvider;

/**
 * Fallback parser, registered under "*", for every scheme that has no parser of its own.
 * Syntax: <code>scheme:[authority@]element{:element}[?[useCase][:action]{&amp;name=value}][#fragment]</code>,
 * where authority, element and use case are <code>code[id]</code>, <code>code</code> or <code>[id]</code>.
 * A separator character inside a part is escaped by a preceding backslash.
 */
@Component("uu-os-uri-BasicURIParser")
public class BasicURIParser implements URIParserProvider {

	/**
	 * Characters that are escaped when they stand inside a part.
	 */
	private static final String SEPARATORS = new String(new char[] { TK_AUTH_SEP, TK_ELEMENT_SEP, TK_UC_SEP,
			TK_PARAM_SEP, TK_VAL_SEP, TK_FRAGMENT_SEP, TK_CI_L_SEP, TK_CI_R_SEP, TK_ESCAPE });

	@Override
	public String getSupportedScheme() {
		return "*";
	}

	@Override
	public Class<? extends URI> getSupportedType() {
		return URI.class;
	}

	@Override
	public URI parse(String s) {
		int start = s.indexOf(TK_ELEMENT_SEP);
		if (start < 0) throw new IllegalArgumentException("Invalid URI, scheme is missing: " + s);
		Cursor cursor = new Cursor(s, start + 1);
		URIElement authority = null;
		URIElement useCase = null;
		String action = null;
		String fragment = null;
		Map<String, String> parameters = new LinkedHashMap<String, String>();

		URIElement element = cursor.readElement();
		if (cursor.skip(TK_AUTH_SEP)) {
			authority = element;
			element = cursor.readElement();
		}
		List<URIElement> elements = new ArrayList<URIElement>();
		elements.add(element);
		while (cursor.skip(TK_ELEMENT_SEP)) {
			elements.add(cursor.readElement());
		}
		if (cursor.skip(TK_UC_SEP)) {
			useCase = cursor.readElement();
			if (cursor.skip(TK_ELEMENT_SEP)) action = cursor.readText();
			while (cursor.skip(TK_PARAM_SEP)) {
				String name = cursor.readText();
				parameters.put(name, cursor.skip(TK_VAL_SEP) ? cursor.readText() : null);
			}
		}
		if (cursor.skip(TK_FRAGMENT_SEP)) fragment = cursor.readText();
		if (cursor.pos < s.length()) throw cursor.invalid();
		return createURI(s, s.substring(0, start), authority, elements, useCase, action, parameters, fragment);
	}

	/**
	 * Builds the URI of the supported type from the parsed parts of text <code>s</code>.
	 */
	protected URI createURI(String s, String scheme, URIElement authority, List<URIElement> elements, URIElement useCase, String action, Map<String,String> parameters, String fragment) {
		return new URI(scheme, authority, elements, useCase, action, parameters, fragment);
	}

	/**
	 * A null element is written as empty text, which parse reads back as null.
	 */
	@Override
	public String toString(URI u) {
		StringBuilder buf = new StringBuilder(u.getScheme()).append(TK_ELEMENT_SEP);
		if (u.getAuthority() != null) {
			appendElement(buf, u.getAuthority()).append(TK_AUTH_SEP);
		}
		Iterator<URIElement> iter = u.getElements();
		while (iter.hasNext()) {
			appendElement(buf, iter.next());
			if (iter.hasNext()) buf.append(TK_ELEMENT_SEP);
		}
		if (u.getUseCase() != null || u.getAction() != null || !u.getParameterNames().isEmpty()) {
			appendElement(buf.append(TK_UC_SEP), u.getUseCase());
			if (u.getAction() != null) appendEscaped(buf.append(TK_ELEMENT_SEP), u.getAction());
			for (String name : u.getParameterNames()) {
				appendEscaped(buf.append(TK_PARAM_SEP), name);
				String value = u.getParameter(name);
				if (value != null) appendEscaped(buf.append(TK_VAL_SEP), value);
			}
		}
		if (u.getFragment() != null) appendEscaped(buf.append(TK_FRAGMENT_SEP), u.getFragment());
		return buf.toString();
	}

	private StringBuilder appendElement(StringBuilder buf, URIElement element) {
		if (element == null) return buf;
		if (element.getCode() != null) appendEscaped(buf, element.getCode());
		if (element.getId() != null) appendEscaped(buf.append(TK_CI_L_SEP), element.getId()).append(TK_CI_R_SEP);
		return buf;
	}

	private StringBuilder appendEscaped(StringBuilder buf, String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (SEPARATORS.indexOf(c) >= 0) buf.append(TK_ESCAPE);
			buf.append(c);
		}
		return buf;
	}

	/**
	 * Reading position in the URI text.
	 */
	private static class Cursor {
		private final String text;
		private int pos;

		Cursor(String text, int pos) {
			this.text = text;
			this.pos = pos;
		}

		/**
		 * Steps over the separator if it stands at the position.
		 */
		boolean skip(char separator) {
			if (pos < text.length() && text.charAt(pos) == separator) {
				pos++;
				return true;
			}
			return false;
		}

		/**
		 * Reads unescaped text up to the next separator that is not escaped.
		 */
		String readText() {
			StringBuilder buf = new StringBuilder();
			while (pos < text.length()) {
				char c = text.charAt(pos);
				if (c == TK_ESCAPE && pos + 1 < text.length()) {
					c = text.charAt(++pos);
				} else if (SEPARATORS.indexOf(c) >= 0) {
					break;
				}
				buf.append(c);
				pos++;
			}
			return buf.toString();
		}

		/**
		 * Reads <code>code[id]</code>, <code>code</code> or <code>[id]</code>; empty text gives null.
		 */
		URIElement readElement() {
			String code = readText();
			String id = null;
			if (skip(TK_CI_L_SEP)) {
				id = readText();
				if (!skip(TK_CI_R_SEP)) throw invalid();
			}
			if (code.isEmpty() && id == null) return null;
			return new URIElement(id, code.isEmpty() ? null : code);
		}

		IllegalArgumentException invalid() {
			return new IllegalArgumentException("Invalid URI at position " + pos + ": " + text);
		}
	}
}
