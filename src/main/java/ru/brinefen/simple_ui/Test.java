/*
 * Shows two fixed sample cards in a RecyclerView with a vertical LinearLayoutManager through
 * RVAdapterCards. Each card gets a list of two CartTextItem caption and value pairs, and the
 * second card also sets a description.
 */
package ru.brinefen.simple_ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class Test extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        RecyclerView rv;
        rv=(RecyclerView)findViewById(R.id.rv);

        LinearLayoutManager llm = new LinearLayoutManager(this);

        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);


        ArrayList arrayList = new ArrayList<Card>();
        Card card = new Card();
        CartTextItem item;
        card.items = new ArrayList<CartTextItem>();

        // A new CartTextItem is made before each add because the list holds references; reusing
        // one object would make both entries show the last values.
        item = new CartTextItem();
        item.caption = "Товар";
        item.val = "Скрепки";
        card.items.add(item);


        item = new CartTextItem();
        item.caption = "Цена";
        item.val = "1000";
        card.items.add(item);

        arrayList.add(card);


        // A new Card for the second entry, for the same reason.
        card = new Card();
        card.items = new ArrayList<CartTextItem>();

        item = new CartTextItem();
        item.caption = "Товар";
        item.val = "Булавки";
        card.items.add(item);


        item = new CartTextItem();
        item.caption = "Цена";
        item.val = "5000";
        card.items.add(item);
        card.description="бла бла описание";

        arrayList.add(card);




        RVAdapterCards adapter = new RVAdapterCards(arrayList);

        rv.setAdapter(adapter);
    }
}
