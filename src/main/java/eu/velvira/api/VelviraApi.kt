/*
 * Declares the app's backend calls as Retrofit suspend methods, grouped by feature, with each one
 * mapped to a PHP script and a fixed action query parameter. Retrofit builds the implementation
 * from these annotations. The paths have no leading slash, so they resolve against the base URL of
 * the Retrofit instance. Each call suspends until the reply arrives and has been converted into
 * the declared type, and a non-2xx status is thrown as an exception rather than returned. Several
 * methods hit the same endpoint with different parameters or response types, so the method a
 * caller picks decides both what goes on the wire and how the reply is parsed.
 */
package eu.velvira.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit interface for the Velvira platform backend endpoints.
 */
interface VelviraApi {

    // ==================== AUTH ====================

    @POST("auth.php?action=login")
    suspend fun login(@Body request: LoginRequest): AuthResponse

    /**
     * Returns AuthResponse, the same type as login, so a new account and a sign-in can be handled
     * by the same code.
     */
    @POST("auth.php?action=register")
    suspend fun register(@Body request: RegisterRequest): AuthResponse

    /**
     * Has no parameters and no body, so Retrofit sends an empty POST body. Nothing in this call
     * names the session that ends.
     */
    @POST("auth.php?action=logout")
    suspend fun logout(): BaseResponse

    /**
     * Only a BaseResponse comes back, so the caller learns whether the request was accepted but
     * gets no other data.
     */
    @POST("auth.php?action=request_password_reset")
    suspend fun requestPasswordReset(@Body request: ForgotPasswordRequest): BaseResponse

    /**
     * Current and new credentials travel in the JSON body rather than the URL, so they stay out of
     * the query string.
     */
    @POST("auth.php?action=change_password")
    suspend fun changePassword(@Body request: ChangePasswordRequest): BaseResponse

    /**
     * Parses into ProfileResponse, the same type that the profile lookups below return for other
     * users.
     */
    @GET("auth.php?action=me")
    suspend fun getCurrentUser(): ProfileResponse

    // ==================== PROFILE ====================

    @GET("profile.php?action=get_profile")
    suspend fun getProfileById(@Query("user_id") userId: String): ProfileResponse

    /**
     * Overlaps with updateUserProfile: both take UpdateProfileRequest and return ProfileResponse,
     * but this one POSTs to profile.php and that one PUTs to users.php.
     */
    @POST("profile.php?action=update_profile")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): ProfileResponse

    /**
     * Uses the same user_id query and response type as getProfileById, but sends action=get
     * instead of action=get_profile.
     */
    @GET("profile.php?action=get")
    suspend fun getProfileByIdAlt(@Query("user_id") userId: String): ProfileResponse

    /**
     * Retrofit leaves a null query value out of the URL, so getUserActivity() sends only
     * profile.php?action=activity with no user_id.
     */
    @GET("profile.php?action=activity")
    suspend fun getUserActivity(@Query("user_id") userId: String? = null): UserActivityResponse

    /**
     * A DELETE with no query or body, so the call names no account.
     */
    @DELETE("profile.php?action=delete_account")
    suspend fun deleteAccount(): BaseResponse

    /**
     * users.php carries no action parameter, so the HTTP method is the only thing separating this
     * read from updateUserProfile.
     */
    @GET("users.php")
    suspend fun getUserProfile(): ProfileResponse

    /**
     * PUT on the same path as getUserProfile; the body is the same UpdateProfileRequest that
     * updateProfile posts.
     */
    @PUT("users.php")
    suspend fun updateUserProfile(@Body request: UpdateProfileRequest): ProfileResponse

    // ==================== LOCATION ====================

    @GET("location.php?action=get")
    suspend fun getMyLocation(): MyLocationResponse

    /**
     * Sends one LocationUpdate per request. batchLocationUpdate carries several points in one
     * request.
     */
    @POST("location.php?action=update")
    suspend fun updateLocation(@Body location: LocationUpdate): BaseResponse

    /**
     * Unlike updateLocation, the reply is a BatchUpdateResponse rather than a plain BaseResponse.
     */
    @POST("location.php?action=batch_update")
    suspend fun batchLocationUpdate(@Body request: BatchLocationUpdate): BatchUpdateResponse

    /**
     * Takes no parameters; which friends appear is up to the server.
     */
    @GET("location.php?action=friends")
    suspend fun getFriendsLocations(): FriendsLocationsResponse

    /**
     * A DELETE with no parameters, so it names no range of history to clear.
     */
    @DELETE("location.php?action=clear_history")
    suspend fun clearLocationHistory(): BaseResponse

    /**
     * A POST with no body. It is separate from endLocationSession, which needs an
     * EndSessionRequest.
     */
    @POST("location.php?action=stop")
    suspend fun stopLocationSharing(): BaseResponse

    /**
     * Opens a session; the StartSessionResponse it returns is what a caller has to hand on to the
     * end and get calls.
     */
    @POST("location.php?action=start_session")
    suspend fun startLocationSession(@Body request: StartSessionRequest): StartSessionResponse

    /**
     * The reply type EndSessionResponse is reused by getLocationSession.
     */
    @POST("location.php?action=end_session")
    suspend fun endLocationSession(@Body request: EndSessionRequest): EndSessionResponse

    /**
     * Parses into EndSessionResponse, so a fetched session is read the same way as the reply to
     * ending one.
     */
    @GET("location.php?action=get_session")
    suspend fun getLocationSession(@Query("session_id") sessionId: String): EndSessionResponse

    /**
     * If userId is null, the parameter is left out and only the fixed action goes to the server.
     */
    @GET("location.php?action=history")
    suspend fun getLocationHistory(@Query("user_id") userId: String? = null): LocationHistoryResponse

    /**
     * Takes no parameters or position, so the request carries no area filter.
     */
    @GET("location.php?action=liveriders")
    suspend fun getLiveRiders(): LiveRidersResponse

    // ==================== TRACKS ====================

    @GET("tracks.php?action=list")
    suspend fun getTracksList(
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 20
    ): TracksListResponse

    /**
     * track_id goes in the query string; the reply is the full TrackDetailResponse, not a list
     * entry.
     */
    @GET("tracks.php?action=get")
    suspend fun getTrackDetail(@Query("track_id") trackId: String): TrackDetailResponse

    /**
     * The whole track goes in one JSON body, so the size of that body grows with the number of
     * recorded points it holds.
     */
    @POST("tracks.php?action=upload")
    suspend fun uploadTrack(@Body request: UploadTrackRequest): TrackUploadResponse

    /**
     * Returns only BaseResponse, so the updated track has to be fetched again with getTrackDetail
     * to be seen.
     */
    @POST("tracks.php?action=update")
    suspend fun updateTrack(@Body request: UpdateTrackRequest): BaseResponse

    /**
     * The id goes in the query string because this DELETE has no body.
     */
    @DELETE("tracks.php?action=delete")
    suspend fun deleteTrack(@Query("track_id") trackId: String): BaseResponse

    /**
     * Sends only track_id with no desired value, so the request states no target visibility.
     */
    @POST("tracks.php?action=toggle_public")
    suspend fun toggleTrackPublic(@Query("track_id") trackId: String): BaseResponse

    @GET("tracks.php?action=export_gpx")
    suspend fun exportTrackGPX(@Query("track_id") trackId: String): ResponseBody

    // ==================== ROUTES ====================

    @GET("routes.php?action=list")
    suspend fun getRoutesList(
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 20,
        @Query("difficulty") difficulty: String? = null,
        @Query("search") search: String? = null
    ): RoutesListResponse

    /**
     * route_id is the query name here, while getRoutesList filters through difficulty and search.
     * A null filter is left out of the URL.
     */
    @GET("routes.php?action=get")
    suspend fun getRouteDetail(@Query("route_id") routeId: String): RouteDetailResponse

    /**
     * The method name says save, but the request goes to action=create.
     */
    @POST("routes.php?action=create")
    suspend fun saveRoute(@Body request: SaveRouteRequest): BaseResponse

    /**
     * Returns only BaseResponse, so the edited route is not sent back.
     */
    @POST("routes.php?action=update")
    suspend fun updateRoute(@Body request: UpdateRouteRequest): BaseResponse

    /**
     * The id travels in the query string because this DELETE has no body.
     */
    @DELETE("routes.php?action=delete")
    suspend fun deleteRoute(@Query("route_id") routeId: String): BaseResponse

    /**
     * favoriteRoute and unfavoriteRoute share FavoriteRouteRequest; only the action in the path
     * differs.
     */
    @POST("routes.php?action=favorite")
    suspend fun favoriteRoute(@Body request: FavoriteRouteRequest): BaseResponse

    /**
     * Sends the same request type as favoriteRoute to action=unfavorite.
     */
    @POST("routes.php?action=unfavorite")
    suspend fun unfavoriteRoute(@Body request: FavoriteRouteRequest): BaseResponse

    // ==================== MEDIA ====================

    @Multipart
    @POST("media.php?action=upload")
    suspend fun uploadTrackMedia(
        @Part file: MultipartBody.Part,
        @Part("content_type") contentType: RequestBody,
        @Part("content_id") contentId: RequestBody,
        @Part("latitude") latitude: RequestBody,
        @Part("longitude") longitude: RequestBody,
        @Part("taken_at") takenAt: RequestBody
    ): MediaUploadResponse

    @Multipart
    @POST("media.php?action=avatar")
    suspend fun uploadAvatar(@Part file: MultipartBody.Part): MediaUploadResponse

    /**
     * Posts to the same media.php?action=upload as uploadTrackMedia, but sends a single type part
     * instead of content_type, content_id, coordinates and taken_at.
     */
    @Multipart
    @POST("media.php?action=upload")
    suspend fun uploadMedia(
        @Part file: MultipartBody.Part,
        @Part("type") type: RequestBody
    ): MediaUploadResponse

    /**
     * Removes one item by media_id. It is a DELETE, so the id goes in the query string.
     */
    @DELETE("media.php?action=delete")
    suspend fun deleteMedia(@Query("media_id") mediaId: String): BaseResponse

    @POST("media.php?action=upload_audio")
    @Multipart
    suspend fun uploadAudio(
        @Part audio: MultipartBody.Part,
        @Part("title") title: RequestBody? = null,
        @Part("ride_id") rideId: RequestBody? = null,
        @Part("recording_type") recordingType: RequestBody? = null,
        @Part("latitude") latitude: RequestBody? = null,
        @Part("longitude") longitude: RequestBody? = null
    ): BaseResponse

    /**
     * As in uploadAudio, any null optional part is left out of the form. is_public is a
     * RequestBody too, so the caller turns the flag into text.
     */
    @POST("media.php?action=upload_video")
    @Multipart
    suspend fun uploadVideo(
        @Part video: MultipartBody.Part,
        @Part("title") title: RequestBody? = null,
        @Part("ride_id") rideId: RequestBody? = null,
        @Part("latitude") latitude: RequestBody? = null,
        @Part("longitude") longitude: RequestBody? = null,
        @Part("is_public") isPublic: RequestBody? = null
    ): VideoUploadResponse

    /**
     * Sends one chunk per call, together with its index, the total chunk count and an upload_id,
     * each as a separate text part. The caller has to build those text bodies and repeat the call
     * for every piece.
     */
    @POST("media.php?action=upload_video_chunk")
    @Multipart
    suspend fun uploadVideoChunk(
        @Part chunk: MultipartBody.Part,
        @Part("chunk_index") chunkIndex: RequestBody,
        @Part("total_chunks") totalChunks: RequestBody,
        @Part("upload_id") uploadId: RequestBody
    ): BaseResponse

    /**
     * Null rideId or userId is left out of the query, but limit is a non-null Int, so it is always
     * sent, as 20 when not given.
     */
    @GET("media.php?action=get_videos")
    suspend fun getVideos(
        @Query("ride_id") rideId: String? = null,
        @Query("user_id") userId: String? = null,
        @Query("limit") limit: Int = 20
    ): VideosResponse

    /** The gallery's photos (media.php's uploads of type "photo"), as getVideos lists the videos. */
    @GET("media.php?action=get_photos")
    suspend fun getPhotos(@Query("user_id") userId: String? = null, @Query("limit") limit: Int = 20): PhotosResponse

    /**
     * Returns BaseResponse, so any new like count has to be fetched again.
     */
    @POST("media.php?action=like_video")
    suspend fun likeVideo(@Body request: LikeVideoRequest): BaseResponse

    /**
     * getVideosAtLocation(48.2, 16.37) sends latitude=48.2&longitude=16.37&radius=5. The radius
     * unit is not set here.
     */
    @GET("media.php?action=videos_at_location")
    suspend fun getVideosAtLocation(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("radius") radius: Int = 5
    ): VideoLocationResponse

    /**
     * Takes no parameters, so the server chooses which locations count as popular.
     */
    @GET("media.php?action=popular_video_locations")
    suspend fun getPopularVideoLocations(): VideoLocationResponse

    // ==================== HAZARDS ====================

    @GET("hazards.php?action=list")
    suspend fun getHazardsList(
        @Query("status") status: String = "active",
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 50
    ): HazardsListApiResponse

    /**
     * Goes to hazards.php?action=report with ReportHazardApiRequest. It is separate from
     * reportHazard, which posts to the hazards path with a different request type.
     */
    @POST("hazards.php?action=report")
    suspend fun reportHazardApi(@Body request: ReportHazardApiRequest): HazardApiResponse

    /**
     * The default radius of 50 is ten times that of getVideosAtLocation; the unit is not stated in
     * either place.
     */
    @GET("hazards.php?action=nearby")
    suspend fun getNearbyHazardsApi(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("radius") radius: Int = 50
    ): HazardsListApiResponse

    /**
     * Takes a VerifyHazardRequest body. The admin check for hazards is a separate call,
     * adminVerifyHazard.
     */
    @POST("hazards.php?action=verify")
    suspend fun verifyHazard(@Body request: VerifyHazardRequest): BaseResponse

    /**
     * Returns only BaseResponse, so the edited hazard is not sent back.
     */
    @POST("hazards.php?action=update")
    suspend fun updateHazard(@Body request: UpdateHazardRequest): BaseResponse

    /**
     * hazard_id goes in the query string of this DELETE.
     */
    @DELETE("hazards.php?action=delete")
    suspend fun deleteHazard(@Query("hazard_id") hazardId: String): BaseResponse

    /**
     * The path has no .php or action parameter and resolves as hazards under the base URL. Its
     * request and response types differ from reportHazardApi.
     */
    @POST("hazards")
    suspend fun reportHazard(@Body request: HazardReportRequest): HazardReportResponse

    /**
     * Sends lat, lon and a required radius, where getNearbyHazardsApi sends latitude, longitude
     * and a defaulted radius, so each one matches a different server path.
     */
    @GET("hazards/nearby")
    suspend fun getNearbyHazards(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("radius") radiusMeters: Int
    ): NearbyHazardsResponse

    // ==================== POIs ====================

    @GET("pois.php?action=search")
    suspend fun searchPOIs(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("radius") radius: Int = 20,
        @Query("category") category: String? = null,
        @Query("limit") limit: Int = 50
    ): POISearchResponse

    /**
     * The id goes under the query name id, and the single lookup is parsed as POISearchResponse,
     * the same type as a search.
     */
    @GET("pois.php?action=get")
    suspend fun getPOI(@Query("id") id: String): POISearchResponse

    /**
     * Takes no parameters and returns the category list that searchPOIs can filter on.
     */
    @GET("pois.php?action=categories")
    suspend fun getPOICategories(): POICategoryResponse

    /**
     * Takes no parameters and reuses POISearchResponse.
     */
    @GET("pois.php?action=my_favorites")
    suspend fun getMyFavoritePOIs(): POISearchResponse

    /**
     * Returns only BaseResponse, so the id of the new POI is not parsed.
     */
    @POST("pois.php?action=add")
    suspend fun addPOI(@Body request: AddPOIRequest): BaseResponse

    /**
     * A POST with poi_id in the query and no body; the request gives no target state.
     */
    @POST("pois.php?action=favorite")
    suspend fun togglePOIFavorite(@Query("poi_id") poiId: String): BaseResponse

    /**
     * id and rating go in the query string, and the review goes in the body as a string map, so
     * rating=4 is sent as id=…&rating=4.
     */
    @POST("pois.php?action=rate")
    suspend fun ratePOI(
        @Query("id") id: String,
        @Query("rating") rating: Int,
        @Body review: Map<String, String>? = null
    ): BaseResponse

    // ==================== FRIENDS ====================

    @GET("friends.php?action=search")
    suspend fun searchUsers(
        @Query("q") query: String,
        @Query("limit") limit: Int? = 20
    ): SearchUsersResponse

    /**
     * Goes to friends.php, while most friend calls below go to friends_api.php with their own
     * payload types.
     */
    @POST("friends.php?action=add")
    suspend fun addFriend(@Body request: AddFriendRequest): AddFriendResponse

    /**
     * Posts to friends.php with friend_id in the query string. removeFriendV2 sends a
     * RemoveFriendPayload body to friends_api.php instead.
     */
    @DELETE("friends.php?action=remove")
    suspend fun removeFriend(@Query("friend_id") friendId: String): BaseResponse

    /**
     * A null page or limit is left out; the defaults send page=1&limit=50.
     */
    @GET("friends_api.php?action=list")
    suspend fun getFriendsList(
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 50
    ): FriendsListResponse

    /**
     * Same URL as getFriendsList but with no page or limit parameters.
     */
    @GET("friends_api.php?action=list")
    suspend fun getFriendsListAlt(): FriendsListResponse

    /**
     * Sends exactly the same request as getFriendsListAlt.
     */
    @GET("friends_api.php?action=list")
    suspend fun getFriendsListV2(): FriendsListResponse

    /**
     * Requests addressed to this user; getSentFriendRequests lists the ones this user sent.
     */
    @GET("friends_api.php?action=pending_requests")
    suspend fun getPendingFriendRequests(): PendingRequestsResponse

    /**
     * Parses into SentRequestsResponse, a different type from the pending list.
     */
    @GET("friends_api.php?action=sent_requests")
    suspend fun getSentFriendRequests(): SentRequestsResponse

    /**
     * The search text goes under the name query, not q as in searchUsers, and the reply has its
     * own V2 type.
     */
    @GET("friends_api.php?action=search")
    suspend fun searchUsersV2(@Query("query") query: String): SearchUsersResponseV2

    /**
     * All four request actions here return FriendRequestResponse, and each takes its own payload
     * type.
     */
    @POST("friends_api.php?action=send_request")
    suspend fun sendFriendRequest(@Body request: SendFriendRequestPayload): FriendRequestResponse

    /**
     * Takes AcceptRequestPayload; what identifies the request is inside that body.
     */
    @POST("friends_api.php?action=accept_request")
    suspend fun acceptFriendRequest(@Body request: AcceptRequestPayload): FriendRequestResponse

    /**
     * Mirrors acceptFriendRequest with a separate payload type and the reject action.
     */
    @POST("friends_api.php?action=reject_request")
    suspend fun rejectFriendRequest(@Body request: RejectRequestPayload): FriendRequestResponse

    /**
     * Uses a body, where removeFriend uses a query parameter on friends.php.
     */
    @POST("friends_api.php?action=remove_friend")
    suspend fun removeFriendV2(@Body request: RemoveFriendPayload): FriendRequestResponse

    /**
     * Takes no parameters and returns this user's block list.
     */
    @GET("friends_api.php?action=blocked")
    suspend fun getBlockedUsers(): BlockedUsersResponse

    /**
     * blockUser and unblockUser take separate request types and return only BaseResponse.
     */
    @POST("friends_api.php?action=block")
    suspend fun blockUser(@Body request: BlockUserRequest): BaseResponse

    /**
     * Takes UnblockUserRequest and returns only BaseResponse, like blockUser.
     */
    @POST("friends_api.php?action=unblock")
    suspend fun unblockUser(@Body request: UnblockUserRequest): BaseResponse

    // ==================== GROUP RIDES ====================

    @GET("group_rides.php?action=list")
    suspend fun listGroupRides(
        @Query("status") status: String? = null,
        @Query("limit") limit: Int = 20
    ): GroupRidesResponse

    /**
     * Takes no filter. listGroupRides can be narrowed with status instead.
     */
    @GET("group_rides.php?action=active")
    suspend fun getActiveGroupRides(): GroupRidesResponse

    /**
     * ride_id goes in the query string and the reply is the detail type.
     */
    @GET("group_rides.php?action=get")
    suspend fun getGroupRide(@Query("ride_id") rideId: String): GroupRideDetailResponse

    /**
     * Returns GroupRideDetailResponse, so the created ride comes back in the same form as
     * getGroupRide.
     */
    @POST("group_rides.php?action=create")
    suspend fun createGroupRide(@Body request: CreateGroupRideRequest): GroupRideDetailResponse

    /**
     * Sends one location per call during a ride.
     */
    @POST("group_rides.php?action=update_location")
    suspend fun updateGroupRideLocation(@Body update: GroupRideLocationUpdate): BaseResponse

    /**
     * Joining sends a JSON body, while start, end and leave send only ride_id in the query string.
     */
    @POST("group_rides.php?action=join")
    suspend fun joinGroupRide(@Body request: JoinGroupRideRequest): BaseResponse

    /**
     * A POST with ride_id in the query string and no body.
     */
    @POST("group_rides.php?action=start")
    suspend fun startGroupRide(@Query("ride_id") rideId: String): BaseResponse

    /**
     * Like startGroupRide, only ride_id is sent.
     */
    @POST("group_rides.php?action=end")
    suspend fun endGroupRide(@Query("ride_id") rideId: String): BaseResponse

    /**
     * since is optional and left out when null. When given, it is sent exactly as the caller's
     * string, since the client does not parse it.
     */
    @GET("group_rides.php?action=messages")
    suspend fun getGroupRideMessages(
        @Query("ride_id") rideId: String,
        @Query("since") since: String? = null
    ): GroupRideMessagesResponse

    /**
     * Lists participants by ride_id.
     */
    @GET("group_rides.php?action=participants")
    suspend fun getGroupRideParticipants(@Query("ride_id") rideId: String): GroupRideParticipantsResponse

    /**
     * The reply is BaseResponse, so the stored message is not sent back.
     */
    @POST("group_rides.php?action=send_message")
    suspend fun sendGroupRideMessage(@Body request: GroupRideMessageRequest): BaseResponse

    /**
     * ride_id in the query string, with no body.
     */
    @POST("group_rides.php?action=leave")
    suspend fun leaveGroupRide(@Query("ride_id") rideId: String): BaseResponse

    /**
     * ride_id is a text part, and the media part has to be a complete MultipartBody.Part because
     * it has no name here.
     */
    @Multipart
    @POST("group_rides.php?action=upload_media")
    suspend fun uploadGroupRideMedia(
        @Part("ride_id") rideId: RequestBody,
        @Part media: MultipartBody.Part
    ): BaseResponse

    // ==================== NOTIFICATIONS ====================

    @GET("notifications.php?action=list")
    suspend fun listNotifications(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50,
        @Query("unread_only") unreadOnly: Boolean = false
    ): NotificationsResponse

    /**
     * Same endpoint as listNotifications, but a null page or limit is left out, and unread_only is
     * never sent.
     */
    @GET("notifications.php?action=list")
    suspend fun getNotifications(
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 50
    ): NotificationsResponse

    /**
     * The reply type UnreadCountResponse is shared with the private-message unread count.
     */
    @GET("notifications.php?action=unread_count")
    suspend fun getUnreadNotificationCount(): UnreadCountResponse

    /**
     * Same endpoint as markNotificationRead but with a different body and a different reply type.
     */
    @POST("notifications.php?action=mark_read")
    suspend fun markNotificationAsRead(@Body request: MarkNotificationReadRequest): BaseResponse

    /**
     * Same endpoint as markAllNotificationsRead, parsed as BaseResponse instead of
     * NotificationActionResponse.
     */
    @POST("notifications.php?action=mark_all_read")
    suspend fun markAllNotificationsAsRead(): BaseResponse

    /**
     * notification_id goes in the query string of this DELETE.
     */
    @DELETE("notifications.php?action=delete")
    suspend fun deleteNotification(@Query("notification_id") notificationId: String): NotificationActionResponse

    /**
     * Same endpoint as markNotificationAsRead, using MarkReadRequest and
     * NotificationActionResponse.
     */
    @POST("notifications.php?action=mark_read")
    suspend fun markNotificationRead(@Body request: MarkReadRequest): NotificationActionResponse

    /**
     * Sends the same request as markAllNotificationsAsRead but parses a different reply type.
     */
    @POST("notifications.php?action=mark_all_read")
    suspend fun markAllNotificationsRead(): NotificationActionResponse

    /**
     * readOnly is a non-null Boolean, so read_only=false is sent even by default.
     */
    @POST("notifications.php?action=delete_all")
    suspend fun deleteAllNotifications(@Query("read_only") readOnly: Boolean = false): NotificationActionResponse

    /**
     * Takes no parameters and returns the settings that updateNotificationSettings writes.
     */
    @GET("notifications.php?action=settings")
    suspend fun getNotificationSettings(): NotificationSettingsResponse

    /**
     * Returns only BaseResponse, so the saved settings are not sent back.
     */
    @POST("notifications.php?action=update_settings")
    suspend fun updateNotificationSettings(@Body request: UpdateNotificationSettingsRequest): BaseResponse

    // ==================== CHAT ====================

    @GET("chat.php?action=get")
    suspend fun getChatMessages(@Query("limit") limit: Int? = 100): ChatMessagesResponse

    /**
     * The reply is BaseResponse, so the message has to be read back through getChatMessages.
     */
    @POST("chat.php?action=send")
    suspend fun sendChatMessage(@Body request: SendChatMessageRequest): BaseResponse

    /**
     * message_id goes in the query string of this DELETE.
     */
    @DELETE("chat.php?action=delete")
    suspend fun deleteChatMessage(@Query("message_id") messageId: String): BaseResponse

    /**
     * Takes no parameters.
     */
    @GET("chat.php?action=online")
    suspend fun getOnlineUsers(): OnlineUsersResponse

    // ==================== COMMENTS ====================

    @GET("comments.php?action=get")
    suspend fun getComments(
        @Query("type") itemType: String,
        @Query("item_id") itemId: String,
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0
    ): CommentsResponse

    /**
     * addComment and editComment both return CommentResponse.
     */
    @POST("comments.php?action=add")
    suspend fun addComment(@Body request: AddCommentRequest): CommentResponse

    /**
     * Takes EditCommentRequest and returns the same CommentResponse as addComment.
     */
    @POST("comments.php?action=edit")
    suspend fun editComment(@Body request: EditCommentRequest): CommentResponse

    /**
     * comment_id goes in the query string of this DELETE.
     */
    @DELETE("comments.php?action=delete")
    suspend fun deleteComment(@Query("comment_id") commentId: String): BaseResponse

    /**
     * Returns LikeCommentResponse rather than a plain BaseResponse.
     */
    @POST("comments.php?action=like")
    suspend fun likeComment(@Body request: LikeCommentRequest): LikeCommentResponse

    /**
     * The item is named by type and item_id, as in getComments, but the reply is parsed only as
     * BaseResponse.
     */
    @GET("comments.php?action=count")
    suspend fun getCommentCount(
        @Query("type") itemType: String,
        @Query("item_id") itemId: String
    ): BaseResponse

    // ==================== EVENTS ====================

    @GET("events.php?action=list")
    suspend fun getEventsList(
        @Query("date_from") dateFrom: String? = null,
        @Query("date_to") dateTo: String? = null,
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 20
    ): EventsListResponse

    /**
     * The id goes under the query name id, while deleteEvent and getEventParticipants use
     * event_id.
     */
    @GET("events.php?action=get")
    suspend fun getEventDetail(@Query("id") eventId: String): EventDetailResponse

    /**
     * Returns EventDetailResponse, so a created event arrives in the same form as getEventDetail.
     */
    @POST("events.php?action=create")
    suspend fun createEvent(@Body request: CreateEventRequest): EventDetailResponse

    /**
     * Also returns EventDetailResponse.
     */
    @POST("events.php?action=update")
    suspend fun updateEvent(@Body request: UpdateEventRequest): EventDetailResponse

    /**
     * event_id goes in the query string of this DELETE.
     */
    @DELETE("events.php?action=delete")
    suspend fun deleteEvent(@Query("event_id") eventId: String): BaseResponse

    /**
     * Parses into ParticipantsResponse.
     */
    @GET("events.php?action=participants")
    suspend fun getEventParticipants(@Query("event_id") eventId: String): ParticipantsResponse

    /**
     * rsvpEvent and cancelRsvpEvent each take their own request type.
     */
    @POST("events.php?action=rsvp")
    suspend fun rsvpEvent(@Body request: RsvpEventRequest): BaseResponse

    /**
     * Takes CancelRsvpRequest and returns only BaseResponse.
     */
    @POST("events.php?action=cancel_rsvp")
    suspend fun cancelRsvpEvent(@Body request: CancelRsvpRequest): BaseResponse

    // ==================== FORUM ====================

    @GET("forum.php?action=categories")
    suspend fun getForumCategories(): CategoriesResponse

    /**
     * categoryId is nullable but has no default, so the caller has to pass it. Passing null leaves
     * category_id out of the query.
     */
    @GET("forum.php?action=threads")
    suspend fun getForumThreads(
        @Query("category_id") categoryId: String?,
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 20
    ): ThreadsResponse

    /**
     * Returns ThreadResponse, the type that create and update also return.
     */
    @GET("forum.php?action=thread")
    suspend fun getForumThread(@Query("thread_id") threadId: String): ThreadResponse

    /**
     * Returns ThreadResponse.
     */
    @POST("forum.php?action=create_thread")
    suspend fun createForumThread(@Body request: CreateThreadRequest): ThreadResponse

    /**
     * Returns ThreadResponse.
     */
    @POST("forum.php?action=update_thread")
    suspend fun updateForumThread(@Body request: UpdateThreadRequest): ThreadResponse

    /**
     * thread_id goes in the query string of this DELETE.
     */
    @DELETE("forum.php?action=delete_thread")
    suspend fun deleteForumThread(@Query("thread_id") threadId: String): BaseResponse

    /**
     * thread_id is required; a null page or limit is left out, and the defaults are 1 and 50.
     */
    @GET("forum.php?action=replies")
    suspend fun getForumReplies(
        @Query("thread_id") threadId: String,
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 50
    ): RepliesResponse

    /**
     * Returns ReplyResponse.
     */
    @POST("forum.php?action=reply")
    suspend fun createForumReply(@Body request: CreateReplyRequest): ReplyResponse

    /**
     * reply_id goes in the query string of this DELETE.
     */
    @DELETE("forum.php?action=delete_reply")
    suspend fun deleteForumReply(@Query("reply_id") replyId: String): BaseResponse

    // ==================== GROUPS ====================

    @GET("groups_api.php?action=list")
    suspend fun getGroupsList(
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 20
    ): GroupsListResponse

    /**
     * Takes no parameters.
     */
    @GET("groups_api.php?action=my_groups")
    suspend fun getMyGroups(): GroupsListResponse

    /**
     * Returns GroupDetailResponse.
     */
    @GET("groups_api.php?action=get")
    suspend fun getGroupDetail(@Query("group_id") groupId: String): GroupDetailResponse

    /**
     * Returns GroupResponse, a different type from the detail reply.
     */
    @POST("groups_api.php?action=create")
    suspend fun createGroup(@Body request: CreateGroupRequest): GroupResponse

    /**
     * Returns GroupResponse.
     */
    @POST("groups_api.php?action=update")
    suspend fun updateGroup(@Body request: UpdateGroupRequest): GroupResponse

    /**
     * group_id goes in the query string of this DELETE.
     */
    @DELETE("groups_api.php?action=delete")
    suspend fun deleteGroup(@Query("group_id") groupId: String): BaseResponse

    /**
     * Joining sends a body, while leaveGroup sends only group_id in the query string.
     */
    @POST("groups_api.php?action=join")
    suspend fun joinGroup(@Body request: JoinGroupRequest): BaseResponse

    /**
     * A POST with only a query parameter.
     */
    @POST("groups_api.php?action=leave")
    suspend fun leaveGroup(@Query("group_id") groupId: String): BaseResponse

    /**
     * Lists members by group_id.
     */
    @GET("groups_api.php?action=members")
    suspend fun getGroupMembers(@Query("group_id") groupId: String): MembersResponse

    // ==================== OBD2 ====================

    @GET("motorcycles.php?action=get_dtc_codes")
    suspend fun getDTCCodes(@Query("motorcycle_id") motorcycleId: String): DTCCodesResponse

    /**
     * A POST with motorcycle_id in the query string and no body.
     */
    @POST("motorcycles.php?action=clear_dtc_codes")
    suspend fun clearDTCCodes(@Query("motorcycle_id") motorcycleId: String): BaseResponse

    /**
     * Returns the data for one motorcycle. getAllUserMotorcyclesOBD2Data takes no id.
     */
    @GET("motorcycles.php?action=get_obd2_data")
    suspend fun getMotorcycleOBD2Data(@Query("motorcycle_id") motorcycleId: String): MotorcycleOBD2Response

    /**
     * Takes no parameters.
     */
    @GET("motorcycles.php?action=get_all_obd2_data")
    suspend fun getAllUserMotorcyclesOBD2Data(): AllMotorcyclesOBD2Response

    // ==================== MOTORCYCLES ====================

    @GET("motorcycles.php?action=list")
    suspend fun getMotorcycles(): MotorcyclesListResponse

    /**
     * Returns MotorcycleResponse.
     */
    @POST("motorcycles.php?action=add")
    suspend fun addMotorcycle(@Body request: MotorcycleRequest): MotorcycleResponse

    /**
     * Uses UpdateMotorcycleRequest rather than the MotorcycleRequest that addMotorcycle takes.
     */
    @POST("motorcycles.php?action=update")
    suspend fun updateMotorcycle(@Body request: UpdateMotorcycleRequest): MotorcycleResponse

    /**
     * Deleting is a POST here, not a DELETE, with the id in the query string.
     */
    @POST("motorcycles.php?action=delete")
    suspend fun deleteMotorcycle(@Query("motorcycle_id") motorcycleId: String): BaseResponse

    /**
     * Returns MotorcycleResponse.
     */
    @GET("motorcycles.php?action=get_current")
    suspend fun getCurrentMotorcycle(): MotorcycleResponse

    /**
     * Takes SetCurrentMotoRequest.
     */
    @POST("motorcycles.php?action=set_current")
    suspend fun setCurrentMotorcycle(@Body request: SetCurrentMotoRequest): BaseResponse

    /**
     * Goes to motorcycle_catalog.php, which is separate from the auth.php lookup calls below.
     */
    @GET("motorcycle_catalog.php?action=get_brands")
    suspend fun getAllBrands(): BrandsResponse

    /**
     * brandId is an Int and is sent as brand_id, while getMotorcycleModels sends a brand string.
     */
    @GET("motorcycle_catalog.php?action=get_models")
    suspend fun getModelsByBrand(@Query("brand_id") brandId: Int): ModelsResponse

    /**
     * Takes MaintenanceRequest and returns only BaseResponse.
     */
    @POST("motorcycles.php?action=mark_maintenance")
    suspend fun markMaintenanceComplete(@Body request: MaintenanceRequest): BaseResponse

    /**
     * limit defaults to 1000, far above the default of 20 on most lists here, and page and limit
     * are always sent.
     */
    @GET("motorcycles.php?action=get_fuel_logs")
    suspend fun getFuelLogs(
        @Query("motorcycle_id") motorcycleId: String,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 1000
    ): FuelLogsListResponse

    /**
     * The log id goes under the query name id.
     */
    @GET("motorcycles.php?action=get_fuel_log")
    suspend fun getFuelLog(@Query("id") id: String): FuelLogApiResponse

    /**
     * Returns FuelLogApiResponse.
     */
    @POST("motorcycles.php?action=add_fuel_log")
    suspend fun addFuelLog(@Body request: FuelLogApiRequest): FuelLogApiResponse

    /**
     * A PUT with the log id in the query string and the full FuelLogApiRequest, the same type
     * addFuelLog uses, in the body.
     */
    @PUT("motorcycles.php?action=update_fuel_log")
    suspend fun updateFuelLog(
        @Query("id") id: String,
        @Body request: FuelLogApiRequest
    ): BaseResponse

    /**
     * The log id goes in the query string of this DELETE.
     */
    @DELETE("motorcycles.php?action=delete_fuel_log")
    suspend fun deleteFuelLog(@Query("id") id: String): BaseResponse

    /**
     * Statistics are fetched by motorcycle_id.
     */
    @GET("motorcycles.php?action=get_fuel_statistics")
    suspend fun getFuelStatistics(@Query("motorcycle_id") motorcycleId: String): FuelStatisticsResponse

    /**
     * If motorcycleId is null, it is left out of the query.
     */
    @GET("motorcycles.php?action=statistics")
    suspend fun getMotorcycleStatistics(@Query("motorcycle_id") motorcycleId: String? = null): MotorcycleStatsResponse

    /**
     * Carries two fixed query parameters in the path, action and type.
     */
    @GET("auth.php?action=motorbike_data&type=brands")
    suspend fun getMotorcycleBrands(): MotorcycleBrandsLookupResponse

    /**
     * brand is added after the fixed action and type=models, as a string rather than an id.
     */
    @GET("auth.php?action=motorbike_data&type=models")
    suspend fun getMotorcycleModels(@Query("brand") brand: String): MotorcycleModelsLookupResponse

    /**
     * Takes no parameters.
     */
    @GET("auth.php?action=motorbike_data&type=years")
    suspend fun getMotorcycleYears(): MotorcycleYearsResponse

    // ==================== STATISTICS ====================

    @GET("stats.php?action=user_stats")
    suspend fun getUserStatistics(@Query("user_id") userId: String? = null): UserStatsResponse

    /**
     * getPublicStatistics and getPlatformStatistics both parse into StatisticsResponse but send
     * different actions.
     */
    @GET("stats.php?action=public_stats")
    suspend fun getPublicStatistics(): StatisticsResponse

    /**
     * Parses into StatisticsResponse.
     */
    @GET("stats.php?action=stats")
    suspend fun getPlatformStatistics(): StatisticsResponse

    /**
     * type defaults to distance and is always sent; a null limit is left out.
     */
    @GET("stats.php?action=leaderboard")
    suspend fun getLeaderboard(
        @Query("type") type: String = "distance",
        @Query("limit") limit: Int? = 50
    ): LeaderboardResponse

    // ==================== ACHIEVEMENTS ====================

    @GET("achievements.php?action=list")
    suspend fun listAchievements(): AchievementsResponse

    /**
     * Takes no parameters.
     */
    @GET("achievements.php?action=user_achievements")
    suspend fun getUserAchievements(): UserAchievementsResponse

    /**
     * A POST with no body.
     */
    @POST("achievements.php?action=check_unlock")
    suspend fun checkUnlockAchievement(): UnlockAchievementResponse

    /**
     * The reply is parsed only as BaseResponse.
     */
    @GET("achievements.php?action=leaderboard")
    suspend fun getAchievementsLeaderboard(@Query("limit") limit: Int = 50): BaseResponse

    // ==================== SOS EMERGENCY ====================

    @POST("sos.php?action=trigger")
    suspend fun triggerSOS(@Body request: TriggerSOSRequest): SOSResponse

    /**
     * Takes UpdateSOSStatusRequest.
     */
    @POST("sos.php?action=update_status")
    suspend fun updateSOSStatus(@Body request: UpdateSOSStatusRequest): BaseResponse

    /**
     * Takes CancelSOSRequest.
     */
    @POST("sos.php?action=cancel")
    suspend fun cancelSOS(@Body request: CancelSOSRequest): BaseResponse

    /**
     * Takes ResolveSOSRequest.
     */
    @POST("sos.php?action=resolve")
    suspend fun resolveSOS(@Body request: ResolveSOSRequest): BaseResponse

    /**
     * Takes no parameters and returns ActiveSOSResponse.
     */
    @GET("sos.php?action=list_active")
    suspend fun listActiveSOS(): ActiveSOSResponse

    // ==================== MESSAGES ====================

    @GET("messages_api.php?action=conversations")
    suspend fun getConversations(): ConversationsResponse

    /**
     * Messages are fetched per friend_id.
     */
    @GET("messages_api.php?action=get_messages")
    suspend fun getMessages(@Query("friend_id") friendId: String): MessagesResponse

    /**
     * Returns SendMessageResponse, while the other message actions return BaseResponse.
     */
    @POST("messages_api.php?action=send")
    suspend fun sendMessage(@Body request: SendMessagePayload): SendMessageResponse

    /**
     * message_id goes in the query string of this DELETE.
     */
    @DELETE("messages_api.php?action=delete_message")
    suspend fun deletePrivateMessage(@Query("message_id") messageId: String): BaseResponse

    /**
     * Takes MarkReadPayload.
     */
    @POST("messages_api.php?action=mark_read")
    suspend fun markMessagesAsRead(@Body request: MarkReadPayload): BaseResponse

    /**
     * Shares UnreadCountResponse with getUnreadNotificationCount but queries messages_api.php.
     */
    @GET("messages_api.php?action=unread_count")
    suspend fun getUnreadCount(): UnreadCountResponse

    // ==================== NEWS ====================

    @GET("news.php?action=list")
    suspend fun getNewsList(
        @Query("category") category: String? = null,
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 20
    ): NewsListResponse

    /**
     * The id goes under the query name id, while deleteNewsArticle uses article_id.
     */
    @GET("news.php?action=get")
    suspend fun getNewsArticle(@Query("id") articleId: String): NewsArticleResponse

    /**
     * Returns NewsArticleResponse.
     */
    @POST("news.php?action=create")
    suspend fun createNewsArticle(@Body request: CreateNewsRequest): NewsArticleResponse

    /**
     * Returns NewsArticleResponse.
     */
    @POST("news.php?action=update")
    suspend fun updateNewsArticle(@Body request: UpdateNewsRequest): NewsArticleResponse

    /**
     * article_id goes in the query string of this DELETE.
     */
    @DELETE("news.php?action=delete")
    suspend fun deleteNewsArticle(@Query("article_id") articleId: String): BaseResponse

    // ==================== SYNC ====================

    @POST("sync.php?action=sync")
    suspend fun syncData(@Body request: SyncRequest): SyncResponse

    /**
     * Same response type as syncData but a different request type.
     */
    @POST("sync.php?action=delta_sync")
    suspend fun deltaSyncData(@Body request: DeltaSyncRequest): SyncResponse

    /**
     * Both values go in the query string with no body; resolution is passed on as the caller's
     * string.
     */
    @POST("sync.php?action=resolve_conflict")
    suspend fun resolveConflict(
        @Query("entity_id") entityId: String,
        @Query("resolution") resolution: String
    ): BaseResponse

    /**
     * The untyped map is turned into the body by whichever converter the Retrofit instance is
     * configured with.
     */
    @POST("sync.php?action=push")
    suspend fun pushLocalChanges(@Body changes: Map<String, Any>): BaseResponse

    // ==================== RATINGS ====================

    @GET("ratings.php?action=get")
    suspend fun getRatings(
        @Query("item_type") itemType: String,
        @Query("item_id") itemId: String
    ): RatingsResponse

    /**
     * Takes RateItemRequest and returns RatingResponse.
     */
    @POST("ratings.php?action=rate")
    suspend fun rateItem(@Body request: RateItemRequest): RatingResponse

    /**
     * Names the item by item_type and item_id.
     */
    @GET("ratings.php?action=my_rating")
    suspend fun getMyRating(
        @Query("item_type") itemType: String,
        @Query("item_id") itemId: String
    ): MyRatingResponse

    /**
     * Deleting is a POST that carries its DeleteRatingRequest in the body.
     */
    @POST("ratings.php?action=delete")
    suspend fun deleteRating(@Body request: DeleteRatingRequest): BaseResponse

    // ==================== ADMIN ====================

    @GET("admin.php?action=dashboard")
    suspend fun getAdminDashboard(): AdminDashboardResponse

    /**
     * If search is null, it is left out of the query.
     */
    @GET("admin.php?action=users")
    suspend fun adminGetUsers(@Query("search") search: String? = null): AdminUsersResponse

    /**
     * Takes AdminVerifyTrackRequest.
     */
    @POST("admin.php?action=verify_track")
    suspend fun adminVerifyTrack(@Body request: AdminVerifyTrackRequest): BaseResponse

    /**
     * Takes AdminVerifyHazardRequest.
     */
    @POST("admin.php?action=verify_hazard")
    suspend fun adminVerifyHazard(@Body request: AdminVerifyHazardRequest): BaseResponse

    /**
     * Takes BanUserRequest.
     */
    @POST("admin.php?action=ban_user")
    suspend fun adminBanUser(@Body request: BanUserRequest): BaseResponse

    /**
     * Takes AssignAdminRequest.
     */
    @POST("admin.php?action=assign_admin")
    suspend fun adminAssignRole(@Body request: AssignAdminRequest): BaseResponse

    /**
     * A null page or limit is left out; the defaults are 1 and 50.
     */
    @GET("admin.php?action=reports")
    suspend fun getAdminReports(
        @Query("page") page: Int? = 1,
        @Query("limit") limit: Int? = 50
    ): AdminReportsResponse

    // ==================== SECURITY ====================

    @GET("public_key.php")
    suspend fun getPublicKey(): PublicKeyResponse
}
