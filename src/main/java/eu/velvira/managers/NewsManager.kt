/*
 * Fetches, lists and creates news articles through the API client's endpoints, moving each call
 * onto the IO dispatcher and logging its start and outcome. Failures are caught rather than
 * thrown: the list call reports them as a failed Result, while fetching or creating a single
 * article returns null.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.CreateNewsRequest
import eu.velvira.api.NewsArticleResponse
import eu.velvira.api.NewsListResponse
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewsManager(context: Context) {
    /**
     * Built once per manager from the given context; every request here goes through its api.
     */
    private val apiClient = ApiClient(context)

    suspend fun getNewsList(
        category: String? = null,
        page: Int = 1,
        limit: Int = 20
    ): Result<NewsListResponse> = withContext(Dispatchers.IO) {
        // Any exception from the request or its logging is caught here, so callers get
        // Result.failure instead of a thrown error; page and limit reach the API unchecked.
        try {
            Logger.d("NewsManager: Fetching news list (page=$page, limit=$limit, category=$category)")
            val response = apiClient.api.getNewsList(category, page, limit)
            Logger.d("NewsManager: Successfully fetched ${response.articles.size} articles")
            Result.success(response)
        } catch (e: Exception) {
            Logger.e("NewsManager: Error fetching news list", e)
            Result.failure(e)
        }
    }

    suspend fun getNewsArticle(articleId: String): NewsArticleResponse? = withContext(Dispatchers.IO) {
        // Null means the fetch or its log line threw; it never stands for an empty article.
        try {
            Logger.d("NewsManager: Fetching article details for ID: $articleId")
            val article = apiClient.api.getNewsArticle(articleId)
            Logger.d("NewsManager: Successfully fetched article: ${article.article.title}")
            article
        } catch (e: Exception) {
            Logger.e("NewsManager: Error fetching article details", e)
            null
        }
    }

    suspend fun createNewsArticle(title: String, content: String, category: String? = null): NewsArticleResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("NewsManager: Creating news article: $title")
            // A null category is passed into the request as is.
            val request = CreateNewsRequest(title, content, category)
            val response = apiClient.api.createNewsArticle(request)
            Logger.d("NewsManager: Successfully created article with ID: ${response.article.id}")
            response
        } catch (e: Exception) {
            Logger.e("NewsManager: Error creating news article", e)
            null
        }
    }

    /** The articles of a category (null for all), as the news list shows them; there is no cache to skip, so forceRefresh changes nothing. */
    suspend fun getNews(category: String?, page: Int?, perPage: Int, forceRefresh: Boolean): Result<List<eu.velvira.api.NewsArticle>> =
        getNewsList(category, page ?: 1, perPage).map { it.articles }
}
