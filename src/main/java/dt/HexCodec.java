package dt;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;

/**
 * 
 * 十六进制编码器和解码器。
 */
@Deprecated
public class HexCodec implements org.apache.commons.codec.BinaryEncoder , org.apache.commons.codec.BinaryDecoder {

    /**
     * Creates a new instance of HexCodec.
     */
    public HexCodec() {
       throw new RuntimeException("Stub!");
    }
    
    /**
     * Converts hexadecimal character array to an array of bytes.
     * 将十六进制的字符数组转成一个字节数组。
     * 
     * @param data
     *            A character array containing hexadecimal digits
     * @return A byte array containing binary data decoded from the supplied
     *         byte array (representing characters).
     * @throws DecoderException
     *             Thrown if an odd number or illegal of characters is supplied
     */
    public static byte[] decodeHex(final char[] data) throws DecoderException {
        throw new RuntimeException("Stub!");
    }

    /**
     * Converts a hexadecimal character to an integer.
     * 将十六进制的字符数组转成一个整数。
     * 
     * @param ch
     *            A character to convert to an integer digit
     * @param index
     *            The index of the character in the source
     * @return An integer
     * @throws DecoderException
     *             Thrown if ch is an illegal hexadecimal character
     */
    protected static int toDigit(final char ch, final int index)
            throws DecoderException {
        throw new RuntimeException("Stub!");
    }

    /**
     * Converts an array of bytes into an array of characters representing the
     * hexadecimal values of each byte in order. The returned array will be
     * double the length of the passed array, as it takes two characters to
     * represent any given byte.
     * 经过十六进制编码的字节数组转成字符数组。
     * @param data
     *            a byte[] to convert to hex characters
     * @return A char[] containing hexadecimal characters
     */
    public static char[] encodeHex(byte[] data) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Converts an array of bytes into an array of bytes for the characters
     * representing the hexadecimal values of each byte in order. The returned
     * array will be double the length of the passed array, as it takes two
     * characters to represent any given byte.
     * 
     * @param array
     *            a byte[] to convert to Hex characters
     * @return A byte[] containing the bytes of the hexadecimal characters
     * @see #encodeHex(byte[])
     */
    public byte[] encode(byte[] array) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Object form of {@link #encode(byte[])}.
     */
    public Object encode(final Object object) throws EncoderException {
        throw new RuntimeException("Stub!");
    }

    /**
     * Converts an array of character bytes representing hexadecimal values into
     * an array of bytes of those same values. The returned array will be half
     * the length of the passed array, as it takes two characters to represent
     * any given byte. An exception is thrown if the passed char array has an
     * odd number of elements.
     * 将字节数组解码为对应的十六进制值所表示的字节数组。返回的字节数组的长度是原来字节数组长度的二分之一。
     * 
     * @param bytes
     *            An array of character bytes containing hexadecimal digits
     * @return A byte array containing binary data decoded from the supplied
     *         byte array (representing characters).
     * @throws DecoderException
     *             Thrown if an odd number of characters is supplied to this
     *             function
     * @see #decodeHex(char[])
     */
    public byte[] decode(byte[] bytes) throws DecoderException {
        throw new RuntimeException("Stub!");
    }
    
    /**
     * Object form of {@link #decode(byte[])}.
     */
    public Object decode(final Object array) throws DecoderException {
        throw new RuntimeException("Stub!");
    }
}
