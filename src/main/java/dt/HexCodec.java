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
       // Holds no state.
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
        final int len = data.length;
        if ((len & 0x01) != 0) {
            throw new DecoderException("Odd number of characters.");
        }
        final byte[] out = new byte[len >> 1];
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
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
        final int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new DecoderException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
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
        final char[] out = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++) {
            out[j++] = Character.forDigit((0xF0 & data[i]) >>> 4, 16);
            out[j++] = Character.forDigit(0x0F & data[i], 16);
        }
        return out;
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
        return new String(encodeHex(array)).getBytes(java.nio.charset.Charset.forName("US-ASCII"));
    }

    /**
     * Object form of {@link #encode(byte[])}.
     */
    public Object encode(final Object object) throws EncoderException {
        if (!(object instanceof byte[])) {
            throw new EncoderException("Argument not a byte array");
        }
        return encode((byte[]) object);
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
        return decodeHex(new String(bytes, java.nio.charset.Charset.forName("US-ASCII")).toCharArray());
    }
    
    /**
     * Object form of {@link #decode(byte[])}.
     */
    public Object decode(final Object array) throws DecoderException {
        if (!(array instanceof byte[])) {
            throw new DecoderException("Argument not a byte array");
        }
        return decode((byte[]) array);
    }
}
