/*
 * Retrofit requests for featured content: the category list, and the videos of one category. Both
 * take a numeric language code and carry a Version header.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import com.evvetia.moonplayer_gvr_2d.data.model.CategoryEntity;
import com.evvetia.moonplayer_gvr_2d.data.model.FeaturedVideoListEntity;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

interface FeaturedService {

    @Headers("Version:1")
    @GET("/featured/categories/")
    Observable<CategoryEntity> categories(@Query("lang") int language);

    @Headers("Version:1")
    @GET("/featured/videos/")
    Observable<FeaturedVideoListEntity> videos(@Query("lang") int language, @Query("category_id") String categoryId);
}
