package cpdt.domain.dr;

import java.math.BigDecimal;

/**
 * Weight (g), dimensions (cm) and the document and oversize flags of an item; a value not given is null.
 */
public class PhysicalCharacteristics {

	private BigDecimal weight;

	private BigDecimal length;

	private BigDecimal width;

	private BigDecimal height;

	private Boolean document;

	private Boolean oversized;

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public BigDecimal getLength() {
		return length;
	}

	public void setLength(BigDecimal length) {
		this.length = length;
	}

	public BigDecimal getWidth() {
		return width;
	}

	public void setWidth(BigDecimal width) {
		this.width = width;
	}

	public BigDecimal getHeight() {
		return height;
	}

	public void setHeight(BigDecimal height) {
		this.height = height;
	}

	public void setDocument(boolean document) {
		this.document = document;
	}

	public void setOversized(boolean oversized) {
		this.oversized = oversized;
	}
}
