package `in`.alvedex.core.network

/** Where the API lives; [enabled] false keeps every repository on local state only. */
data class ApiConfig(
    val baseUrl: String,
    val enabled: Boolean,
)
