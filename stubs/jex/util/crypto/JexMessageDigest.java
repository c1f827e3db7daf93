// Stand-in for the framework class jex.util.crypto.JexMessageDigest: the digest of a file.
package jex.util.crypto;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JexMessageDigest {

	public enum Algorithm {
		MD5
	}

	/**
	 * The digest of the file's bytes in hexadecimal.
	 */
	public static String getHashString(Algorithm algorithm, File file) throws IOException, NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance(algorithm.name()).digest(Files.readAllBytes(file.toPath()));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
