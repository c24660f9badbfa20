/*
 * Turns an envelope whose data field may be AES-encrypted into plain JSON. It replaces data with
 * the decrypted object, array or string, chosen by the first character of the decrypted text.
 */
package com.tang.net;

import android.text.TextUtils;

import com.tang.util.AESUtil;
import com.tang.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDecoder {


    public static String decode(String responseBody) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseBody);
        String data = jsonObject.getString("data");
        // A missing data or mark key throws JSONException, which the converter catches. When mark
        // is 0, data is kept as it is.
        Integer mark = jsonObject.getInt("mark");
        if (mark == 0) {
            return jsonObject.toString();
        }
        if (StringUtil.isEmpty(data)) {
            return responseBody;
        }
        String decrypt = AESUtil.aesDecrypt(data);
        // For example, a decrypted "[1,2]" becomes a JSONArray rather than a quoted string.
        if (TextUtils.equals("{", decrypt.substring(0, 1))) {
            jsonObject.put("data", new JSONObject(decrypt));
        } else if (TextUtils.equals("[", decrypt.substring(0, 1))) {
            jsonObject.put("data", new JSONArray(decrypt));
        } else {
            jsonObject.put("data", decrypt                                    );
        }
        return jsonObject.toString();
    }
}
