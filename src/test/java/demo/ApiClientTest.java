/*
 * Calls the ID card recognition API through SyncApiClient and AsyncApiClient against a local
 * gateway started once for the class, and checks the status, error header and body each call
 * delivers. The Result callback turns the okhttp callback into a future, so both clients are
 * checked the same way. Requests carry a base64 PNG built in body(), and the gateway's answer
 * nests a JSON string inside the JSON body, which the tests parse twice.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvitra.zhly.entity.IDCardFace_rect;
import com.lorvitra.zhly.entity.IDCardRecognition;
import com.lorvitra.zhly.entity.IDCardRecognitionInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import standin.IdCardGatewayStandIn;

public class ApiClientTest {

    /** Hands what the callback got (status, error header, body) to the test. */
    static class Result implements Callback {
        /**
         * Completed once, either with the status, the X-Ca-Error-Message header (null when absent)
         * and the body text, or exceptionally on failure.
         */
        final CompletableFuture<String[]> got = new CompletableFuture<>();

        public void onResponse(Call call, Response response) throws IOException {
            got.complete(new String[] {String.valueOf(response.code()), response.header("X-Ca-Error-Message"),
                    response.body().string()});
        }

        public void onFailure(Call call, IOException e) {
            got.completeExceptionally(e);
        }
    }

    @BeforeClass
    public static void startGateway() throws IOException {
        IdCardGatewayStandIn.start();
        // The property is set before any client is built and cleared after the class.
        System.setProperty("demo.baseUrl", IdCardGatewayStandIn.BASE_URL);
    }

    @AfterClass
    public static void stopGateway() {
        System.clearProperty("demo.baseUrl");
        IdCardGatewayStandIn.stop();
    }

    private static BaseApiClientBuildParam param(String key, String secret) {
        BaseApiClientBuildParam p = new BaseApiClientBuildParam();
        p.setAppKey(key);
        p.setAppSecret(secret);
        return p;
    }

    private static byte[] body(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A black image of the requested size, of which only the dimensions matter.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        String image = Base64.getEncoder().encodeToString(png.toByteArray());
        // The dataValue of configure is itself JSON text, escaped inside the string.
        return ("{\"inputs\":[{\"image\":{\"dataType\":50,\"dataValue\":\"" + image + "\"},"
                + "\"configure\":{\"dataType\":50,\"dataValue\":\"{\\\"side\\\":\\\"face\\\"}\"}}]}")
                .getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void syncCallGetsRecognitionOfThePostedImage() throws Exception {
        Result result = new Result();
        SyncApiClient.build_2(param(IdCardGatewayStandIn.APP_KEY, IdCardGatewayStandIn.APP_SECRET))
                .印刷文字识别_身份证识别(body(320, 200), result);

        // getNow(null) does not wait, so the sync client must have called back before returning;
        // otherwise got is null and got[0] fails.
        String[] got = result.got.getNow(null);
        assertEquals("200", got[0]);
        IDCardRecognitionInfo info = new Gson().fromJson(got[2], IDCardRecognition.class).getOutputs()[0];
        assertEquals("ocr_id", info.getOutputLabel());
        // dataValue is a JSON string and is parsed a second time.
        JsonObject value = new Gson().fromJson(info.getOutputValue().getDataValue(), JsonObject.class);
        assertEquals("{\"side\":\"face\"}", value.get("config_str").getAsString());
        assertTrue(value.get("success").getAsBoolean());
        IDCardFace_rect rect = new Gson().fromJson(value.get("face_rect"), IDCardFace_rect.class);
        // For the 320×200 image the face rectangle's centre x is 160, half the width, and its
        // height is 200, the full image height.
        assertEquals(160f, rect.getCenter().getX(), 0f);
        assertEquals(200f, rect.getSize().getHeight(), 0f);
    }

    @Test
    public void wrongSecretIsRefused() throws Exception {
        Result result = new Result();
        SyncApiClient.build_2(param(IdCardGatewayStandIn.APP_KEY, "wrong"))
                .印刷文字识别_身份证识别(body(8, 8), result);

        String[] got = result.got.getNow(null);
        // A wrong secret gives status 400 and an error header starting with "Invalid Signature".
        assertEquals("400", got[0]);
        assertTrue(got[1].startsWith("Invalid Signature"));
    }

    @Test
    public void buildRefusesMissingParamKeyOrSecret() {
        // A null param, a null key and an empty secret each make build throw SdkException.
        assertThrows(SdkException.class, () -> SyncApiClient.build(null));
        assertThrows(SdkException.class, () -> SyncApiClient.build(param(null, "secret")));
        assertThrows(SdkException.class, () -> AsyncApiClient.build(param("key", "")));
    }

    @Test
    public void asyncCallDeliversThroughTheCallback() throws Exception {
        Result result = new Result();
        AsyncApiClient.build_2(param(IdCardGatewayStandIn.APP_KEY, IdCardGatewayStandIn.APP_SECRET))
                .印刷文字识别_身份证识别(body(40, 30), result);

        // Waits up to 10 s, because the async client calls back later rather than before the call
        // returns.
        String[] got = result.got.get(10, TimeUnit.SECONDS);
        assertEquals("200", got[0]);
        assertEquals("ocr_id", new Gson().fromJson(got[2], IDCardRecognition.class).getOutputs()[0].getOutputLabel());
    }
}
