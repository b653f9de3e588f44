/*
 * Each httpPost call builds and sends one signed POST. It sorts the query parameters and builds
 * the string to sign from the body MD5, the sorted signed headers and the path with its query. The
 * request goes out through OkHttp, and the callback receives the outcome whether the call is
 * synchronous or asynchronous.
 */
package demo;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.ByteString;

/**
 * Posts requests signed with the app key and secret as the API gateway expects (HmacSHA256 over
 * method, Accept, Content-MD5, Content-Type, Date, the X-Ca headers and the path with its query).
 * The system property demo.baseUrl, when set, replaces scheme and host.
 */
public class BaseApiClient {
    private static final String ACCEPT = "application/json";
    private static final String CONTENT_TYPE = "application/octet-stream";

    private final String appKey;
    private final String appSecret;
    /**
     * One OkHttp client per instance, shared by every call so its connection pool is reused.
     */
    private final OkHttpClient client = new OkHttpClient();

    protected BaseApiClient(BaseApiClientBuildParam buildParam) {
        appKey = buildParam.getAppKey();
        appSecret = buildParam.getAppSecret();
    }

    protected void httpPost(String scheme, String host, String path, Map<String, String> queries,
            Map<String, List<String>> queryLists, byte[] body, Map<String, String> headers,
            Callback callback, CallMethod method) {
        // 查询参数按名字排序, 网址和签名用同一顺序
        List<Map.Entry<String, String>> params = new ArrayList<>();
        if (queries != null) {
            for (Map.Entry<String, String> e : queries.entrySet()) {
                params.add(new AbstractMap.SimpleEntry<>(e.getKey(), e.getValue()));
            }
        }
        if (queryLists != null) {
            for (Map.Entry<String, List<String>> e : queryLists.entrySet()) {
                for (String value : e.getValue()) {
                    params.add(new AbstractMap.SimpleEntry<>(e.getKey(), value));
                }
            }
        }
        // The sort is stable, so repeated values for one name keep their list order, and a name
        // that appears in both maps lists its queries value first.
        Collections.sort(params, (a, b) -> a.getKey().compareTo(b.getKey()));
        String baseUrl = System.getProperty("demo.baseUrl");
        // demo.baseUrl replaces scheme + host only; path is still appended. An invalid result
        // makes HttpUrl.get throw IllegalArgumentException.
        HttpUrl.Builder url = HttpUrl.get((baseUrl != null ? baseUrl : scheme + host) + path).newBuilder();
        StringBuilder pathAndQuery = new StringBuilder(path);
        for (int i = 0; i < params.size(); i++) {
            String name = params.get(i).getKey();
            String value = params.get(i).getValue() == null ? "" : params.get(i).getValue();
            url.addQueryParameter(name, value);
            // The signed copy is not encoded and drops "=" for empty values: a=1 and a null b give
            // ?a=1&b, while the real URL carries b= with OkHttp's percent-encoding.
            pathAndQuery.append(i == 0 ? "?" : "&").append(name).append(value.isEmpty() ? "" : "=" + value);
        }

        // 参与签名的头: X-Ca 系统头和调用者的头
        Map<String, String> signed = new TreeMap<>();
        if (headers != null) {
            signed.putAll(headers);
        }
        // These values are written after the caller's headers, so they override any caller header
        // of the same name. The TreeMap keeps the names sorted for signing.
        signed.put("X-Ca-Key", appKey);
        signed.put("X-Ca-Timestamp", String.valueOf(System.currentTimeMillis()));
        signed.put("X-Ca-Nonce", UUID.randomUUID().toString());
        signed.put("X-Ca-Signature-Method", "HmacSHA256");
        byte[] content = body == null ? new byte[0] : body;
        // A null body is hashed and sent as zero bytes, so the MD5 and the sent content always
        // match.
        String contentMd5 = ByteString.of(content).md5().base64();
        // The fixed lines are the method, Accept, Content-MD5, Content-Type and an empty Date
        // line.
        StringBuilder stringToSign = new StringBuilder("POST\n" + ACCEPT + "\n" + contentMd5 + "\n" + CONTENT_TYPE + "\n\n");
        StringBuilder signedNames = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            stringToSign.append(e.getKey()).append(':').append(e.getValue()).append('\n');
            signedNames.append(signedNames.length() == 0 ? "" : ",").append(e.getKey());
        }
        stringToSign.append(pathAndQuery);
        String signature = ByteString.encodeUtf8(stringToSign.toString())
                .hmacSha256(ByteString.encodeUtf8(appSecret)).base64();

        Request.Builder request = new Request.Builder().url(url.build())
                .post(RequestBody.create(MediaType.get(CONTENT_TYPE), content))
                .header("Accept", ACCEPT)
                .header("Content-MD5", contentMd5)
                .header("X-Ca-Signature-Headers", signedNames.toString())
                .header("X-Ca-Signature", signature);
        // Every signed header is also sent, so the server can rebuild the same string to sign.
        for (Map.Entry<String, String> e : signed.entrySet()) {
            request.header(e.getKey(), e.getValue());
        }

        // 发送请求
        Call call = client.newCall(request.build());
        // ASYNC hands the call to OkHttp's dispatcher and returns at once. Any other method
        // blocks, and the response is closed once onResponse returns, so the callback must read
        // the body before returning.
        if (method == CallMethod.ASYNC) {
            call.enqueue(callback);
            return;
        }
        try (Response response = call.execute()) {
            callback.onResponse(call, response);
        } catch (IOException e) {
            // An IOException from execute or from onResponse itself lands here; other exceptions
            // propagate to the caller.
            callback.onFailure(call, e);
        }
    }
}
