/*
 * Declares the Retrofit endpoints of the video backend: listing videos (plain, with query
 * parameters, or per device), fetching a video's sources, and adding a like. Methods taking a
 * Callback run asynchronously and return void; methods returning a value block the calling thread.
 */
package com.solmero.vrcinema.api;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface VideoAPI {
	@Deprecated
	@GET("/api/videos/list/?format=json")
	public List<VideoData> listVideos();

	@GET("/api/videos/list/?format=json")
	public void listVideos(Callback<List<VideoData>> callback);

	@Deprecated
	@GET("/api/videos/list/?format=json")
	public List<VideoData> listVideos(@QueryMap Map<String, String> params);

	@GET("/api/videos/list/?format=json")
	public void listVideos(@QueryMap Map<String, String> params,
	                       Callback<List<VideoData>> callback);

	/**
	 * Blocking only, with no callback form; device_id becomes a path segment ahead of the query
	 * string.
	 */
	@GET("/api/videos/list/{device_id}?format=json")
	public List<VideoData> listVideos(@Path("device_id") String device_id, @QueryMap Map<String, String> params);

	/**
	 * Returns a list even though it asks for a single id.
	 */
	@GET("/api/videos/{video_id}/?format=json")
	public void getVideoSource(@Path("video_id") long id, Callback<List<VideoSourceData>> callback);

	@POST("/api/videos/like/add/{device_id}/{video_id}/?format=json")
	public void likeVideo(@Path("device_id") String device_id, @Path("video_id") long id, Callback<VideoData> cb);
}
