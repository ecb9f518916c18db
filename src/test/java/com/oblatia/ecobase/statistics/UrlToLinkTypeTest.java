package com.oblatia.ecobase.statistics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Statistics link types: an app link's path gives the code of the page it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlToLinkTypeTest {

    @Test
    public void saleCollectionLinkGetsTheCollectionCodeAndOtherSaleLinksTheShopHomeCode() {
        assertEquals("049000000", UrlToLinkType.getLinkTypeFromScheme("oblatia:///sale/collection"));
        assertEquals("002000000", UrlToLinkType.getLinkTypeFromScheme("oblatia:///sale/home"));
    }
}
