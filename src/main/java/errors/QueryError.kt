/*
 * The one pay error enum (also met as app.error.QueryError and billing.query.QueryError): the code
 * and message a pay query, order or restore hands its callback when it cannot go on.
 */
package errors

/**
 * Codes are grouped by thousands: 1xxx network, 2xxx product query, 3xxx order creation and the
 * paid-purchase result, 4xxx restore. Each code appears once, so a callback can tell the cause
 * from the number alone.
 */
enum class QueryError(val code: Int, val message: String) {
    NET_NOT_AVAILABLE(1001, "network is not available"),

    /**
     * The lost billing connection has two codes, 2001 in a query and 3008 in an order, so the
     * number also shows which step failed.
     */
    QUERY_CONNECT_FAIL(2001, "query: billing service could not connect"),
    QUERY_PRODUCT_RESULT_NULL(2002, "query: no product details came back"),
    QUERY_ORIGINAL_INFO_NULL(2003, "query: the catalogue has no product of this type"),

    CREATE_ORDER_ACTIVITY_NULL(3001, "create: activity is null or finishing"),
    CREATE_ORDER_INFO_NULL(3002, "create: product info is null"),
    /**
     * Codes 3003 to 3005 each name one order field that was empty.
     */
    CREATE_ORDER_NUMBER_NULL(3003, "create: busOrderId is empty"),
    CREATE_ORDER_ID_NULL(3004, "create: productId is empty"),
    CREATE_ORDER_TYPE_NULL(3005, "create: productType is empty"),
    CREATE_DEVICE_NOT_SUPPORT(3006, "create: device does not support this purchase"),
    CREATE_ORDER_DETAIL_NULL(3007, "create: no product details for this product"),
    CREATE_CONNECT_FAIL(3008, "create: billing service could not connect"),
    CREATE_RESPONSE_NULL(3009, "create: launching the purchase gave no response"),
    /**
     * Codes 3010 to 3012 come after payment, while the purchase result is handled, not while the
     * order is created.
     */
    CREATE_PAY_SUC_ORDER_NULL(3010, "paid: no order found for the purchase"),
    CREATE_PAY_SUC_PURCHASE_EXP(3011, "paid: the purchase is not in the purchased state"),
    CREATE_PAY_SUC_PURCHASE_NUlL(3012, "paid: billing returned no purchase"),

    /**
     * Restore codes: 4002 means the order has already been checked.
     */
    RESTORE_ORDER_NULL(4001, "restore: order is null"),
    RESTORE_HAS_COMPLETE(4002, "restore: the order has already been checked"),
}
