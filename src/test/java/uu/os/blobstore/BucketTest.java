/*
 * Checks that the Bucket bean from the shared context refuses to read blob data, throwing
 * UnsupportedOperationException with a fixed message prefix.
 */
package uu.os.blobstore;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import uu.os.env.ContextProvider;
import uu.os.uri.URI;

public class BucketTest {

    @Test
    public void fallbackAsksForImplementation() {
        Bucket bucket = ContextProvider.getContext().getBean(Bucket.class);
        try {
            bucket.getBlobData(URI.create("ues:terr[1]:blob[2]"));
            fail("fallback returned data");
        } catch (UnsupportedOperationException ex) {
            // Only the message prefix is checked, so any text after it may change.
            assertTrue(ex.getMessage().startsWith("No working implementation of Bucket found."));
        }
    }

}
