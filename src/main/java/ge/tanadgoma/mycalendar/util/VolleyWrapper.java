/*
 * Fetches article data over HTTP through one lazily started Volley queue with no cache, and either
 * stores the results or hands them back through DataCallback. getCategories works in two stages:
 * it reads the category list, then makes one page request for each leaf. The pages are collected
 * into an array indexed like the id pairs, and store writes everything in one database transaction
 * once all pages have arrived. getImage and downloadFile are single requests. Every url first goes
 * through address, so relative paths resolve against the configured server.
 */
package ge.tanadgoma.mycalendar.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.activeandroid.ActiveAndroid;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.information.helper.JSonParser;
import ge.tanadgoma.mycalendar.fragments.information.models.CategoryInnerContent;
import ge.tanadgoma.mycalendar.fragments.information.models.InfoCategory;
import ge.tanadgoma.mycalendar.fragments.information.models.InfoCategoryHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Talks to the articles server named by R.string.articles_server_address. Addresses in its data
 * may be relative to that address. Results arrive on the main thread.
 */
public class VolleyWrapper {

    /**
     * Every request shares this queue. It is created on the first call and never stopped.
     */
    private static RequestQueue queue;

    private static RequestQueue queue() {
        if (queue == null) {
            // With NoCache, every call goes to the network. start launches the dispatcher threads;
            // without it, added requests would never run.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    private static String address(Context context, String url) {
        return URI.create(context.getString(R.string.articles_server_address)).resolve(url).toString();
    }

    /**
     * The raw DataCallback type lets this one listener serve the typed and untyped callers alike,
     * always with null data.
     */
    private static Response.ErrorListener failure(final DataCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onDone(false, null);
            }
        };
    }

    /**
     * Fetches the category list and every article it points at (each category without children,
     * each child), then replaces all stored categories and articles at once. Nothing stored
     * changes when a request fails; an article answering with an error is left out.
     */
    public static void getCategories(final Context context, final DataCallback callback) {
        queue().add(new JsonArrayRequest(address(context, "categories.json"), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                final List<InfoCategoryHeader> headers = new ArrayList<>();
                // ids, urls and the pages array below share one index per page to fetch. Each id
                // pair is {header id, child id}, with 0 when the header has no children.
                final List<int[]> ids = new ArrayList<>();
                final List<String> urls = new ArrayList<>();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        InfoCategoryHeader header = JSonParser.parseInfoFromJson(response.getJSONObject(i));
                        headers.add(header);
                        // A header without children adds one entry, {id, 0}, for its own url. A
                        // header with two children adds {id, c1} and {id, c2} for the children's
                        // urls, and its own url is not fetched.
                        if (!header.isWithChild()) {
                            ids.add(new int[]{header.getCategoryId(), 0});
                            urls.add(header.getGetInfoFrom());
                        } else for (InfoCategory child : header.getItemList()) {
                            ids.add(new int[]{header.getCategoryId(), child.getCategoryId()});
                            urls.add(child.getGetInfoFrom());
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops before any page is requested, so nothing is deleted or
                    // stored.
                    callback.onDone(false, null);
                    return;
                }
                final String[] pages = new String[urls.size()];
                // A one-element array lets the anonymous listeners share and flip the flag.
                // Responses arrive on the main thread, so they never run at the same time.
                final boolean[] failed = {false};
                for (int i = 0; i < urls.size(); i++) {
                    final int index = i;
                    queue().add(new StringRequest(address(context, urls.get(i)), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String page) {
                            pages[index] = page;
                            // Only the response that fills the last empty slot stores and calls
                            // back. If pages 0..2 arrive in the order 2, 0, 1, only the arrival of
                            // 1 finds no null. Once any request has failed, none stores.
                            for (String p : pages) if (p == null || failed[0]) return;
                            store(headers, ids, pages);
                            callback.onDone(true, null);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only the first error reports failure, so the callback runs at most
                            // once.
                            if (failed[0]) return;
                            failed[0] = true;
                            callback.onDone(false, null);
                        }
                    }));
                }
                // With no pages to fetch, no page response will ever arrive, so the headers are
                // stored here directly.
                if (urls.isEmpty()) {
                    store(headers, ids, pages);
                    callback.onDone(true, null);
                }
            }
        }, failure(callback)));
    }

    private static void store(List<InfoCategoryHeader> headers, List<int[]> ids, String[] pages) {
        // Both deletes and all saves commit together. An exception skips setTransactionSuccessful,
        // so endTransaction rolls the work back and the old rows stay.
        ActiveAndroid.beginTransaction();
        try {
            DBHelper.deleteAllInfoModels();
            DBHelper.deleteAllCategoryInnerModels();
            for (InfoCategoryHeader header : headers) header.save();
            for (int i = 0; i < pages.length; i++) {
                CategoryInnerContent content = JSonParser.getContentFromJson(pages[i]);
                // A page the parser returns null for is skipped. Its header is still saved.
                if (content == null) continue;
                content.setContentIdFromHeaderAndChildIds(ids.get(i)[0], ids.get(i)[1]);
                content.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static void getImage(Context context, String url, final DataCallback<Bitmap> callback) {
        queue().add(new ImageRequest(address(context, url), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                callback.onDone(true, bitmap);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, failure(callback)));
    }

    /**
     * Writes the response bytes to target, whose folder must exist, and hands back its path.
     */
    public static void downloadFile(Context context, String url, final File target, final DataCallback<String> callback) {
        queue().add(new Request<String>(Request.Method.GET, address(context, url), failure(callback)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // parseNetworkResponse runs on a network dispatcher thread, so the file is written
                // off the main thread. try-with-resources closes the stream even when the write
                // fails.
                try (FileOutputStream out = new FileOutputStream(target)) {
                    out.write(response.data);
                    return Response.success(target.getAbsolutePath(), null);
                } catch (IOException e) {
                    // A write failure goes to the error listener, which reports failure with null.
                    return Response.error(new VolleyError(e));
                }
            }

            @Override
            protected void deliverResponse(String path) {
                // The path is handed back on the main thread.
                callback.onDone(true, path);
            }
        });
    }
}
