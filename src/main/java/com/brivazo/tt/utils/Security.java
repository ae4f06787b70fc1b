/*
 * Encrypts and decrypts UTF-8 text with AES, one 16-byte block at a time, and carries the result
 * as Base64. Before encryption the plain bytes are zero-filled up to whole blocks. The last four
 * bytes of the final block hold the byte length, big-endian, and decrypt reads that length back to
 * cut the plaintext. The one-argument overloads take the key from a same-named class in another
 * package, written with its full name.
 */
package com.brivazo.tt.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 
 * @ClassName: Security
 * @Description: AES加密解密<br>
 *               Cipher+AES+ECB+NoPadding<br>
 *               这个是自实现padding，加密的时候最后一个16字节块的最后4个字节存放实际数据长度<br>
 *               解密的时候取最后面的4个字节，判断数据实际长度<br>
 *               使用apache的Base64编码<br>
 *               输入utf-8数据输出utf-8数据
 */
public class Security {
	private static final String TAG = "Security";

	/**
	 * 使用AES算法加密文本
	 */
	public static String encrypt(String content) throws Exception {
		try {
			content = encrypt(content, com.brivazo.tt.Security.getInstance().EncryptPass());
		} catch (Exception ex) {
			MiLog.error(ex.getMessage());
			throw ex;
		}
		return content;
	}

	public static String encrypt(String content, String pass) throws Exception {
		// The key is pass in the platform's default charset. AES accepts only 16, 24 or 32 key
		// bytes, so any other length makes init throw.
		SecretKey key = new SecretKeySpec(pass.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] byteContent = content.getBytes("utf-8");

		int length = byteContent.length;
		int leftNumber = length % 16;
		// Ceiling division: 20 bytes leave 4 over and need 2 blocks, with the length at offset 28.
		// At 14 bytes the 2 bytes left cannot hold the length, so a block is added. 16 bytes also
		// get a second block, and an empty string gives one block holding only the length.
		int blockNumber = (length + 15) / 16;
		// 最后一块需留出4个字节存放长度，不够时追加一块
		if (leftNumber > 12 || leftNumber == 0) {
			blockNumber++;
		}
		int resultLength = blockNumber * 16;
		MiLog.log(TAG, "resultLength=" + resultLength);
		byte[] input = new byte[resultLength];
		byte[] output = new byte[resultLength];
		System.arraycopy(byteContent, 0, input, 0, byteContent.length);

		MiLog.log(TAG, "length=" + length);
		// 最后4个字节存放数据长度
		writeInt32(input, length, resultLength - 4);

		byte[] buff;
		for (int i = 0; i < blockNumber; i++) {
			buff = new byte[16];
			System.arraycopy(input, i * 16, buff, 0, 16);
			// With NoPadding each doFinal must get exactly 16 bytes, and every block is encrypted
			// on its own.
			byte[] result = cipher.doFinal(buff);
			System.arraycopy(result, 0, output, i * 16, 16);
		}
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(output));
	}

	/**
	 * 使用AES算法解密文本
	 */
	public static String decrypt(String content) throws Exception {
		try {
			// Unlike encrypt, any failure here returns the input string unchanged. That includes
			// decoded input shorter than four bytes.
			content = decrypt(content, com.brivazo.tt.Security.getInstance().EncryptPass());
		} catch (Exception ex) {
			MiLog.error(TAG, "ex=" + ex.getMessage());
			return content;
		}
		return content;
	}

	public static String decrypt(String content, String pass) throws Exception {
		SecretKey key = new SecretKeySpec(pass.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key);

		byte[] input = Base64.decodeBase64(content.getBytes());
		int length = input.length;
		byte[] output = new byte[length];
		int blockNumber = length / 16;
		MiLog.log(TAG, "blockNumber=" + blockNumber);
		byte[] buff;
		for (int i = 0; i < blockNumber; i++) {
			buff = new byte[16];
			System.arraycopy(input, i * 16, buff, 0, 16);
			byte[] result = cipher.doFinal(buff);
			System.arraycopy(result, 0, output, i * 16, result.length);
		}

		int resultLength = readInt32(output, output.length - 4);
		if (resultLength < 0) {
			resultLength++;
		}

		MiLog.log(TAG, "resultLength=" + resultLength);
		return new String(output, 0, resultLength, "UTF-8");
	}

	public static int readInt32(byte[] data, int offset) {
		// Big-endian: masking each shifted byte drops the sign extension of Java's signed bytes,
		// so the bytes 00 00 00 14 give 20.
		int value = 0xFF000000 & (data[offset] << 24);
		value |= (0xFF0000 & (data[offset + 1] << 16));
		value |= (0xFF00 & (data[offset + 2] << 8));
		value |= (0xFF & data[offset + 3]);
		return value;
	}

	public static void writeInt32(byte[] data, int value, int offset) {
		data[offset] = (byte) ((value >> 24) & 0xFF);
		data[offset + 1] = (byte) ((value >> 16) & 0xFF);
		data[offset + 2] = (byte) ((value >> 8) & 0xFF);
		data[offset + 3] = (byte) (value & 0xFF);
	}
}
