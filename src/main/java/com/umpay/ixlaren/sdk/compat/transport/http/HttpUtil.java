/*
 * Wraps the shared pooled HttpClient for posts and response reading.
 * HttpClientHolder.afterPropertiesSet must have run first, since until then the holder's client is
 * null.
 */
package com.umpay.ixlaren.sdk.compat.transport.http;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public final class HttpUtil {

    private HttpUtil() {
    }

    /**
     * Posts the body; the caller reads and closes the response.
     */
    public static CloseableHttpResponse post(String url, String body, ContentType contentType) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(body, contentType));
        // The response holds a pooled connection until it is closed, as MixUtil.safeClose does in
        // the test.
        return HttpClientHolder.getInstance().getHttpClient().execute(post);
    }

    public static String readHttpResponse(CloseableHttpResponse resp) throws IOException {
        // Reads the whole entity, as UTF-8 unless the response names its own charset. Returns null
        // when there is no entity, and leaves the response open.
        return resp.getEntity() == null ? null : EntityUtils.toString(resp.getEntity(), "UTF-8");
    }
}
