-- Reference data seeded on first start. Statements end with ';' at the end of a line.
-- Item key allocation id multiplier (ConfigServiceImpl).
INSERT INTO CONFIG (CONFIG_KEY, CONFIG_VALUE) VALUES ('client.itemkey.allocationid.multiplier', '1000');
-- Barcode groups of the product families.
INSERT INTO BARCODE_PRODUCT_FAMILY (PRODUCT_FAMILY, BARCODE_GROUP) VALUES ('DOM.RP', 'NGBC');
INSERT INTO BARCODE_PRODUCT_FAMILY (PRODUCT_FAMILY, BARCODE_GROUP) VALUES ('DOM.EP', 'NGBC');
INSERT INTO BARCODE_PRODUCT_FAMILY (PRODUCT_FAMILY, BARCODE_GROUP) VALUES ('DOM.XP', 'NGBC');
INSERT INTO BARCODE_PRODUCT_FAMILY (PRODUCT_FAMILY, BARCODE_GROUP) VALUES ('USA.EP', 'USBC');
INSERT INTO BARCODE_PRODUCT_FAMILY (PRODUCT_FAMILY, BARCODE_GROUP) VALUES ('INT.XP', 'INBC');
-- Package tracking pages (TrackPackageServiceImpl).
INSERT INTO CONFIG (CONFIG_KEY, CONFIG_VALUE) VALUES ('client.package.tracking.single.url', 'https://www.canadapost-postescanada.ca/track-reperage/en#/search?searchFor=${pin}'), ('client.package.tracking.multi.url', 'https://www.canadapost-postescanada.ca/track-reperage/en#/resultList?searchFor=${pins}');
-- Countries; regions of Canada (provinces, territories) and of the USA (states, DC).
INSERT INTO COUNTRY (COUNTRY_CODE) VALUES ('CA'), ('US'), ('AU'), ('DE'), ('FR'), ('GB'), ('JP'), ('MX');
INSERT INTO REGION (COUNTRY_CODE, REGION_CODE) VALUES ('CA', 'AB'), ('CA', 'BC'), ('CA', 'MB'), ('CA', 'NB'), ('CA', 'NL'), ('CA', 'NS'), ('CA', 'NT'), ('CA', 'NU'), ('CA', 'ON'), ('CA', 'PE'), ('CA', 'QC'), ('CA', 'SK'), ('CA', 'YT');
INSERT INTO REGION (COUNTRY_CODE, REGION_CODE) VALUES ('US', 'AK'), ('US', 'AL'), ('US', 'AR'), ('US', 'AZ'), ('US', 'CA'), ('US', 'CO'), ('US', 'CT'), ('US', 'DC'), ('US', 'DE'), ('US', 'FL'), ('US', 'GA'), ('US', 'HI'), ('US', 'IA'), ('US', 'ID'), ('US', 'IL'), ('US', 'IN'), ('US', 'KS');
INSERT INTO REGION (COUNTRY_CODE, REGION_CODE) VALUES ('US', 'KY'), ('US', 'LA'), ('US', 'MA'), ('US', 'MD'), ('US', 'ME'), ('US', 'MI'), ('US', 'MN'), ('US', 'MO'), ('US', 'MS'), ('US', 'MT'), ('US', 'NC'), ('US', 'ND'), ('US', 'NE'), ('US', 'NH'), ('US', 'NJ'), ('US', 'NM'), ('US', 'NV');
INSERT INTO REGION (COUNTRY_CODE, REGION_CODE) VALUES ('US', 'NY'), ('US', 'OH'), ('US', 'OK'), ('US', 'OR'), ('US', 'PA'), ('US', 'RI'), ('US', 'SC'), ('US', 'SD'), ('US', 'TN'), ('US', 'TX'), ('US', 'UT'), ('US', 'VA'), ('US', 'VT'), ('US', 'WA'), ('US', 'WI'), ('US', 'WV'), ('US', 'WY');
-- Products: id, article number (18 characters, zero padded), scope.
INSERT INTO PRODUCT (PRODUCT_ID, ARTICLE_NO, SCOPE) VALUES ('DOM.RP', '000000000000010001', 'DOM'), ('DOM.EP', '000000000000010002', 'DOM'), ('DOM.XP', '000000000000010003', 'DOM'), ('USA.EP', '000000000000020001', 'USA'), ('INT.XP', '000000000000030001', 'INT');
-- Prepaid articles (SKU) and the product each is for.
INSERT INTO PREPAID_ARTICLE (SKU, PRODUCT_ID, PREPAID_QUALIFIER) VALUES ('PP-XP-DOM', 'DOM.XP', 'XP'), ('PP-EP-DOM', 'DOM.EP', 'EP'), ('PP-EP-USA', 'USA.EP', 'EPUSA');
-- Post offices.
INSERT INTO POST_OFFICE (OUTLET_ID, NAME, ADDRESS1, CITY, PROV_STATE, POSTAL_CODE) VALUES ('0001001', 'OTTAWA STN B', '59 SPARKS ST', 'OTTAWA', 'ON', 'K1P5A0'), ('0001002', 'MONTREAL STN CENTRE-VILLE', '1250 RUE UNIVERSITY', 'MONTREAL', 'QC', 'H3B3B0'), ('0001003', 'VANCOUVER MAIN', '349 W GEORGIA ST', 'VANCOUVER', 'BC', 'V6B0N0');
-- Predefined customs goods (unit weight in kg, declared value in the customs currency).
INSERT INTO PREDEFINED_GOOD (SKU, DESCRIPTION, UNIT_WEIGHT, DECLARED_VALUE, TARIFF_CODE, COUNTRY_CODE, REGION_CODE) VALUES ('MAPLE-SYRUP', 'Maple syrup 500 ml', 0.650, 12.50, '1702.20', 'CA', 'QC'), ('WOOL-SOCKS', 'Wool socks', 0.120, 18.00, '6115.94', 'CA', 'ON'), ('BOOK', 'Printed book', 0.400, 25.00, '4901.99', 'CA', NULL);
-- Customers: 0001234567 regular, 0007654321 small business (one-step shipping); workgroup preferences (paid-by customer).
INSERT INTO CUSTOMER (CUSTOMER_ID, SMB) VALUES ('0001234567', FALSE), ('0007654321', TRUE), ('0002468135', FALSE);
INSERT INTO WORKGROUP_PREFERENCE (CUSTOMER_ID, PAID_BY_CUSTOMER) VALUES ('0001234567', NULL), ('0007654321', NULL), ('0002468135', '0007654321');
-- Address book: group CUSTOMERS (one Canadian, one US, one international address), group SUPPLIERS.
INSERT INTO ADDRESS_CLIENT (GROUP_ID, CUSTOMER_CLIENT_ID, CONTACT_NAME, COMPANY_NAME, ADDRESS1, CITY, PROV_STATE, POSTAL_ZIP_CODE, COUNTRY_CODE, CONTACT_NUMBER, PRIMARY_EMAIL, RECEIVER_VAT_NUMBER) VALUES ('CUSTOMERS', 'C-003', 'Marie Tremblay', 'Boutique Tremblay', '1200 RUE SAINT-DENIS', 'MONTREAL', 'QC', 'H2X3J6', 'CA', '514-555-0101', 'marie@example.com', NULL), ('CUSTOMERS', 'C-001', 'John Smith', 'Smith Hardware', '200 MAIN ST', 'BUFFALO', 'NY', '14202', 'US', '716-555-0102', NULL, NULL), ('CUSTOMERS', 'C-002', 'Jean Dupont', NULL, '10 RUE DE RIVOLI', 'PARIS', NULL, '75001', 'FR', '+33 1 55 55 01 03', 'jean@example.fr', 'FR40303265045');
INSERT INTO ADDRESS_CLIENT (GROUP_ID, CUSTOMER_CLIENT_ID, CONTACT_NAME, COMPANY_NAME, ADDRESS1, CITY, PROV_STATE, POSTAL_ZIP_CODE, COUNTRY_CODE, CONTACT_NUMBER, PRIMARY_EMAIL, RECEIVER_VAT_NUMBER) VALUES ('SUPPLIERS', 'S-001', 'Paul Martin', 'Martin Paper Ltd', '45 KING ST W', 'TORONTO', 'ON', 'M5H1J8', 'CA', '416-555-0104', NULL, NULL), ('SUPPLIERS', 'S-002', 'Anne Roy', 'Roy Boxes Inc', '300 RUE DU PORT', 'QUEBEC', 'QC', 'G1K4H2', 'CA', '418-555-0105', NULL, NULL);
