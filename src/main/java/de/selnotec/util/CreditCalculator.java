package de.selnotec.util;

import java.math.BigDecimal;

public class CreditCalculator {

	// --- Instanzvariablen ---
	private BigDecimal creditValue;
	private BigDecimal creditInterest;

	public static void main(String[] args) {
		CreditCalculator calc=new CreditCalculator(new BigDecimal(13000),new BigDecimal(0.052));
		CreditCalculation calculation=calc.calculateCredit(36,new BigDecimal(150));
		System.out.println(calculation);
	}
	
	public CreditCalculator(BigDecimal value, BigDecimal interest) {
		this.creditValue=value;
		this.creditInterest=interest;
	}

	public BigDecimal calculateMonthlyRate(int periods) {
		// The monthly rate that compounds to the effective annual rate: (1+e)^(1/12)−1.
		double monthlyinterest=Math.pow(creditInterest.doubleValue()+1,1.0/12)-1;
		// Annuity formula P·q^n·i/(q^n−1) with q=1+i. For 13000 at 0.052 over 36 months this gives
		// roughly 390.09. Zero interest splits the value evenly. Zero periods yield NaN or infinity,
		// which new BigDecimal rejects with NumberFormatException.
		double rate=monthlyinterest==0?creditValue.doubleValue()/periods:creditValue.doubleValue()*Math.pow((1+monthlyinterest),periods)*(monthlyinterest/(Math.pow(1+monthlyinterest, periods)-1));
		BigDecimal monthlyrate=new BigDecimal(rate).setScale(2,BigDecimal.ROUND_HALF_UP);
		return monthlyrate;
	}

	public BigDecimal calculateMonthlyRate(int periods, BigDecimal firstRate) {
		BigDecimal monthlyrate=calculateMonthlyRate(periods);
		// Korrekturrate berechnen
		BigDecimal corr=monthlyrate.multiply(new BigDecimal(periods));
		BigDecimal corr2=monthlyrate.multiply(new BigDecimal(periods-1));
		// corr reduces to rate minus firstRate. Spreading it over the other periods−1 months
		// raises them to make up a smaller first payment, e.g. (390.09−150)/35 = 6.86 gives
		// 396.95.
		corr=corr.subtract(corr2).subtract(firstRate);
		// With periods 1 this divides by zero and throws ArithmeticException.
		corr=corr.divide(new BigDecimal(periods-1), 2, BigDecimal.ROUND_HALF_UP);
		// Korrigiere monatliche Rate
		monthlyrate=monthlyrate.add(corr);
		return monthlyrate;
	}

	public CreditCalculation calculateCredit(int periods, BigDecimal firstrate) {
		BigDecimal rate=null;
		if(firstrate!=null&&firstrate.compareTo(new BigDecimal(0))>0){
			rate=calculateMonthlyRate(periods, firstrate);
		}
		else{
			rate=calculateMonthlyRate(periods);
		}
		return calculateCredit(periods, rate, firstrate);
	}

	public CreditCalculation calculateCredit(int periods, BigDecimal rate, BigDecimal firstrate) {
		CreditCalculation calc=new CreditCalculation();
		calc.creditValue=creditValue;
		calc.efficiencyInterest=creditInterest;
		calc.nominalInterest=calculateNominal(calc.efficiencyInterest);
		calc.periods=periods;
		calc.totalInterestValue=new BigDecimal(0);
		calc.totalCreditValue=new BigDecimal(0);
		// Tilgungsplan erstellen
		BigDecimal dept=creditValue;
		calc.rate=rate;
		// Stays equal to rate when periods is 0, because the loop then never reaches the last row.
		calc.lastRate=calc.rate;
		calc.firstrate=firstrate;
		// periods 0 gives an empty plan with zero totals; negative periods throw
		// NegativeArraySizeException.
		calc.rates=new CreditRate[periods];
		for(int i=1;i<=periods;i++){
			CreditRate r=new CreditRate(dept,calc.rate,i,creditInterest,calc.firstrate);
			dept=r.remainingDept;
			calc.rates[i-1]=r;
			// Restschuld zur letzten Rate addieren
			if(i==periods){
				r.rate=calc.rate.add(r.remainingDept);
				calc.lastRate=r.rate;
				r.creditClearance=r.creditClearance.add(r.remainingDept);
				r.remainingDept=new BigDecimal(0);
			}
			// Totals are summed after the last-row adjustment, so the repayment total includes
			// that residue and the first rate.
			calc.totalInterestValue=calc.totalInterestValue.add(r.interestValue);
			calc.totalCreditValue=calc.totalCreditValue.add(r.rate);
		}
		return calc;
	}
	
	public BigDecimal calculateNominal(BigDecimal effective) {
		// Effective to nominal annual rate: 12·((1+e)^(1/12)−1), so 0.052 gives 0.0508.
		double nominal=12*(Math.pow((effective.doubleValue()+1),1.0/12)-1);
		return new BigDecimal(nominal).setScale(4, BigDecimal.ROUND_HALF_UP);
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// -------------------------- H I L F S K L A S S E ----------------------------------
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	private static class CreditRate {
		// --- Instanzvariablen ---
		public int month;
		
		public BigDecimal dept;
		public BigDecimal rate;
		public BigDecimal effectiveInterest;
		public BigDecimal interestValue;
		public BigDecimal creditClearance;
		public BigDecimal remainingDept;
		public BigDecimal firstrate;
		// --- Instanzmethoden ---
		// ---------- Konstruktoren ----------
		public CreditRate(BigDecimal dept, BigDecimal rate, int month, BigDecimal effectiveinterest, BigDecimal firstrate) {
			this.dept=dept;
			// Only a positive firstrate replaces the first month's payment, as in
			// calculateCredit.
			if(month==1&&firstrate!=null&&firstrate.compareTo(new BigDecimal(0))>0){
				this.rate=firstrate;
			}
			else{
				this.rate=rate;
			}
			this.month=month;
			this.effectiveInterest=effectiveinterest;
			this.firstrate=firstrate;
			calculateRate();
		}
		// ---------- Sonstige Methoden ----------
		private void calculateRate() {
			// Monthly interest is the remaining debt times the monthly rate that compounds to the
			// effective annual rate, rounded to cents; 13000 at 0.052 gives 55.03.
			interestValue=dept.multiply(new BigDecimal(Math.pow(effectiveInterest.doubleValue()+1,1.0/12)-1)).setScale(2,BigDecimal.ROUND_HALF_UP);
			creditClearance=rate.subtract(interestValue);
			remainingDept=dept.subtract(creditClearance);
		}
		public String toString() {
			return month+" "+rate.setScale(2,BigDecimal.ROUND_HALF_UP)+" "+interestValue.setScale(2,BigDecimal.ROUND_HALF_UP)+" "+creditClearance.setScale(2,BigDecimal.ROUND_HALF_UP)+" "+remainingDept.setScale(2,BigDecimal.ROUND_HALF_UP);
		}
	}
	/**
	 * Result holder filled by calculateCredit. toString needs all BigDecimal fields except
	 * firstrate set; only rates may be null.
	 */
	public static class CreditCalculation {
		// --- Instanzvariablen ---
		public BigDecimal creditValue;
		public BigDecimal efficiencyInterest;
		public BigDecimal nominalInterest;
		public int periods;
		public BigDecimal firstrate;
		public BigDecimal rate;
		public BigDecimal lastRate;
		public CreditRate[] rates;
		public BigDecimal totalCreditValue;
		public BigDecimal totalInterestValue;
		
		public String toString() {
			StringBuffer buf=new StringBuffer();
			buf.append("Auszahlungsbetrag: "+creditValue+"\n");
			buf.append("Effektivzins: "+efficiencyInterest.setScale(4, BigDecimal.ROUND_HALF_UP)+"\n");
			buf.append("Nominalzins: "+nominalInterest.setScale(4, BigDecimal.ROUND_HALF_UP)+"\n");
			buf.append("Laufzeit: "+periods+"\n");
			buf.append("Erste Rate: "+firstrate+"\n");
			buf.append("Rate: "+rate+"\n");
			buf.append("Letzte Rate: "+lastRate.setScale(2, BigDecimal.ROUND_HALF_UP)+"\n");
			buf.append("Zinsen: "+totalInterestValue.setScale(2, BigDecimal.ROUND_HALF_UP)+"\n");
			buf.append("Rückzahlungsbetrag: "+totalCreditValue.setScale(2, BigDecimal.ROUND_HALF_UP)+"\n");
			if(rates!=null){
				buf.append("~~~~~~~Tilgungsplan~~~~~~~\n");
				for (CreditRate crate:rates) {
					buf.append(crate+"\n");
				}
			}
			return buf.toString();
		}
	}
}
