package uu.os.lang;

/**
 * Binary data, such as the content of a blob.
 */
public class BinaryValue {

    private byte[] data;

    public BinaryValue(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

}
