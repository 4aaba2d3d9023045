/*
 * Turns a source string into a cache file name for Universal Image Loader. generate hashes the
 * string's bytes with MD5 through the private md5 helper, reads the 16-byte digest as a signed big
 * integer, drops the sign and prints it in base 36, using digits 0-9 and then lowercase letters
 * a-z.
 */
package co;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.L;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Generator implements FileNameGenerator {

    private static final String ALGORITHM = "MD5";
    /**
     * 生成字符串所用的进制
     */
    private static final int RADIX = 10 + 26; // 10数字 + 26字母

    /**
     * 对原始字符串做MD5摘要，并以36进制字符串返回
     * @param source 原始字符串
     * @return 36进制表示的摘要字符串
     */
    @Override
    public String generate(String source) {
        // getBytes() with no argument encodes with the platform default charset, so the file name
        // follows that charset's bytes.
        byte[] bytes = md5(source.getBytes());

        //取绝对值，避免结果带负号
        String generate = (new BigInteger(bytes)).abs().toString(RADIX);

        return generate;
    }


    private byte[] md5(byte[] bytes) {
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(ALGORITHM);
            md.update(bytes);
            result = md.digest();
        } catch (NoSuchAlgorithmException e) {
            L.e(e);
        }
        return result;
    }

}
