package cpdt.domain.dr;

import cpdt.domain.common.OptionCode;

import java.math.BigDecimal;

import org.apache.commons.lang.ObjectUtils;

/**
 * A delivery option of a delivery request, such as signature, coverage (with its amount)
 * or collect on delivery (with its amount and method of collection). Compares by value;
 * the hash code depends on the code only, so an option keeps its place in a set when its amount changes.
 */
public class Option {

	private OptionCode code;

	private BigDecimal amount;

	private String methodOfCollection;

	public Option(OptionCode code) {
		this(code, null, null);
	}

	public Option(OptionCode code, BigDecimal amount) {
		this(code, amount, null);
	}

	public Option(OptionCode code, BigDecimal amount, String methodOfCollection) {
		this.code = code;
		this.amount = amount;
		this.methodOfCollection = methodOfCollection;
	}

	public OptionCode getCode() {
		return code;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setMethodOfCollection(String methodOfCollection) {
		this.methodOfCollection = methodOfCollection;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Option)) {
			return false;
		}
		Option other = (Option) obj;
		return ObjectUtils.equals(code, other.code) && ObjectUtils.equals(amount, other.amount)
				&& ObjectUtils.equals(methodOfCollection, other.methodOfCollection);
	}

	@Override
	public int hashCode() {
		return ObjectUtils.hashCode(code);
	}
}
