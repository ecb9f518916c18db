/*
 * Holds the item type constant that BrandGoodsDelegate reports for brand goods rows.
 */
package com.oblatia.ecomain.ui.brand.adapter

class BrandGoodsType {
    companion object {
        const val TYPE_BRAND_GOODS = 1
    }
}
