/*
 * Holds the parts of a URI: scheme, authority, path elements, use case, action, parameters and
 * fragment. It turns to URIParser both to read text and to write it, and the parser is chosen by
 * scheme. Parts are set by the constructors or by subclasses through the protected setters. The
 * text form is built once and cached.
 */
package uu.os.uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class URI {

	/**
	 * The parts are transient and uriString is not, so a serializer that honors transient keeps
	 * only the text form.
	 */
	private transient String scheme;
	private transient URIElement authority;
	private transient List<URIElement> elements;
	private transient URIElement useCase;
	private transient String action;
	private transient Map<String,String> parameters;
	private transient String fragment;

	/**
	 * Filled on the first toString call. The setters never clear it, so every part must be set
	 * before toString is first called.
	 */
	private String uriString;

	// constructors

	public static URI create(String uri) {
		// Delegates to the provider registered for the text's scheme, so the result is whatever
		// URI type that provider builds.
		return URIParser.parse(uri);
	}

	public URI(String scheme, URIElement authority, List<URIElement> elements, URIElement useCase, Map<String,String> parameters, String fragment) {
		this(scheme, authority, elements, useCase, null, parameters, fragment);
	}

	public URI(String scheme, URIElement authority, List<URIElement> elements, URIElement useCase, String action, Map<String,String> parameters, String fragment) {
		super();
		setScheme(scheme);
		setAuthority(authority);
		setElements(elements);
		setUseCase(useCase);
		setAction(action);
		setParameters(parameters);
		setFragment(fragment);
	}

	protected URI() {
		super();
	}

	protected void setScheme(String scheme) {
		this.scheme = scheme;
	}

	protected void setAuthority(URIElement authority) {
		this.authority = authority;
	}

	/**
	 * The caller's list is stored as is, not copied. Null becomes an empty list, so the index
	 * getters can call size safely.
	 */
	protected void setElements(List<URIElement> elements) {
		if (elements != null) {
			this.elements = elements;
		} else {
			this.elements = new ArrayList<URIElement>();
		}
	}

	protected void setUseCase(URIElement useCase) {
		this.useCase = useCase;
	}

	protected void setAction(String action) {
		this.action = action;
	}

	/**
	 * Same rule as elements: the map is stored directly, and null becomes an empty map, so
	 * getParameter and getParameterNames need no null check.
	 */
	protected void setParameters(Map<String, String> parameters) {
		if (parameters != null) {
			this.parameters = parameters;
		} else {
			this.parameters = new HashMap<String, String>();
		}
	}

	protected void setFragment(String fragment) {
		this.fragment = fragment;
	}

	// getters

	public String getScheme() {
		return scheme;
	}

	public URIElement getAuthority() {
		return authority;
	}

	public String getAuthorityId() {
		if (authority != null) {
			return authority.getId();
		} else {
			return null;
		}
	}

	public String getAuthorityCode() {
		if (authority != null) {
			return authority.getCode();
		} else {
			return null;
		}
	}

	public Iterator<URIElement> getElements() {
		return elements.iterator();
	}

	public URIElement getElement(int index) {
		// An index at or beyond the size yields null instead of an exception. A negative index is
		// not checked and goes straight to List.get.
		if (elements.size() > index) {
			return elements.get(index);
		} else {
			return null;
		}
	}

	public String getElementId(int index) {
		if (elements.size() > index) {
			return elements.get(index).getId();
		} else {
			return null;
		}
	}

	public String getElementCode(int index) {
		if (elements.size() > index) {
			return elements.get(index).getCode();
		} else {
			return null;
		}
	}

	public URIElement getUseCase() {
		return useCase;
	}

	public String getUseCaseId() {
		if (useCase != null) {
			return useCase.getId();
		} else {
			return null;
		}
	}

	public String getUseCaseCode() {
		if (useCase != null) {
			return useCase.getCode();
		} else {
			return null;
		}
	}

	public String getAction() {
		return action;
	}

	public Set<String> getParameterNames() {
		return parameters.keySet();
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public String getFragment() {
		return fragment;
	}

	// static elements

	public static class URIElement {
		/**
		 * One URI part, carrying an id and a code, either of which may be null.
		 */
		private String id;
		private String code;

		public URIElement(String id, String code) {
			super();
			this.id = id;
			this.code = code;
		}

		public String getId() {
			return id;
		}

		public String getCode() {
			return code;
		}

		public String toString() {
			// Prints the code followed by the bracketed id; for example, code "cz" and id "12"
			// give "cz[12]". A null code or id is simply left out.
			StringBuilder buf = new StringBuilder();
			if (code != null) {
				buf.append(code);
			}
			if (id != null) {
				buf.append("[").append(id).append("]");
			}
			return buf.toString();
		}
	}

	// utils

	public String toString() {
		// Lazy cache: the scheme's parser builds the text once, and later calls return the same
		// string.
		if (uriString == null) {
			uriString = URIParser.toString(this);
		}
		return uriString;
	}

	public Object clone() {
		// Copies by printing and reparsing, so the copy goes through the scheme's parser instead
		// of Object.clone.
		return URIParser.parse(toString());
	}
}
