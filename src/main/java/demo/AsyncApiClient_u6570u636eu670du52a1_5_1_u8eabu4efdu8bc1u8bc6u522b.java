/*
 * Client whose single request method POSTs the caller's bytes over HTTPS to HOST at the
 * ocr_idcard.json path. It passes the callback to BaseApiClient.httpPost with CallMethod.ASYNC,
 * the same request AsyncApiClient makes. Instances come only from build or build_2; build returns
 * the BaseApiClient type, and build_2 returns the concrete class.
 */
package demo;

import java.util.List;
import java.util.Map;

import okhttp3.Callback;

public class AsyncApiClient_u6570u636eu670du52a1_5_1_u8eabu4efdu8bc1u8bc6u522b extends BaseApiClient {
    public static final String HOST = "dm-51.data.aliyun.com";

    public static BaseApiClient build(BaseApiClientBuildParam buildParam) {
        return build_2(buildParam);
    }

    /**
     * A null buildParam throws SdkException, and check() runs before the private constructor is
     * reached.
     */
    public static AsyncApiClient_u6570u636eu670du52a1_5_1_u8eabu4efdu8bc1u8bc6u522b build_2(BaseApiClientBuildParam buildParam) {
        if (buildParam == null) {
            throw  new SdkException("buildParam must not be null");
        }
        buildParam.check();
        return new AsyncApiClient_u6570u636eu670du52a1_5_1_u8eabu4efdu8bc1u8bc6u522b(buildParam);
    }

    private AsyncApiClient_u6570u636eu670du52a1_5_1_u8eabu4efdu8bc1u8bc6u522b(BaseApiClientBuildParam buildParam) {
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
