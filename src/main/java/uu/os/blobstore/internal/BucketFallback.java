/*
 * Bucket registered as a Spring component under a fixed bean name; every blob lookup throws
 * UnsupportedOperationException telling the caller to put a working Bucket implementation on the
 * classpath.
 */
package uu.os.blobstore.internal;

import org.springframework.stereotype.Component;

import uu.os.blobstore.Bucket;
import uu.os.lang.BinaryValue;
import uu.os.uri.URI;

/**
 * Bucket fallback when no implementation of Bucket defined.
 */
@Component("uu-os-blobstore-BucketFallback")
public class BucketFallback implements Bucket {

    @Override
    public BinaryValue getBlobData(URI blobUri) {
        throw new UnsupportedOperationException("No working implementation of Bucket found. Check that desired " +
                "implementation of Bucket is on classpath and configured as valid bean.");
    }

}
