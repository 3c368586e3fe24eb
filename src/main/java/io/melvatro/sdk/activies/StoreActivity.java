/*
 * Shows a four-column grid of apps fetched page by page from a JSON endpoint through the shared
 * Volley queue. A scroll listener asks for the next page when the last item is visible and no
 * request is in flight; each response appends its data entries to the static apps list, sets a new
 * CardAdapter over that list and scrolls back to the last position seen. The loading flag and page
 * counter are shared between the scroll listener and the response callbacks.
 */
package io.melvatro.sdk.activies;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import io.melvatro.sdk.AppResources;
import io.melvatro.sdk.VolleyController;
import io.melvatro.sdk.adapters.CardAdapter;
import io.melvatro.sdk.apps.AppItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreActivity extends AppCompatActivity {
    Integer page = 1;
    boolean loading = false;
    int lastVisiblePosition = 0;
    int pageSize=12;
    GridLayoutManager layoutManager;
    CardAdapter adapter;
    static ArrayList<AppItem> apps;
    JSONArray dataArray;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_store);
        // The static list is reset on each create, so a new instance starts from an empty grid.
        apps= new ArrayList<AppItem>();
        recyclerView = (RecyclerView) findViewById(AppResources.Ids.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager=new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        loaddata();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                    int itemCount = layoutManager.getItemCount();
                    // With 12 items loaded, the next page is requested once this reaches index 11.
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    lastVisiblePosition=lastVisibleItem;

                    if (!loading) {

                        // Call the API for next page data once the last item is visible
                        if (itemCount > 0 && (itemCount - 1) == lastVisibleItem) {
                            Toast.makeText(StoreActivity.this, "Loading....", Toast.LENGTH_SHORT).show();
                            // Incremented before the request so the URL carries the new page; the
                            // error callback undoes it.
                            page++;
                            loaddata();
                        }

                    }
                }


        });


    }

    public void loaddata(){
        // Blocks the scroll listener from starting another request until a response or error
        // clears it.
        loading=true;
        String url="https://api.appcatalog.example/more-apps.php?page="+page;
        System.out.println("Page: " + page);
        JsonObjectRequest jsonreq = new JsonObjectRequest(Request.Method.GET,url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Cleared first, so a malformed response still lets later scrolls
                            // request pages; parse errors are swallowed, keeping any entries
                            // already added but skipping the adapter update.
                            loading=false;
                            dataArray = response.getJSONArray("data");
                            System.out.println("mang:"+dataArray);
                            for(int i = 0; i < dataArray.length(); i++) {
                                JSONObject app = dataArray.getJSONObject(i);
                                String title = app.getString("title");
                                String icon=app.getString("icon");
                                String package_name=app.getString("package_name");
                                String rate=app.getString("rate");
                                String link=app.getString("link");
                                AppItem item=new AppItem(package_name,title,icon,rate,link);
                                apps.add(item);
                            }
                            // A new adapter over the full list is set for every page, and
                            // scrolling to lastVisiblePosition returns the grid to where the user
                            // was.
                            adapter = new CardAdapter(getApplicationContext(),apps);
                            recyclerView.setAdapter(adapter);
                            recyclerView.smoothScrollToPosition(lastVisiblePosition);
                        } catch (Exception ex) {

                        }
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page that failed is asked for again on the next scroll.
                loading=false;
                // If the first request fails, page drops to 0 and, with no items, the scroll check
                // never triggers.
                page--;
            }
        }
        );

        // Depends on VolleyController having been created as the Application, so that getInstance
        // is not null.
        VolleyController.getInstance().addToRequestQueue(jsonreq);

    }

}
