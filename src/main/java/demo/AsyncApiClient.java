/*
 * Client whose single request method POSTs the caller's bytes over HTTPS to HOST at the
 * ocr_idcard.json path. It hands the callback to BaseApiClient.httpPost with CallMethod.ASYNC.
 * Instances come only from build or build_2, which validate the parameters first.
 */
package demo;

import java.util.List;
import java.util.Map;

import okhttp3.Callback;

public class AsyncApiClient extends BaseApiClient {
    public static final String HOST = "dm-51.data.aliyun.com";

    public static BaseApiClient build(BaseApiClientBuildParam buildParam) {
        return build_2(buildParam);
    }

    /**
     * A null buildParam throws SdkException, and check() runs before the private constructor is
     * reached.
     */
    public static AsyncApiClient build_2(BaseApiClientBuildParam buildParam) {
        if (buildParam == null) {
            throw  new SdkException("buildParam must not be null");
        }
        buildParam.check();
        return new AsyncApiClient(buildParam);
    }

    private AsyncApiClient(BaseApiClientBuildParam buildParam) {
        super(buildParam);
    }



    /**
     * No headers or query parameters are sent; all three maps are passed to httpPost as null.
     */
    public void 印刷文字识别_身份证识别(byte[] requestBody, Callback baseCallback) {
        String path = "/rest/160601/ocr/ocr_idcard.json";
        Map<String, String> headers = null;
        Map<String, String> queries = null;
        Map<String, List<String>> querieLists = null;

        // 发送请求
        super.httpPost("https://", HOST, path, queries, querieLists, requestBody, headers, baseCallback, CallMethod.ASYNC);
    }
}
