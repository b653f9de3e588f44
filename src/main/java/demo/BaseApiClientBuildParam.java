package demo;

/**
 * The app key and secret a client signs its requests with.
 */
public class BaseApiClientBuildParam {
    private String appKey;
    private String appSecret;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Throws SdkException when the key or the secret is empty.
     */
    public void check() {
        // BaseApiClient's constructor does not call check(), so empty values are caught only if
        // this is called explicitly.
        if (appKey == null || appKey.isEmpty()) {
            throw new SdkException("appKey must not be empty");
        }
        if (appSecret == null || appSecret.isEmpty()) {
            throw new SdkException("appSecret must not be empty");
        }
    }
}
