/*
 * A Volley request that returns the response body as raw bytes. While parsing it also records the
 * Content-Type header and a file name cut from Content-Disposition; these can be read with the
 * getters after parsing.
 */
package net.obterix;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * 文件下载请求原理描述:
 * <p>
 * 1.{@code byte[]} 形式请求。不经过任何的形式的转换。
 * 2.请求返回结果。 构造 {@link #parseNetworkResponse(NetworkResponse)} 返回
 * {@link NetworkResponse#data} 和 {@link NetworkResponse#headers}。
 */
public class FileDownloadRequest extends Request<byte[]> {
    private Response.Listener<byte[]> mListener;
    private String mContentType;
    private String mFileName;

    /**
     * 构造方法 请求
     */
    public FileDownloadRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public FileDownloadRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * 获取Content Type
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * 获取文件名字.
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * 解析响应数据和文件名
     */
    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        byte[] downloadData = response.data;
        Map<String, String> headers = response.headers;
        // Filled in during parsing, so the getters return null before a response arrives.
        mContentType = headers.get("Content-Type");

        String contentDisposition = headers.get("Content-Disposition");
        // Headers shorter than 23 characters leave no name after the fixed prefix, so the name is
        // null.
        if (contentDisposition == null || contentDisposition.length() < 23) {
            mFileName = null;
        } else {
            // Skips a fixed 22-character prefix, then drops the last character (the closing
            // quote). Example: attachment; filename="a.txt" gives a.txt".
            String disposition = headers.get("Content-Disposition").substring(22);
            int length = disposition.length();
            mFileName = disposition.substring(0, length - 1);// 去掉双引号
        }
        // Cache headers are parsed from the same response so Volley can cache the bytes.
        return Response.success(downloadData, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * 传递
     *
     * @param response 返回到下载数据。
     */
    @Override
    public void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    public String getBizName() {
        return "";
    }



}
