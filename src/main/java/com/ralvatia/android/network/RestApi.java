package com.ralvatia.android.network;

import com.ralvatia.android.utils.NetworkConstant;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services for the backend. Every request carries the digest string as
 * "Authorization" and, when a session id is given, that id under NetworkConstant.AUTH_TOKEN.
 */
public class RestApi {

    /**
     * The backend every ApiInterface path is relative to; it must end in "/". The system property
     * "ooly.backend.url" overrides the default.
     */
    public static String BASE_URL = System.getProperty("ooly.backend.url", "http://127.0.0.1:8089/");

    // Services share one connection pool and dispatcher; each gets its own header interceptor.
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    public static <S> S createService(Class<S> serviceClass, final String authorization, final String sessionId) {
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder()
                                .header("Authorization", authorization);
                        if (sessionId != null) {
                            builder.header(NetworkConstant.AUTH_TOKEN, sessionId);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
