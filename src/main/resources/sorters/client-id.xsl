<?xml version="1.0" encoding="UTF-8"?>
<!-- Sorts the records (children of the root) of an XML import file by the recipient's client id; records without it last, ties in file order. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:template match="/*">
		<xsl:copy>
			<xsl:copy-of select="@*"/>
			<xsl:for-each select="*">
				<xsl:sort select="normalize-space(deliverySpec/destination/recipient/customerClientId) = ''"/>
				<xsl:sort select="normalize-space(deliverySpec/destination/recipient/customerClientId)"/>
				<xsl:copy-of select="."/>
			</xsl:for-each>
		</xsl:copy>
	</xsl:template>
</xsl:stylesheet>
