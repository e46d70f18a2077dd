/*
 * Creates and checks signed text tokens. generateToken joins the payload fields, hashes them with
 * a caller-supplied salt, and toString renders the fields, a signature separator and the hex
 * digest. validate splits such a string back into fields and re-signs them with the same salt and
 * algorithm. It accepts the token only if the rebuilt string equals the input exactly. The short
 * overloads on both sides use MD5, so both sides must agree on the SignatureType.
 */
package de.selnotec.security.token;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SimpleToken {

	/**
	 * Each constant holds the name passed to MessageDigest.getInstance; the token text does not
	 * record which one was used.
	 */
	public enum SignatureType {
		MD5("MD5"),
		SHA1("SHA-1"),
		SHA256("SHA-256"),
		SHA384("SHA-384"),
		SHA512("SHA-512");
		
		private String algorithm;
		
		private SignatureType(String alg) {
			algorithm = alg;
		}
		
		public String getAlgorithm() {
			return algorithm;
		}
	}
	
	/**
	 * sign rejects any field that contains either sequence, so toString output splits back into
	 * exactly the same fields.
	 */
	private static final String PAYLOAD_SEPARATOR = "#;#";
	private static final String SIGNATURE_SEPARATOR = "|@|";
	
	private CharSequence[] payload;
	private SignatureType type;
	
	private String signature;
	
	private SimpleToken(String salt, CharSequence... payload) throws NoSuchAlgorithmException, InvalidTokenException {
		this(SignatureType.MD5, salt, payload);
	}
	
	private SimpleToken(SignatureType type, String salt, CharSequence... payload) throws NoSuchAlgorithmException, InvalidTokenException {
		this.payload = payload;
		this.type = type;
		this.signature = this.sign(type, salt, payload);
		
	}
	
	private String sign(SignatureType type, String salt, CharSequence... payload) throws NoSuchAlgorithmException, InvalidTokenException {
		
		for(CharSequence p : payload) {
			String str = p.toString();

			if(str.contains(PAYLOAD_SEPARATOR) || str.contains(SIGNATURE_SEPARATOR)) {
				throw new InvalidTokenException("Invalid content: " + str + ". Sequences '" + PAYLOAD_SEPARATOR + "' and '" + SIGNATURE_SEPARATOR + "' not allowed in payload!");
			}
		}
		
		MessageDigest digest = MessageDigest.getInstance(type.getAlgorithm());

		digest.update(this.buildSignatureBytes(salt, payload));
		
		byte[] signature = digest.digest();
		
		// Signum 1 reads the digest as non-negative, and toString(16) drops leading zeros, so the
		// signature length can vary; validate rebuilds the signature the same way, so the two
		// still match.
		BigInteger bigInt = new BigInteger(1, signature);
		
		return bigInt.toString(16);
	}
	
	/**
	 * validate re-signs through this same method, so changing how this string is assembled
	 * invalidates every token issued before.
	 */
	private byte[] buildSignatureBytes(String salt, CharSequence... payload) {
		StringBuilder signaturestring = new StringBuilder(String.join(PAYLOAD_SEPARATOR, payload));
		
		StringBuilder reverse = signaturestring.reverse();
		
		signaturestring.append(salt).append(reverse);
		
		return signaturestring.toString().getBytes(StandardCharsets.UTF_8);
	}
	
	public static SimpleToken generateToken(String salt, CharSequence... payload) throws NoSuchAlgorithmException, InvalidTokenException {
		return generateToken(SignatureType.MD5, salt, payload);
	}
	
	public static SimpleToken generateToken(SignatureType type, String salt, CharSequence... payload) throws NoSuchAlgorithmException, InvalidTokenException {
		return new SimpleToken(type, salt, payload);
	}
	
	public static SimpleToken validate(String salt, String token) throws InvalidTokenException, NoSuchAlgorithmException {
		return validate(SignatureType.MD5, salt, token);
	}
	
	public static SimpleToken validate(SignatureType type, String salt, String token) throws InvalidTokenException, NoSuchAlgorithmException {
		if(token.contains(SIGNATURE_SEPARATOR)) {
			
			String payloadstring = token.substring(0, token.indexOf(SIGNATURE_SEPARATOR));
			
			// Limit -1 keeps trailing empty fields, so a last field of "" round-trips; a token
			// generated with no fields comes back as one empty field.
			CharSequence[] payload = payloadstring.split(PAYLOAD_SEPARATOR, -1);
			
			SimpleToken st = new SimpleToken(type, salt, payload);
			
			// Comparing the whole rebuilt string, not just the digest, also rejects any text
			// appended after the signature.
			if(!MessageDigest.isEqual(st.toString().getBytes(StandardCharsets.UTF_8), token.getBytes(StandardCharsets.UTF_8))) {
				throw new InvalidTokenException("Invalid token signature");
			}
			
			return st;
		} else {
			throw new InvalidTokenException("Missing signature part");
		}
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return String.join(PAYLOAD_SEPARATOR, payload) + SIGNATURE_SEPARATOR + signature;
	}
	
	public SignatureType getSignatureType() {
		return type;
	}
	
	public CharSequence[] getPayload() {
		return payload;
	}
	
	
}
