/*
 * Splits the input into chunks that each fit one RSA block, runs every chunk through one PKCS#1
 * cipher and joins the outputs. Encryption takes the public key per call. Decryption uses the
 * private key given at construction. The no-argument constructor leaves that key null, so
 * decrypting afterwards throws.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA（PKCS#1 v1.5）分段加解密，密文用 Base64 表示。App 只有公钥，解密需用带私钥的构造方法（服务端持有私钥）。
 */
public class RSAEncoder {
    private PrivateKey privateKey;

    public RSAEncoder() {
    }

    public RSAEncoder(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public String encryptWithBase64(String plain, RSAPublicKey key) throws Exception {
        // 每段明文最多 模长-11 字节
        return new String(Base64.encodeBase64(crypt(Cipher.ENCRYPT_MODE, key, plain.getBytes("UTF-8"), size(key) - 11)), "US-ASCII");
    }

    public String decryptWithBase64(String base64) throws Exception {
        // Ciphertext chunks are the full modulus length, because every encrypted block comes out
        // exactly that long.
        return new String(crypt(Cipher.DECRYPT_MODE, privateKey, Base64.decodeBase64(base64.getBytes("US-ASCII")), size((RSAKey) privateKey)), "UTF-8");
    }

    private static int size(RSAKey key) {
        // Example: a 2048-bit modulus gives 256 bytes. Encryption chunks then hold at most 245
        // plaintext bytes, and each becomes 256 bytes of ciphertext.
        return (key.getModulus().bitLength() + 7) / 8;
    }

    private static byte[] crypt(int mode, Key key, byte[] in, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) {
            // The last chunk may be shorter. Example: 300 bytes with block 245 gives chunks of 245
            // and 55 bytes, which become 512 bytes of ciphertext.
            out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
        }
        return out.toByteArray();
    }
}
