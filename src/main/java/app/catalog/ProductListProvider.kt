/*
 * Returns the subscription list for type "subs" and the in-app list for any other type, taken from
 * the config function's current catalog.
 */
package app.catalog

import billing.model.ProductInfo

object ProductListProvider {
    fun getProductsByType(type: String): List<ProductInfo> {
        // A null config value falls back to an empty catalog, so the result is never null.
        return if (type == "subs") {
            (DefaultCmsProvider.value as CmsProduct? ?: CmsProduct(ArrayList(), ArrayList())).subs
        } else {
            (DefaultCmsProvider.value as CmsProduct? ?: CmsProduct(ArrayList(), ArrayList())).inapp
        }
    }
}
