package com.net;

import com.zennomex.baselibrary.dto.RegisterPush;
import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The push side of the message service (hipsmsg).
 */
public interface ApiService {

    /**
     * Ties this device (the id the device service gave it) to its push channel and token, for the
     * signed-in user.
     */
    @POST("hipsmsg/v1/push/registerDevice")
    Observable<Response> registerDevice(@Body RegisterPush registerPush);

    /**
     * The ids of the user's channel messages that a recall push stands for.
     */
    @GET("hipsmsg/v1/appMessages/user/revertMessages/{messageId}")
    Observable<ArrayList<String>> getRecallMessageIds(@Path("messageId") String messageId);
}
