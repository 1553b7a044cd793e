package crypto

/**
 * Formats a query parameter as "key=value", with an empty value when the key is missing.
 */
class QueryBuilder(private val params : Map<String,String?>)
    : (String) -> String{
    override fun invoke(key: String): String {
        return "$key=${params[key] ?: ""}"
    }
}
