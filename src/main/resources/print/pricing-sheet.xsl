<?xml version="1.0" encoding="UTF-8"?>
<!-- Pricing sheet: the PricingSheet XML of the domain mapper laid out as XSL-FO, the header fields, then the rows as a table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:template match="/*">
		<fo:root font-family="sans-serif" font-size="10pt" language="{language}">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-width="8.5in" page-height="11in" margin="0.75in">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:flow flow-name="xsl-region-body">
					<fo:block font-size="16pt" font-weight="bold" space-after="12pt">Pricing Sheet</fo:block>
					<fo:table table-layout="fixed" width="100%" space-after="12pt">
						<fo:table-column column-width="35%"/>
						<fo:table-column column-width="65%"/>
						<fo:table-body>
							<xsl:call-template name="field"><xsl:with-param name="label">Date</xsl:with-param><xsl:with-param name="value" select="date"/></xsl:call-template>
							<xsl:call-template name="field"><xsl:with-param name="label">From</xsl:with-param><xsl:with-param name="value" select="from"/></xsl:call-template>
							<xsl:call-template name="field"><xsl:with-param name="label">To</xsl:with-param><xsl:with-param name="value" select="to"/></xsl:call-template>
							<xsl:call-template name="field"><xsl:with-param name="label">Weight</xsl:with-param><xsl:with-param name="value" select="weight"/></xsl:call-template>
							<xsl:call-template name="field"><xsl:with-param name="label">Dimensions</xsl:with-param><xsl:with-param name="value" select="dimensions"/></xsl:call-template>
							<xsl:call-template name="field"><xsl:with-param name="label">Metric</xsl:with-param><xsl:with-param name="value" select="metric"/></xsl:call-template>
							<xsl:call-template name="field"><xsl:with-param name="label">Contract</xsl:with-param><xsl:with-param name="value" select="contract"/></xsl:call-template>
							<xsl:call-template name="field"><xsl:with-param name="label">Mailed on behalf of</xsl:with-param><xsl:with-param name="value" select="mobo"/></xsl:call-template>
							<xsl:call-template name="field"><xsl:with-param name="label">Pickup</xsl:with-param><xsl:with-param name="value" select="pickup"/></xsl:call-template>
							<xsl:call-template name="field"><xsl:with-param name="label">Rate shopping</xsl:with-param><xsl:with-param name="value" select="rateShopping"/></xsl:call-template>
						</fo:table-body>
					</fo:table>
					<xsl:if test="rows/*">
						<fo:table table-layout="fixed" width="100%" border="0.5pt solid black">
							<fo:table-column column-width="proportional-column-width(1)" number-columns-repeated="{count(rows/*[1]/*)}"/>
							<fo:table-body>
								<xsl:for-each select="rows/*">
									<fo:table-row>
										<xsl:for-each select="*">
											<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block><xsl:value-of select="."/></fo:block></fo:table-cell>
										</xsl:for-each>
									</fo:table-row>
								</xsl:for-each>
							</fo:table-body>
						</fo:table>
					</xsl:if>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<xsl:template name="field">
		<xsl:param name="label"/>
		<xsl:param name="value"/>
		<fo:table-row>
			<fo:table-cell><fo:block font-weight="bold"><xsl:value-of select="$label"/></fo:block></fo:table-cell>
			<fo:table-cell><fo:block><xsl:value-of select="$value"/></fo:block></fo:table-cell>
		</fo:table-row>
	</xsl:template>
</xsl:stylesheet>
