/*
 * Gives access to the search bar view of the sale home screen, which may be null.
 */
package com.oblatia.ecomain.ui.sale

import android.view.View

interface SaleHomeFragmentContext {

    val barSearchView: View?

}
