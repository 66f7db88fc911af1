/*
 * Declares the app's Retrofit endpoints, all under the "fitnessappfinal/v1/" path, as suspend
 * functions. Each one returns a Retrofit Response wrapper, so callers check isSuccessful and read
 * body() themselves instead of catching exceptions for HTTP error codes. Network failures still
 * throw, which is why AppSettingsViewModel wraps its call in try/catch. Most calls need the
 * Authorization value and the user id, which the caller passes on every call as headers. The
 * implementation comes from RetrofitInstance.api.
 */
package com.example.fitnessappfinal

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    /**
     * This call, verifyCode and register send no Authorization or X-User-ID header, so they can
     * run before any credentials are stored.
     */
    @POST("fitnessappfinal/v1/request-code")
    suspend fun requestCode(@Body request: RequestCodeRequest): Response<Unit>

    @POST("fitnessappfinal/v1/verify-code")
    suspend fun verifyCode(@Body request: VerifyCodeRequest): Response<VerifyCodeResponse>

    @POST("fitnessappfinal/v1/register")
    suspend fun register(@Body request: RegisterRequest): Response<User>

    /**
     * With a Unit response type no body is read, so callers act only on the status code.
     */
    @POST("fitnessappfinal/v1/save-data")
    suspend fun saveData(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Body request: SaveDataRequest
    ): Response<Unit>

    @GET("fitnessappfinal/v1/get-user-data")
    suspend fun getUserData(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long
    ): Response<User>

    @POST("fitnessappfinal/v1/update-profile")
    suspend fun updateProfile(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Body request: UpdateProfileRequest
    ): Response<User>

    /**
     * A MultipartBody.Part already holds its own form name and content headers, so the caller
     * builds it, for example with MultipartBody.Part.createFormData.
     */
    @Multipart
    @POST("fitnessappfinal/v1/upload-image")
    suspend fun uploadImage(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Part image: MultipartBody.Part
    ): Response<UploadImageResponse>

    /**
     * Sends no request body, so the target image is identified only by the user id header.
     */
    @POST("fitnessappfinal/v1/delete-image")
    suspend fun deleteImage(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long
    ): Response<Unit>

    /**
     * This call, getNews and getLatestNewsId take no headers at all.
     */
    @GET("fitnessappfinal/v1/version-check")
    suspend fun checkAppVersion(): Response<VersionCheckResponse>

    @GET("fitnessappfinal/v1/news")
    suspend fun getNews(): Response<List<NewsItem>>

    @GET("fitnessappfinal/v1/latest-news-id")
    suspend fun getLatestNewsId(): Response<LatestNewsIdResponse>

    @GET("fitnessappfinal/v1/superheroes")
    suspend fun getSuperheroes(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long
    ): Response<SuperheroesResponse>

    @GET("fitnessappfinal/v1/league-history")
    suspend fun getLeagueHistory(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long
    ): Response<LeagueHistoryResponse>

    /**
     * The raw ResponseBody skips the converter, so the caller must read it and close it.
     */
    @POST("fitnessappfinal/v1/report-user")
    suspend fun reportUser(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Body body: ReportUserRequest
    ): Response<ResponseBody>

    @GET("fitnessappfinal/v1/chest")
    suspend fun getChestData(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
    ): Response<ChestResponse>

    @GET("fitnessappfinal/v1/marathon-leaderboard")
    suspend fun getMarathonLeaderboard(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Query("league_id") leagueId: Long? = null,
        @Query("period") period: String? = null
    ): Response<MarathonLeaderboardResponse>

    /**
     * Parses into the same MarathonLeaderboardResponse type as the marathon board, so both
     * leaderboards share one model.
     */
    @GET("fitnessappfinal/v1/walking-leaderboard")
    suspend fun getWalkingLeaderboard(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Query("league_id") leagueId: Long? = null,
        @Query("period") period: String? = null
    ): Response<MarathonLeaderboardResponse>

    @POST("fitnessappfinal/v1/join-walking-league")
    suspend fun joinWalkingLeague(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long
    ): Response<Unit>

    @GET("fitnessappfinal/v1/app-settings")
    suspend fun getAppSettings(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long
    ): Response<AppSettingsResponse>

    @POST("fitnessappfinal/v1/user/mark-intro-seen")
    suspend fun markIntroAsSeen(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long
    ): Response<Unit>

    @GET("fitnessappfinal/v1/shop/list")
    suspend fun getShopList(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long
    ): Response<ShopResponse>

    @POST("fitnessappfinal/v1/shop/buy")
    suspend fun buySkin(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Body request: BuySkinRequest
    ): Response<BuySkinResponse>

    @POST("fitnessappfinal/v1/shop/equip")
    suspend fun equipSkin(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Body request: EquipSkinRequest
    ): Response<EquipSkinResponse>

    @POST("fitnessappfinal/v1/ad-click")
    suspend fun registerAdClick(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Body request: AdClickRequest
    ): Response<AdClickResponse>

    @GET("fitnessappfinal/v1/booster/list")
    suspend fun getBoosterList(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long
    ): Response<BoosterListResponse>

    @POST("fitnessappfinal/v1/booster/verify-purchase")
    suspend fun verifyBoosterPurchase(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Body request: PurchaseVerificationRequest
    ): Response<PurchaseVerificationResponse>

    @Multipart
    @POST("fitnessappfinal/v1/request-ad")
    suspend fun requestAd(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long,
        @Part image: MultipartBody.Part,
        @Part adType: MultipartBody.Part,
        @Part title: MultipartBody.Part,
        @Part subtitle: MultipartBody.Part,
        @Part linkUrl: MultipartBody.Part,
        @Part categoryId: MultipartBody.Part
    ): Response<AdRequestResponse>

    @GET("fitnessappfinal/v1/referral-info")
    suspend fun getReferralInfo(
        @Header("Authorization") token: String,
        @Header("X-User-ID") userId: Long
    ): Response<ReferralInfoResponse>
}
