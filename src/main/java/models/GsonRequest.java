/*
 * Volley request that POSTs to a URL and turns the response body into an object of a given class
 * with Gson. Volley calls parseNetworkResponse to decode the bytes with the charset named in the
 * response headers. On success, deliverResponse hands the object to the listener; bad encoding or
 * malformed JSON becomes a ParseError for the error listener. Form parameters passed to the second
 * constructor are returned by getParams for the POST body.
 */
package models;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    protected final Gson gson;
    protected final Class<T> clazz;
    private final Response.Listener<T> listener;
    /**
     * Stays null when the URL-only constructor is used.
     */
    private Map<String , String> mParams;

    // Constructor For Gson with URL ONLY
    public GsonRequest(String url,  Class<T> clazz,  Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        gson = new Gson();
    }

    //Constructor for Gson with URL and Params
    public GsonRequest (String url, Map<String, String> Params, Class<T> clazz,
                        Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener );
        this.clazz = clazz;
        this.listener = listener;
        this.gson = new Gson();
        this.mParams = Params;
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this with the object built in parseNetworkResponse.
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers from the response decide how long Volley may reuse this parsed result.
            return Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }
}
