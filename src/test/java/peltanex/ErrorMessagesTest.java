/*
 * Checks that PeltanexException builds its message from a numbered template and its arguments, and
 * which errors ask for a rollback. It also checks that CapabilitySet tests single bits, the sign
 * bit included.
 */
package peltanex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ErrorMessagesTest {

	@Test
	void messagesCarryTheirCodeAndArguments() {
		// The two arguments fill the template of 30205 in order. This client error does not ask
		// for a rollback.
		PeltanexException client = PeltanexException.createWithArgs(30205, new String[] {"TYPE_SCROLL_SENSITIVE", "TYPE_SCROLL_INSENSITIVE"});
		assertEquals(30205, client.getErrorCode());
		assertTrue(client.getMessage().contains("TB Java Client error <30205>:\nresult set type TYPE_SCROLL_SENSITIVE not supported, using TYPE_SCROLL_INSENSITIVE instead"), client.getMessage());
		assertFalse(client.requiresRollback());

		// Trailing line ends of the server text are dropped, and this server error does ask for a
		// rollback.
		PeltanexException server = PeltanexException.createWithCodes(1204, "deadlock\n\n", new int[] {7});
		assertTrue(server.getMessage().endsWith("TB Java Server error <1204>:\ndeadlock"), server.getMessage());
		assertTrue(server.requiresRollback());
		// Built from a code alone, the exception carries that code's template text.
		assertTrue(new PeltanexException(30226).getMessage().endsWith("the feature '%' is not supported by this driver version"));
	}

	@Test
	void everyCapabilityBitIsReported() {
		// 0x80000001 is negative as an int, yet hasFlag still finds bit 31 as well as bit 0.
		CapabilitySet caps = new CapabilitySet(0x80000001);
		assertTrue(caps.hasFlag(0x80000000));
		assertTrue(caps.hasFlag(1));
		assertFalse(caps.hasFlag(2));
	}
}
