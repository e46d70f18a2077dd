/*
 * Checks the repayment plan from CreditCalculator: the monthly rate it finds, the annual interest
 * it reports and the printed plan rows. It also checks that everything paid splits into the credit
 * itself plus interest. Plans are built with a first rate, without one (which falls back to the
 * plain annuity), and for a credit with no interest.
 */
package de.selnotec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class CreditCalculatorTest {

	@Test
	void planClearsTheCreditAndSumsItsRates() {
		CreditCalculator calc = new CreditCalculator(new BigDecimal(13000), new BigDecimal("0.052"));
		CreditCalculator.CreditCalculation plan = calc.calculateCredit(36, new BigDecimal(150));
		assertEquals(new BigDecimal("396.95"), plan.rate);
		assertEquals(new BigDecimal("0.0508"), plan.nominalInterest);
		String text = plan.toString();
		// The text after the plan heading holds one line per month, so 36 months give 36 lines.
		assertEquals(36, text.split("~~~~~~~Tilgungsplan~~~~~~~\n")[1].split("\n").length);
		// Month one, traced: 13000 × 0.0508 / 12 = 55.03 interest, 150 − 55.03 = 94.97 repaid, and
		// 13000 − 94.97 = 12905.03 still owed.
		assertEquals(true, text.contains("\n1 150.00 55.03 94.97 12905.03\n"), text);
		assertEquals(true, text.contains("\n36 " + plan.lastRate.setScale(2) + " "), text);
		// The last row must leave nothing owed.
		assertEquals(true, text.endsWith(" 0.00\n"), text);
		// every payment goes to interest or to the credit itself
		assertEquals(0, plan.totalCreditValue.compareTo(new BigDecimal(13000).add(plan.totalInterestValue)));
	}

	@Test
	void planWithoutFirstRateUsesTheAnnuity() {
		CreditCalculator calc = new CreditCalculator(new BigDecimal(13000), new BigDecimal("0.052"));
		assertEquals(new BigDecimal("390.09"), calc.calculateMonthlyRate(36));
		CreditCalculator.CreditCalculation plan = calc.calculateCredit(36, null);
		assertEquals(new BigDecimal("390.09"), plan.rate);
		assertEquals(0, plan.totalCreditValue.compareTo(new BigDecimal(13000).add(plan.totalInterestValue)));
	}

	/** An interest-free credit is split evenly, with and without a first rate. */
	@Test
	void interestFreeCreditIsSplitEvenly() {
		CreditCalculator calc = new CreditCalculator(new BigDecimal(1200), BigDecimal.ZERO);
		// 1200 / 12 = 100.00, since there is no interest to spread.
		assertEquals(new BigDecimal("100.00"), calc.calculateMonthlyRate(12));
		assertEquals(new BigDecimal("100.00"), calc.calculateCredit(12, new BigDecimal(100)).rate);
	}
}
