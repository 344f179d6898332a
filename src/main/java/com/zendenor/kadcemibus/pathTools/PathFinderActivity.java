/*
 * Runs a route search between two typed station codes off the UI thread and lists the resulting
 * instructions. A search disables both buttons, then on a worker thread builds the graph through
 * AStar.start, runs pretraziAStar and reads getLVInfo, and hands the list back to the UI thread.
 * Only a non-empty result copies AStar.path into the static path and turns the show button back
 * on, so showResults opens only after a search that found a route.
 */
package com.zendenor.kadcemibus.pathTools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.R;

import java.util.ArrayList;

/**
 * Route planner: two station codes in, AStar's instructions listed, and the found path shown on
 * the map by showResults.
 */
public class PathFinderActivity extends AppCompatActivity {
    /**
     * The path of the last search, read by showResults.
     */
    public static ArrayList<Node> path;

    private EditText odStanice;
    private EditText doStanice;
    private Button pretrazi;
    private Button prikazi;
    private ListView uputstva;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.path_finder);

        odStanice = findViewById(R.id.od_stanice);
        doStanice = findViewById(R.id.do_stanice);
        pretrazi = findViewById(R.id.pretrazi_putanju);
        prikazi = findViewById(R.id.prikazi_putanju);
        uputstva = findViewById(R.id.uputstva);

        pretrazi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes are trimmed so spaces typed around a code do not become part of it.
                pretrazi(odStanice.getText().toString().trim(), doStanice.getText().toString().trim());
            }
        });
        prikazi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PathFinderActivity.this, showResults.class));
            }
        });
    }

    /**
     * Builds the graph and searches on a worker thread, then lists the instructions. A code that
     * is not a station gives an empty result and a toast.
     */
    private void pretrazi(final String od, final String ka) {
        // Both stay disabled while the worker runs, so a second search cannot start over the
        // first; prikazi turns them back on.
        pretrazi.setEnabled(false);
        prikazi.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<BusModel> lista = null;
                try {
                    // When start returns false the search is skipped and lista stays null, which
                    // prikazi reports as no path.
                    if (new AStar().start(getApplicationContext())) {
                        AStar.pretraziAStar(od, ka);
                        lista = AStar.getLVInfo();
                    }
                } catch (Exception e) {
                    // A failure while building or searching is only logged; the null result still
                    // reaches the UI thread, so the search button comes back.
                    KCMBLog.Log("Pretraga: " + e);
                }
                // lista is assigned inside the try, so the inner Runnable needs this final copy to
                // capture it.
                final ArrayList<BusModel> rezultat = lista;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prikazi(rezultat);
                    }
                });
            }
        }).start();
    }

    private void prikazi(ArrayList<BusModel> lista) {
        pretrazi.setEnabled(true);
        if (lista == null || lista.isEmpty()) {
            uputstva.setAdapter(null);
            Toast.makeText(this, "Putanja nije pronadjena", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read on the UI thread after the search has finished, so showResults gets the path that
        // matches the listed instructions.
        path = AStar.path;
        uputstva.setAdapter(new ListAdapter(this, lista));
        prikazi.setEnabled(true);
    }
}
