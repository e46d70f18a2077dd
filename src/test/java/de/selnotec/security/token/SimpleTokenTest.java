/*
 * Round-trips signed tokens through `generateToken` and `validate` with a salt. A changed payload,
 * a different salt, or an item that contains the separator sequence must fail, and trailing empty
 * items must survive the round trip.
 */
package de.selnotec.security.token;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SimpleTokenTest {

	@Test
	void signedTokenValidatesAndRejectsChanges() throws Exception {
		String token = SimpleToken.generateToken(SimpleToken.SignatureType.SHA256, "salt", "user42", "2024-05-06").toString();
		assertArrayEquals(new CharSequence[] { "user42", "2024-05-06" },
			SimpleToken.validate(SimpleToken.SignatureType.SHA256, "salt", token).getPayload());
		// Editing the payload text inside the token breaks its signature.
		assertThrows(InvalidTokenException.class, () -> SimpleToken.validate(SimpleToken.SignatureType.SHA256, "salt", token.replace("user42", "user43")));
		assertThrows(InvalidTokenException.class, () -> SimpleToken.validate(SimpleToken.SignatureType.SHA256, "other", token));
		// An item containing `#;#` is rejected already when the token is generated.
		assertThrows(InvalidTokenException.class, () -> SimpleToken.generateToken("salt", "a#;#b"));
	}

	@Test
	void emptyLastItemStaysValid() throws Exception {
		// Two empty items at the end must come back as two empty strings, not be dropped when the
		// token is split.
		String token = SimpleToken.generateToken("salt", "user42", "", "").toString();
		assertArrayEquals(new CharSequence[] { "user42", "", "" }, SimpleToken.validate("salt", token).getPayload());
	}
}
