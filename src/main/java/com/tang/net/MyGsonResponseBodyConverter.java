/*
 * Retrofit converter that reads the whole response body as text, normalizes it into a JSON
 * envelope with code, message and data, and hands it to Gson for the target type. Bodies without
 * the text "code" are wrapped as a string data field with code 200. Other bodies go through
 * ResponseDecoder, and if that throws JSONException the undecoded text is parsed instead.
 */
package com.tang.net;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    MyGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so it is read once here and closed in finally.
        String response = value.string();
        try {
            if(!response.contains("code")){
                JSONObject jsonObject = new JSONObject("{\"code\":200,\"message\":\"获取成功\",\"data\":null}");
                jsonObject.put("data",response);
                response = jsonObject.toString();
            }else{
                response = ResponseDecoder.decode(response);
            }
            Log.e("ResponseBody",response);
            return gson.fromJson(response, type);
        } catch (JSONException e) {
            e.printStackTrace();
            return gson.fromJson(response, type);
        } finally {
            value.close();
        }
    }
}
