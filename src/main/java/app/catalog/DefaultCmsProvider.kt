/*
 * Builds the default product catalog for the "pay"/"product" config function. createDefault parses
 * a fixed JSON list of in-app and subscription ids into a CmsProduct. It keeps the result in
 * cachedCmsProduct, so the parse runs only once and later calls return the same object.
 */
package app.catalog

import app.config.function.ConfigFunction
import app.json.JsonHolder
import logging.Logger

object DefaultCmsProvider : ConfigFunction<CmsProduct>("pay", "product", CmsProduct::class.java) {
    /**
     * Null until the first successful parse; after that it is reused and never parsed again.
     */
    var cachedCmsProduct: CmsProduct? = null

    override fun createDefault(): CmsProduct {
        // Lists 15 in-app and 5 subscription entries, each giving only productId and productType.
        val defaultCatalogJson = "{\"inapp\":[{\"productId\":\"test_sale_0.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_0.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_1.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_2.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_3.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_4.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_5.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_6.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_9.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_19.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_24.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_39.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_69.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_99.99\",\"productType\":\"inapp\"},{\"productId\":\"ad_base_sale_49.99\",\"productType\":\"inapp\"}],\"subs\":[{\"productId\":\"ad_weekly_sub_4.99\",\"productType\":\"subs\"},{\"productId\":\"ad_monthly_sub_9.99\",\"productType\":\"subs\"},{\"productId\":\"ad_yearly_sub_99.99\",\"productType\":\"subs\"},{\"productId\":\"ad_monthly_sub_12.99\",\"productType\":\"subs\"},{\"productId\":\"ad_quarterly_sub_24.99\",\"productType\":\"subs\"}]}"
        // Logs the full JSON on every call, even when the cached value is returned.
        Logger.log(ownerTag, "mediationstr:$defaultCatalogJson")
        if (cachedCmsProduct == null) {
            cachedCmsProduct =
                JsonHolder.parser.fromJson(defaultCatalogJson, CmsProduct::class.java)
        }
        // If parsing yields null, an empty catalog is returned instead. The cache stays null, so
        // the next call parses again.
        return cachedCmsProduct ?: CmsProduct(ArrayList(), ArrayList())
    }
}
