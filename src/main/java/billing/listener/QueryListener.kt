/*
 * Receives the purchases found for a product type, a coded error, or a repeat notice.
 */
package billing.listener

import billing.model.PurchaseInfo

interface QueryListener {
    fun onQuerySuccess(productType: String, purchases: MutableList<PurchaseInfo>)
    fun onQueryError(errorCode:Int, error: String?)
    fun onQueryRepeat()
}
