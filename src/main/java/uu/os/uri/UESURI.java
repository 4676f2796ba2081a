/*
 * URI whose authority is a role and whose path elements are territory, artifact and an optional
 * object, in that order. Its getters read those parts back by position through URI's index-based
 * accessors.
 */
package uu.os.uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UESURI extends URI {

	public UESURI(String scheme, URIElement role, URIElement territory, URIElement artifact, URIElement object, URIElement useCase, Map<String,String> parameters, String fragment) {
		// Delegates with a null action.
		this(scheme, role, territory, artifact, object, useCase, null, parameters, fragment);
	}

	public UESURI(String scheme, URIElement role, URIElement territory, URIElement artifact, URIElement object, URIElement useCase, String action, Map<String,String> parameters, String fragment) {
		super();
		setScheme(scheme);
		setAuthority(role);
		List<URIElement> elements = new ArrayList<URI.URIElement>();
		elements.add(territory);
		elements.add(artifact);
		// Without an object only two elements are stored, so getObjectId and getObjectCode then
		// return null from the bounds check instead of throwing.
		if (object != null) {
			elements.add(object);
		}
		setElements(elements);
		setUseCase(useCase);
		setAction(action);
		setParameters(parameters);
		setFragment(fragment);
	}

	public String getRoleId() {
		return getAuthorityId();
	}

	public String getRoleCode() {
		return getAuthorityCode();
	}

	public String getTerritoryId() {
		return getElementId(0);
	}

	public String getTerritoryCode() {
		return getElementCode(0);
	}

	public String getArtifactId() {
		return getElementId(1);
	}

	public String getArtifactCode() {
		return getElementCode(1);
	}

	public String getObjectId() {
		return getElementId(2);
	}

	public String getObjectCode() {
		return getElementCode(2);
	}
}
