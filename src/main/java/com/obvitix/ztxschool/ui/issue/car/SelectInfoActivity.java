/*
 * Fills a list with nine seat labels in onCreate, then hands the chosen count back to the calling
 * activity and closes as soon as a row is tapped.
 */
package com.obvitix.ztxschool.ui.issue.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvitix.ztxschool.R;

import java.util.ArrayList;

/**
 * Seat count picker for PublishCarActivity: lists 1 to 9 seats and returns the picked number
 * under "value" with result code 6.
 */
public class SelectInfoActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final int MAX_SEATS = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_info);
        ArrayList<String> seats = new ArrayList<>();
        // Labels run from 1 to MAX_SEATS, so the row at position p stands for p + 1 seats.
        // Changing MAX_SEATS changes the list length and the largest value that can be returned.
        for (int i = 1; i <= MAX_SEATS; i++) {
            seats.add(i + "座");
        }
        ListView list = (ListView) findViewById(R.id.list_seat);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, seats));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra is an int, not the label text; tapping the third row (position 2) returns 3.
        // finish() right after setResult delivers it to the caller.
        setResult(PublishCarActivity.RESULT_OK_6, new Intent().putExtra("value", position + 1));
        finish();
    }
}
