/*
 * Launcher step that asks a server which screen to show and then replaces itself with that screen.
 * A response body of exactly "downloader" opens DownloaderActivity. Any other body, or a network
 * error, opens DownloadsActivity.
 */
package com.dorlebex.mix;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorlebex.mix.explorer.DownloadsActivity;

public class MainActivity extends AppCompatActivity implements Response.Listener<String>, Response.ErrorListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ask the server which screen to open.
        StringRequest stringRequest = new StringRequest("http://downloads.example/appx_type.php", this, this);
        // Instantiate the RequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Null means the default DownloadsActivity. finish() removes this screen so Back does not
     * return to it.
     */
    private void nextActivity(Intent intent) {
        startActivity((intent == null) ? new Intent(this, DownloadsActivity.class) : intent);
        finish();
    }

    @Override
    public void onResponse(String response) {
        Intent intent = null;
        if(response.equals("downloader")) {
            intent = new Intent(this, DownloaderActivity.class);
        }
        nextActivity(intent);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        nextActivity(null);
    }
}
