/*
 * Holds one shared Apache HTTP client and the login session used by every task. The request
 * methods build a request and store it in the task's request field so the task can abort it. They
 * execute it and return a Result with the status code, body and parsed JSON. Any throwable is
 * caught and recorded through setException as status 0. updateSession sets mid, secret, the two
 * URLs, token and extraParams. postWithToken and postMultipartAuto attach the token; on a 401 or
 * with no token they call requestNonce, which posts to nonceUrl and then calls login to get a
 * fresh token.
 */
package cn.cydevex.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import cn.cydevex.util.CommonUtils;
import cn.cydevex.util.Logger;

public class NetClient {
    private final DefaultHttpClient httpClient;
    /**
     * Zero means no session; requestNonce will not contact the server while it is 0.
     */
    private long                    mid;
    /**
     * Combined with the server's nonce and mid to build the login key.
     */
    private String                  secret;
    private String                  nonceUrl;
    private String                  loginUrl;
    /**
     * Replaced by each successful login and set to null when login answers 401.
     */
    private String                  token;
    /**
     * Kept as a private deep copy and merged into both the nonce and the login request bodies.
     */
    private JSONObject              extraParams;

    public NetClient() {
        BasicHttpParams params = new BasicHttpParams();

        // Up to 20 pooled connections per host route and 50 overall, managed thread-safely so
        // parallel tasks can share this one client.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
        ConnManagerParams.setMaxTotalConnections(params, 50);

        // 15-second limits for connecting and for waiting on data.
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ThreadSafeClientConnManager tscc = new ThreadSafeClientConnManager(params, registry);

        httpClient = new DefaultHttpClient(tscc, params);

        httpClient.setKeepAliveStrategy( new KeepAliveStrategy(this));
        httpClient.setHttpRequestRetryHandler( new RetryHandler(this));
        httpClient.addRequestInterceptor( new RequestInterceptor(this));
        httpClient.addResponseInterceptor( new ResponseInterceptor(this));
    }

    public void updateSession(String nonceUrl, String loginUrl, long mid, String key, String token, JSONObject extraParams) {
        // When mid is unchanged, a null token or extraParams keeps the stored value; when mid
        // changes, both are replaced even by null. For example, mid 5 to 5 with token null keeps
        // the old token, while mid 5 to 7 with token null clears it.
        boolean newMid = (this.mid != mid);

        this.mid = mid;
        this.secret = key;
        this.nonceUrl = nonceUrl;
        this.loginUrl = loginUrl;

        if (newMid || token != null) {
            this.token = token;
        }

        if (newMid || extraParams != null) {
            try {
                // Round-tripping through a string gives a copy, so later edits to the caller's
                // object do not change the session.
                this.extraParams = extraParams == null ? null : new JSONObject(extraParams.toString());
            } catch (JSONException ignored) {
            }
        }
    }

    public Result postJson(BaseTask task, String url, JSONObject json) {
        return postRaw(task, url, json.toString());
    }

    public Result postWithSession(BaseTask task, String nonceUrl, String loginUrl, long mid, String key, JSONObject loginParams) {
        // Replaces the session and logs in at once, without sending any further request.
        updateSession(nonceUrl, loginUrl, mid, key, null, loginParams);
        return requestNonce(task);
    }

    /**
     * The stored token is tried first. Only a 401, or having no token, leads to a login, after
     * which the request is sent once more. The token is written into the caller's params object.
     */
    public Result postWithToken(BaseTask task, String url, JSONObject params) {
        Result result;

        if (token != null) {
            try {
                params.put("token", this.token);
            } catch (JSONException ignored) {
            }

            result = postRaw(task, url, params.toString());

            // Any other status, including failures with status 0, is returned without a login
            // attempt.
            if (401 != result.statusCode) {
                return result;
            }
        }

        result = requestNonce(task);

        // If the nonce or login step fails, its result is returned in place of the original
        // request's result.
        if (result.isStatusOk()) {
            try {
                params.put("token", this.token);
            } catch (JSONException ignored) {
            }

            result = postRaw(task, url, params.toString());
        }
        return result;
    }

    public Result postMultipartAuto(BaseTask task, String url, boolean resumable, Collection<FilePart> files, JSONObject params) {
        Result result;

        // A resumable upload skips the login step and posts with whatever token is held, which may
        // be null.
        if (!resumable) {
            if (token != null) {
                result = postMultipart(task, url, files, params, token);
                if (401 != result.statusCode) {
                    return result;
                }
            }

            result = requestNonce(task);
            if (!result.isStatusOk()) {
                return result;
            }
        }

        // Reached after a successful login, or directly for a resumable upload.
        result = postMultipart(task, url, files, params, token);

        return result;
    }

    public Result downloadFile(BaseTask task, String url, String filePath, JSONObject json, boolean resumable,
                               boolean verifyServer, ProgressListener pl) {
        Result result = new Result();

        File tmp;
        // A resumable download uses a fixed temp name, so partial data survives between runs.
        // Otherwise a random suffix from 0 to 999 is used, and any leftover file with that name is
        // removed first.
        if (resumable) {
            tmp = new File(filePath + ".tmp.resumable");
        } else {
            int idx = (int) (Math.random() * 1000);
            tmp = new File(filePath + ".tmp." + idx);
            tmp.delete();
        }

        File dir = tmp.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        try {
            final HttpUriRequest req;

            // Without a JSON body the file is fetched by GET; with one, the JSON is POSTed as the
            // body.
            if (json == null) {
                req = new HttpGet(url);
            } else {
                String bodyStr = json.toString();
                Logger.info("request body: " + bodyStr);
                StringEntity entity = new StringEntity(bodyStr, "UTF-8");
                HttpPost hp = new HttpPost(url);
                hp.setEntity(entity);
                req = hp;
            }

            // The request resumes from the bytes already in the temp file; for example, 4096 bytes
            // on disk gives "Range: bytes=4096-".
            if (resumable) {
                long tmpFileSize = tmp.length();
                if (tmpFileSize > 0) {
                    Logger.trace("Range: bytes=" + tmpFileSize + "-");
                    req.setHeader("Range", "bytes=" + tmpFileSize + "-");
                }
            }

            // Stored before execute, so cancelTask can abort the transfer while it is running.
            task.request = req;

            //< 执行请求
            HttpResponse resp = httpClient.execute(req);

            result.statusCode = resp.getStatusLine().getStatusCode();

            boolean statusOk = result.isStatusOk();
            // When verification is asked for, a 2xx reply without the sdserververify header is
            // turned into status 0 with an error message.
            if (statusOk && verifyServer) {
                Header hdr = resp.getFirstHeader("sdserververify");
                if (hdr == null) {
                    statusOk = false;
                    result.statusCode = 0;
                    result.setErrorMessage("响应头校验失败");
                    Logger.warn("verify server failed");
                }
            }

            if (statusOk) {
                // A reply without Content-Range to a ranged request carries the whole file, so the
                // partial data is deleted and the download restarts from byte 0.
                if (tmp.length() > 0) {
                    Header hdr = resp.getFirstHeader("Content-Range");
                    if (hdr == null) {
                        Logger.error("server not support resumable download");
                        tmp.delete();
                    }
                }

                int downloadBytes = (int) tmp.length();
                // Total is the bytes on disk plus the bytes still to come: 4096 on disk and a
                // content length of 10000 give 14096. Counts are ints, so they are correct only
                // for sizes below 2^31 bytes.
                int totalBytes = (int) (downloadBytes + resp.getEntity().getContentLength());

                Logger.trace("totalBytes: " + totalBytes + ", downloadBytes: " + downloadBytes);
                if (pl != null) {
                    pl.onProgress(totalBytes, downloadBytes);
                }

                // Appends to the temp file only in resumable mode; otherwise the file is written
                // from its start.
                FileOutputStream fos = new FileOutputStream(tmp, resumable);
                try {
                    InputStream is = resp.getEntity().getContent();
                    try {
                        byte[] bytes = new byte[1024 * 16];
                        int count;
                        long time = System.currentTimeMillis();
                        while (-1 != (count = is.read(bytes))) {
                            fos.write(bytes, 0, count);

                            if (pl != null) {
                                downloadBytes += count;
                                long t = System.currentTimeMillis();
                                // Progress is reported at most once every 500 ms, after the first
                                // report made before reading.
                                if (t > time + 500) {
                                    pl.onProgress(totalBytes, downloadBytes);
                                    time = t;
                                }
                            }
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    fos.close();
                }

                // A 2xx reply that leaves an empty file is reported as 404.
                if (0L == tmp.length()) {
                    Logger.error("server tell download succ, but file is empty, path: " + filePath);
                    result.statusCode = 404;
                } else {
                    File file = new File(filePath);
                    // The old target is removed first, so the rename does not fail because the
                    // file already exists.
                    file.delete();

                    if (!tmp.renameTo(file)) {
                        Logger.error("renameTo: " + filePath + " failed");
                        result.statusCode = 0;
                        result.setErrorMessage("重命名文件失败");
                    }
                }
            } else {
                // An unwanted body is drained so the connection can go back to the pool.
                resp.getEntity().consumeContent();
            }
        } catch (Throwable th) {
            Logger.error(th.toString());
            result.setException(th);
        }

        // A non-resumable temp file is removed on every path; a resumable one is kept for the next
        // attempt unless it has been renamed.
        if (!resumable) {
            tmp.delete();
        }

        return result;
    }

    public Result getWithHeaders(BaseTask task, String url, LinkedHashMap headers, boolean returnResp) {
        Result result = new Result();
        HttpGet get = new HttpGet(url);
        addHeaders(get, headers);
        try {
            if (task != null) {
                task.request = get;
            }

            HttpResponse resp = httpClient.execute(get);

            result.statusCode = resp.getStatusLine().getStatusCode();
            Logger.info("status: " + result.statusCode);

            // Without a callback the body is not read, and aborting drops the connection instead
            // of draining the body.
            if (returnResp) {
                HttpEntity entity = resp.getEntity();
                String response = EntityUtils.toString(entity);
                result.responseBody = response;

                entity.consumeContent();
                Logger.info("resp body: " + response);

                //< 解析JSON
                try {
                    // A non-JSON body leaves json as an empty object, while the raw text stays in
                    // responseBody.
                    result.json = new JSONObject(response);
                } catch (JSONException e) {
                    result.json = new JSONObject();
                }
            } else {
                get.abort();
            }
        } catch (Throwable th) {
            Logger.error(th.toString());
            result.setException(th);
        }

        return result;
    }

    private static void addHeaders(HttpRequest hp, LinkedHashMap headers) {
        if (headers != null) {
            // Each key and value is cast to String, so other types end in a ClassCastException.
            for (Object objEntry : headers.entrySet()) {
                Map.Entry entry = (Map.Entry) objEntry;
                hp.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    private Result requestNonce(BaseTask task) {
        Result result;
        Logger.trace("m_mid: " + mid);
        // Without a full session, a 401 result is made up locally and no request is sent.
        if (nonceUrl == null || loginUrl == null || 0L == mid || secret == null) {
            result = new Result();
            result.statusCode = 401;
        } else {
            // The nonce request body is a copy of extraParams plus mid.
            JSONObject json = copyExtraParams();
            try {
                json.put("mid", mid);
            } catch (JSONException ignored) {
            }
            result = postRaw(task, this.nonceUrl, json.toString());
            if (result.isStatusOk()) {
                result = login(task, result.json.optString("nonce"));
            }
        }
        return result;
    }

    private JSONObject copyExtraParams() {
        JSONObject extra = extraParams;
        try {
            return extra == null ? new JSONObject() : new JSONObject(extra.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private Result login(BaseTask task, String nonce) {
        // The key is the hash of secret, nonce and mid joined as text; for example, secret "s",
        // nonce "n" and mid 7 are hashed as "sn7".
        String key = CommonUtils.hash(secret + nonce + mid);
        JSONObject json = copyExtraParams();
        try {
            json.put("mid", mid);
            json.put("key", key);
            json.put("nonce", nonce);
        } catch (JSONException ignored) {
        }
        Result result = postRaw(task, this.loginUrl, json.toString());
        if (!result.isStatusOk()) {
            if (401 == result.statusCode) {
                // The token is dropped, so the next postWithToken skips straight to a new login.
                token = null;
            }
        } else {
            // A 2xx reply without a token field counts as 401.
            token = result.json.optString("token", null);
            if (token == null) {
                result.statusCode = 401;
            }
        }
        return result;
    }

    public Result postRaw(BaseTask task, String url, String body) {
        Logger.info("url: " + url);
        Result result = new Result();
        try {
            Logger.info("request body length: " + (body == null ? 0 : body.length()));
            StringEntity entity = new StringEntity(body, "UTF-8");
            HttpPost hp = new HttpPost(url);
            hp.setEntity(entity);
            if (task != null) {
                task.request = hp;
            }
            HttpResponse resp = httpClient.execute(hp);
            result.statusCode = resp.getStatusLine().getStatusCode();
            Logger.info("status: " + result.statusCode);

            HttpEntity httpEntity = resp.getEntity();
            // The whole body is read into a string, and the entity is then released so its
            // connection can be reused.
            String response = EntityUtils.toString(httpEntity);

            httpEntity.consumeContent();
            Logger.info("resp body length: " + response.length());
            result.responseBody = response;

            try {
                result.json = new JSONObject(response);
            } catch (JSONException e) {
                result.json = new JSONObject();
            }
        } catch (Throwable th) {
            Logger.error(th.toString());
            result.setException(th);
        }

        return result;
    }

    private Result postMultipart(BaseTask task, String url, Collection<FilePart> files, JSONObject json, String token) {
        Result result = new Result();

        try {
            MultipartEntity entity = new MultipartEntity();
            if (files != null) {
                // Each file becomes a part under its FilePart name, and the JSON follows in a part
                // named "json".
                for (FilePart fp : files) {
                    FileBody fileBody = new FileBody(fp.file);
                    entity.addPart(fp.name, fileBody);
                }
            }
            if (token != null) {
                // The token is written into the caller's json object.
                json.put("token", token);
            }
            String jsonStr = json.toString();
            Logger.info("request body length: " + jsonStr.length());
            entity.addPart("json", new StringBody(jsonStr, Charset.forName("UTF-8")));

            HttpPost hp = new HttpPost(url);
            hp.setEntity(entity);
            task.request = hp;

            HttpResponse resp = httpClient.execute(hp);
            result.statusCode = resp.getStatusLine().getStatusCode();
            if (result.isStatusOk()) {
                Logger.info("status: " + result.statusCode);
            } else {
                Logger.error("status: " + result.statusCode);
            }

            HttpEntity httpEntity = resp.getEntity();
            String response = EntityUtils.toString(httpEntity);
            entity.consumeContent();
            Logger.info("resp body: " + response);
            try {
                result.json = new JSONObject(response);
            } catch (JSONException e) {
                result.json = new JSONObject();
            }
        } catch (Throwable th) {
            Logger.error(th.toString());
            result.setException(th);
        }

        return result;
    }
}
