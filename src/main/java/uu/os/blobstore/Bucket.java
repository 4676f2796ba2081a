package uu.os.blobstore;

import uu.os.lang.BinaryValue;
import uu.os.uri.URI;

/**
 * Interface for accessing blob data in bucket.
 */
public interface Bucket {

    /**
     * Gets blob data of specified URI and returns blob data.
     * @param blobUri blob URI
     * @return blob data
     */
    BinaryValue getBlobData(URI blobUri);

}
