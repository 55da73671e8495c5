/*
 * Picks and sets up a delivery-request CSV parser for each raw import line. The constructor fixes
 * the separator, the quote character and an optional post-import sort order from the import spec.
 * getParserForLine then either builds the custom-template parser or reads the leading record type
 * code to choose a numbered parser. It gives that parser the shared services and sort order, and
 * returns it only if the parser accepts the line. getParserForRecord sends records through the
 * same path, and every successful call builds a fresh parser.
 */
package cpdt.client.shipping.importexport;

import cpdt.client.geo.service.GeographyService;
import cpdt.client.outlet.service.RetailOutletService;
import cpdt.client.product.service.DistProductService;
import cpdt.client.product.service.ProductService;
import cpdt.client.shipping.importexport.parsers.AbstractBaseCSVDeliveryRequestImportParser;
import cpdt.client.shipping.importexport.parsers.DRCSVCustomImportParser;
import cpdt.client.shipping.importexport.parsers.DRCSVType2ImportParser;
import cpdt.client.shipping.importexport.parsers.DRCSVType3ImportParser;
import cpdt.client.shipping.importexport.parsers.DRCSVType4ImportParser;
import cpdt.client.shipping.importexport.parsers.DRCSVType5ImportParser;
import cpdt.client.shipping.importexport.parsers.DRCSVType6ImportParser;
import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.domain.common.PredefinedGoodSource;
import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.util.importing.CSVImportParserFactory;
import cpdt.util.importing.ImportParser;
import cpdt.util.importing.ImportRecord;

public class DRCSVImportParserFactory implements CSVImportParserFactory<DeliveryRequest>{
    private final ProductService productService;
    private final PredefinedGoodSource predefinedGoodSource;
    private final GeographyService geographyService;
    private final DistProductService distProductService;
    private final RetailOutletService retailOutletService;
    
    /**
     * The separator and quote character are handed to every numbered parser and are also used here
     * to cut and unquote the record type code.
     */
    private final char separatorChar;
    private final char quoteChar;
    private final DeliveryRequestImportSpec importSpec;
    private final BulkOperationPrintOrder sortOrder;

    public DRCSVImportParserFactory(ProductService productService, PredefinedGoodSource predefinedGoodSource, GeographyService geographyService, DistProductService distProductService, RetailOutletService retailOutletService, DeliveryRequestImportSpec importSpec) {
        this.productService = productService;
        this.predefinedGoodSource = predefinedGoodSource;
        this.geographyService = geographyService;
        this.distProductService = distProductService;
        this.importSpec = importSpec;
        this.retailOutletService = retailOutletService;

        // setup separator and quote character
        this.separatorChar = importSpec.getStandardDelimiter();
        // A custom import takes its quote character from its template, while the standard layouts
        // always use a double quote.
        if( importSpec.isCustom() ) {
            quoteChar = importSpec.getImportTemplate().getQuoteChar();
        }
        else {
            quoteChar = '"';
        }
        
        // setup post import sort order
        if( importSpec.getSaveOption() == BulkOperationSaveOption.SAVE_AND_PRINT 
                && importSpec.getPrintOrder() != BulkOperationPrintOrder.ORIGINAL_ORDER) {
        	// The sort order is kept only when saving and printing in an order other than the
        	// original one; null tells the parsers to keep the import order.
        	sortOrder = importSpec.getPrintOrder();        	
        } else {
        	sortOrder = null;
        }
    }
    
    /**
     * Identify and return the CSV parser instance that can parse the given line.
     * @return The parser instance; or null if the text is in invalid format.
     */
    public ImportParser<DeliveryRequest> getParserForLine(String importRawData) {
        if( importRawData == null ) {
            return null;
        }
        
        AbstractBaseCSVDeliveryRequestImportParser parser = null;
        // A custom spec skips record type detection, so the same kind of parser is tried for every
        // line.
        if( importSpec.isCustom() ) {
            parser = new DRCSVCustomImportParser(importSpec);
        }
        else {
            // The record type code is the text before the first separator, so a line without any
            // separator is rejected at once.
            int recTypeCodeEndPos = importRawData.indexOf( separatorChar );
    
            if( recTypeCodeEndPos == -1 ) {
                return null;
            }
            
            String recTypeCodeStr = importRawData.substring(0, recTypeCodeEndPos).trim();
            // Quotes are stripped only when the field is longer than two characters. For example,
            // with a comma separator, the line "3",x yields the field "3" (quoted, three
            // characters), which becomes 3 and selects the type 3 parser.
            if(recTypeCodeStr.length() > 2 && recTypeCodeStr.charAt(0) == quoteChar && recTypeCodeStr.charAt(recTypeCodeStr.length()-1) == quoteChar){
                recTypeCodeStr = recTypeCodeStr.substring(1, recTypeCodeStr.length()-1).trim();
            }
    
            int recTypeCode;
            try {
                recTypeCode = Integer.parseInt( recTypeCodeStr );
            }
            catch(Exception ex) {
                return null;
            }
    
            switch( recTypeCode ) {
            case 2:
            	parser = new DRCSVType2ImportParser(separatorChar, quoteChar);
                break;
            case 3:
                parser = new DRCSVType3ImportParser(separatorChar, quoteChar);
                break;
            case 4:
                parser = new DRCSVType4ImportParser(separatorChar, quoteChar);
                break;
            case 5:
                parser = new DRCSVType5ImportParser(separatorChar, quoteChar);
                break;
            case 6:
                parser = new DRCSVType6ImportParser(predefinedGoodSource, separatorChar, quoteChar);
                break;
            // Unknown type codes leave the parser null, so the method falls through and returns
            // null.
            default:
                break;
            }
        }
        
        if( parser != null ) {
        	parser.setProductService(productService);
        	parser.setDistProductService(distProductService);
        	parser.setGeographyService(geographyService);
        	parser.setSortOrder(sortOrder);
        	parser.setRetailOutletService(retailOutletService);
        	// A matching type code is not enough on its own, because the chosen parser must also
        	// accept the full line.
        	if( parser.parsesLine(importRawData) ) {
        		return parser;
        	}
        }
        
        return null;
    }

    @Override
    /**
     * Return the parser that can parse content in given importRecord 
     */
    public ImportParser<DeliveryRequest> getParserForRecord(ImportRecord importRecord) {
        // The record's raw data goes through the same line-based selection, so null data also
        // yields null.
        return getParserForLine(importRecord.getData());
    }
    
}
