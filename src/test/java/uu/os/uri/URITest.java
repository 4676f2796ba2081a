/*
 * Tests URI parsing and writing through the registered parsers. The "ues" scheme yields UESURI and
 * other schemes fall back to the basic parser with a plain URI. It covers escaping and null
 * elements in round trips, rejection of invalid text, and canonical and normalized conversion. The
 * context is started once before all tests so the parsers are registered.
 */
package uu.os.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import uu.os.env.ContextProvider;
import uu.os.uri.URI.URIElement;

public class URITest {

	/**
	 * Uses every part of the syntax: authority, three elements, use case, action, one parameter
	 * with a value, one without, and a fragment.
	 */
	private static final String UES_TEXT = "ues:role[1]@terr[2]:art[3]:obj[4]?uc[5]:act&a=1&b#frag";

	@BeforeClass
	public static void startContext() {
		ContextProvider.getContext();
	}

	@Test
	public void readsAndWritesEveryPart() {
		// The cast holds because the "ues" parser creates UESURI.
		UESURI uri = (UESURI) URI.create(UES_TEXT);

		assertEquals("ues", uri.getScheme());
		assertEquals("role", uri.getRoleCode());
		assertEquals("1", uri.getRoleId());
		assertEquals("terr", uri.getTerritoryCode());
		assertEquals("3", uri.getArtifactId());
		assertEquals("obj", uri.getObjectCode());
		assertEquals("5", uri.getUseCaseId());
		assertEquals("act", uri.getAction());
		// Parameter names keep the order in which they were written.
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(uri.getParameterNames().toArray()));
		assertEquals("1", uri.getParameter("a"));
		// A parameter written without "=" has a null value.
		assertNull(uri.getParameter("b"));
		assertEquals("frag", uri.getFragment());
		assertEquals(UES_TEXT, uri.toString());
		// A clone keeps the UESURI subclass and its text.
		URI copy = (URI) uri.clone();
		assertSame(UESURI.class, copy.getClass());
		assertEquals(UES_TEXT, copy.toString());

		// "http" has no parser of its own, so the basic parser returns a plain URI. "[7]" is an
		// id-only element, and "?:get" leaves the use case null but sets the action.
		URI http = URIParser.parse("http:[7]:path?:get&q=x");
		assertSame(URI.class, http.getClass());
		assertEquals("7", http.getElementId(0));
		assertEquals("path", http.getElementCode(1));
		assertNull(http.getUseCase());
		assertEquals("get", http.getAction());
		assertEquals("http:[7]:path?:get&q=x", URIParser.toString(http));

		assertTrue(URIParser.getSupportedSchemes().containsAll(Arrays.asList("*", "ues")));
		assertTrue(URIParser.getSupportedTypes().containsAll(Arrays.asList(URI.class, UESURI.class)));
		assertTrue(URIConverter.getSupportedSchemes().contains("*"));
	}

	@Test
	public void escapedSeparatorsAndNullElementsSurviveRoundTrip() {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("n&=", "v#\\");
		// Every part holds separator characters, and the second element is null. This checks that
		// escaping lets the text parse back unchanged.
		URI uri = new URI("x", new URIElement("i]d", "c@de"), Arrays.asList(new URIElement("1:2", "a[b"), null),
				new URIElement(null, "u?c"), "ac:t", parameters, "fr#ag");

		URI copy = URI.create(uri.toString());

		assertEquals("c@de", copy.getAuthorityCode());
		assertEquals("i]d", copy.getAuthorityId());
		assertEquals("a[b", copy.getElementCode(0));
		assertEquals("1:2", copy.getElementId(0));
		// The null element is written as empty text and read back as null.
		assertNull(copy.getElement(1));
		assertEquals("u?c", copy.getUseCaseCode());
		assertEquals("ac:t", copy.getAction());
		// The backslash itself is escaped, so "v#\\" survives the round trip.
		assertEquals("v#\\", copy.getParameter("n&="));
		assertEquals("fr#ag", copy.getFragment());

		UESURI ues = new UESURI("ues", null, new URIElement("2", "terr"), null, new URIElement("4", "obj"), null, null, null);
		UESURI uesCopy = (UESURI) URI.create(ues.toString());
		// The missing artifact leaves an empty element between two colons.
		assertEquals("ues:terr[2]::obj[4]", ues.toString());
		assertNull(uesCopy.getElement(1));
		assertEquals("4", uesCopy.getObjectId());
	}

	@Test
	public void rejectsInvalidText() {
		// Text without a scheme, a "ues" URI with four elements, and an unclosed id bracket; each
		// message must quote the text.
		String[] invalid = { "no-scheme", "ues:a:b:c:d", "http:a[1" };
		for (String text : invalid) {
			try {
				URI.create(text);
				fail("accepted " + text);
			} catch (IllegalArgumentException ex) {
				assertTrue(ex.getMessage(), ex.getMessage().contains(text));
			}
		}
	}

	@Test
	public void canonicalAndNormalizedForms() {
		UESURI uri = (UESURI) URI.create("ues:role[1]@terr[2]:art[3]?uc[5]");

		UESURI canonical = URIConverter.getCanonicalURI(uri);
		// The canonical form keeps only the ids of every part.
		assertEquals("ues:[1]@[2]:[3]?[5]", canonical.toString());
		// When every part already has both code and id, normalization returns the same instance.
		assertSame(uri, URIConverter.getNormalizedURI(uri));

		// Canonical conversion fails because element "b" has no id.
		assertFails("insufficient uri - some uri parts are missing id", URI.create("http:a[1]:b"), true);
		// Normalization of the canonical URI fails because its parts lack codes.
		assertFails("insufficient uri - some uri parts are missing id or code", canonical, false);
	}

	/**
	 * Expects conversion of the URI to throw a RuntimeException with exactly the given message.
	 */
	private void assertFails(String message, URI uri, boolean canonical) {
		try {
			if (canonical) {
				URIConverter.getCanonicalURI(uri);
			} else {
				URIConverter.getNormalizedURI(uri);
			}
			fail("accepted " + uri);
		} catch (RuntimeException ex) {
			assertEquals(message, ex.getMessage());
		}
	}

}
