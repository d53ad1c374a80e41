/*
 * Wraps the loopj async HTTP library to send a POST, a GET with query parameters, or a file
 * download to one URL, and reports the outcome to a ResponseCallback. The constructor stores the
 * settings and calls initClients, which creates a shared static client on first use. Before
 * calling execute, callers fill paramNames and paramValues for GET, or file for Download, and may
 * set progressListener. Every handler forwards a success value, a failure message or an empty
 * string, and byte progress to the optional listener.
 */
package soltanor.sicpl.ayer.http;

import android.net.Uri;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

import soltanor.sicpl.ayer.model.Param;

public class ApiRequest<T> {

    String url;
    RequestParams requestParams;
    HttpMethod method;
    ResponseCallback callback;
    /**
     * paramNames is read in parallel with paramValues by the GET branch of execute.
     */
    public List<String> paramNames = new ArrayList<>();
    /**
     * The Gson branches read this field only when rawResponse is false, and use its runtime class
     * as the parse target, so it must be non-null in that case.
     */
    public T responseModel;
    boolean rawResponse = false, useSyncClient=true;
    /**
     * Both clients are static, so they are shared by all instances, and the settings applied when
     * each was first created stay in force.
     */
    static SyncHttpClient syncClient;
    static AsyncHttpClient asyncClient;
    ProgressListener progressListener = null;
    public List<String> paramValues = new ArrayList<>();
    List<Param> params = new ArrayList<>();
    /**
     * file is the destination the Download branch hands to FileAsyncHttpResponseHandler.
     */
    public File file;

    public ApiRequest(boolean useSyncClient,String url, HttpMethod method, ResponseCallback callback){
        this.useSyncClient = useSyncClient;
        this.method = method;
        this.callback = callback;
        this.url = url;
        initClients();
        // requestParams is created only for POST. For GET it stays null, so query values come
        // solely from paramNames and paramValues appended to the URL.
        if(method.equals(HttpMethod.Post))
            requestParams = new RequestParams();
        // rawResponse is set to true after every construction, so success callbacks receive the
        // response text unless the field is changed before execute.
        rawResponse = true;
    }

    private void initClients(){
        // Download always runs on syncClient, even when useSyncClient is false, because that is
        // the client the Download branch of execute calls.
        if(this.useSyncClient || method.equals(HttpMethod.Download)){
            // The null check creates each client once per process, so later instances cannot
            // change the timeouts or connection limit.
            if(syncClient == null){
                syncClient = new SyncHttpClient();
                syncClient.setConnectTimeout(20000);
                syncClient.setResponseTimeout(20000);
                // Zero retries means a failed request goes straight to onFailure.
                syncClient.setMaxRetriesAndTimeout(0, 0);
                syncClient.setMaxConnections(1);
            }
        }else {
            if(asyncClient == null){
                asyncClient = new AsyncHttpClient();
                asyncClient.setConnectTimeout(20000);
                asyncClient.setResponseTimeout(20000);
                asyncClient.setMaxRetriesAndTimeout(0, 0);
                asyncClient.setMaxConnections(1);
            }
        }
    }

    public void execute(){
        if(method.equals(HttpMethod.Post)){
            if(useSyncClient){
                // SyncHttpClient runs the request on the calling thread and fires these handlers
                // before post returns.
                syncClient.post(url, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        if(rawResponse){
                            callback.onSuccess(s);
                        }else {
                            // The generic T is erased at runtime, so the target class is taken
                            // from responseModel's runtime class.
                            callback.onSuccess(new GsonBuilder().create().fromJson(s, responseModel.getClass()));
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        // Only the throwable's message is passed on. The status code and response
                        // body are dropped, and an empty string is sent when no throwable is
                        // given.
                        if(throwable!=null)
                            callback.onFailure(throwable.getMessage());
                        else
                            callback.onFailure("");
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // The super call keeps the library's own progress handling before the
                        // optional listener is notified.
                        super.onProgress(bytesWritten, totalSize);
                        if(null != progressListener)
                            progressListener.onProgress(bytesWritten,totalSize);
                    }


                });
            }else {
                // The async client returns at once, and the handlers run later when the response
                // arrives.
                asyncClient.post(url, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        if(rawResponse){
                            callback.onSuccess(s);
                        }else {
                            callback.onSuccess(new GsonBuilder().create().fromJson(s, responseModel.getClass()));
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        if(throwable!=null)
                            callback.onFailure(throwable.getMessage());
                        else
                            callback.onFailure("");
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        if(null != progressListener)
                            progressListener.onProgress(bytesWritten, totalSize);
                    }
                });
            }
        }else if(method.equals(HttpMethod.Get)){

            // Appends the query parameters to a copy of the url
            String queryUrl = url;
            for(int i=0;i<paramNames.size();i++){
                // The two lists are read in parallel and must be the same length. For names [a,b]
                // and values [1,2] this gives url?a=1&b=2, each value URL-encoded.
                if(i==0){
                    queryUrl = queryUrl+"?"+paramNames.get(i)+"="+Uri.encode(paramValues.get(i));
                }else {
                    queryUrl = queryUrl+"&"+paramNames.get(i)+"="+Uri.encode(paramValues.get(i));
                }
            }

            if(useSyncClient){
                syncClient.get(queryUrl, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        if(rawResponse){
                            callback.onSuccess(s);
                        }else {
                            callback.onSuccess(new GsonBuilder().create().fromJson(s, responseModel.getClass()));
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        if(throwable!=null)
                            callback.onFailure(throwable.getMessage());
                        else
                            callback.onFailure("");
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        if(null != progressListener)
                            progressListener.onProgress(bytesWritten, totalSize);
                    }
                });
            }
            else {
                asyncClient.get(queryUrl, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        if(rawResponse){
                            callback.onSuccess(s);
                        }else {
                            // Only the async GET path logs the raw body, just before parsing it.
                            Log.e("Plaint:", String.valueOf(s));
                            callback.onSuccess(new GsonBuilder().create().fromJson(s, responseModel.getClass()));
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        if(throwable!=null)
                            callback.onFailure(throwable.getMessage());
                        else
                            callback.onFailure("");
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        if(null != progressListener)
                            progressListener.onProgress(bytesWritten, totalSize);
                    }
                });
            }
        }else if(method.equals(HttpMethod.Download)){
            // Download always uses syncClient, which initClients creates for it.
            syncClient.get(url, new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onSuccess(int i, Header[] headers, File file) {
                    // On success the callback receives the File the response was written to.
                    callback.onSuccess(file);
                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                    if(throwable!=null)
                        callback.onFailure(throwable.getMessage());
                    else
                        callback.onFailure("");
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    if(null != progressListener)
                        progressListener.onProgress(bytesWritten, totalSize);
                }
            });
        }
    }

}
