/*
 * Collects a four-digit PIN from on-screen digit buttons and reports it to event handlers. Each
 * digit press goes through addChar and the backspace through deleteChar; both update enteredPin
 * and swap the images of the four circle views to show progress. When the fourth digit arrives, or
 * when back is pressed, an EventManager runs the handlers named in the intent with a copy of the
 * shared variable map, and the updated map is folded back. A "ClosePIN" key in that map returns
 * the PIN to the caller and closes the screen.
 */
package ru.brinefen.simple_ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class PinActivity extends AppCompatActivity  {

  EditText enter_mpin;
  ImageView circleView1;
  ImageView circleView2;
  ImageView circleView3;
  ImageView circleView4;

  public String answer = "1234";
  public String enteredPin = "";

  /**
   * Variable map shared with event handlers. It is seeded from the "map" extra, gets "pin" when
   * the PIN is complete, and is replaced by or merged with the handlers' results after each event.
   */
  private HashMap<String, String> hashMap = new HashMap<String, String>();
  /**
   * Passed unchanged to EventManager.perform for both the success and the cancel event.
   */
  private String handlers = "";
  /**
   * Set from the "block_cancel" extra. When true, a back press still fires the cancel event but
   * does not leave the screen by itself.
   */
  private boolean blockBack = false;

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_pin);
    this.getSupportActionBar().hide();

    Intent intent = getIntent();
    Bundle arguments = intent.getExtras();
    if (arguments != null) {
      if (getIntent().hasExtra("header")) {
        TextView header = findViewById(R.id.pin_header);
        header.setText(arguments.getString("header"));
      }

      if (getIntent().hasExtra("handlers")) {
        handlers = arguments.getString("handlers");
      }
      if (getIntent().hasExtra("block_cancel")) {
        blockBack = arguments.getBoolean("block_cancel", false);
      }

      // The "map" extra must hold String keys and values, because the raw casts below throw
      // ClassCastException on anything else. Entries are copied one by one into hashMap, so later
      // edits never touch the caller's map.
      Map <String, String> map = (Map<String, String>) intent.getSerializableExtra("map");
      if(map != null) {

        for (Map.Entry pair : (java.util.Set<Map.Entry>) (java.util.Set) map.entrySet()) {
          String key = (String) pair.getKey();
          String value = (String) pair.getValue();

          hashMap.put(key, value);
        }
      }
    }

    circleView1=(ImageView)findViewById(R.id.imageview_circle1);
    circleView2=(ImageView)findViewById(R.id.imageview_circle2);
    circleView3=(ImageView)findViewById(R.id.imageview_circle3);
    circleView4=(ImageView)findViewById(R.id.imageview_circle4);



    // The backspace button and every digit button route into deleteChar or addChar, with the digit
    // passed as a one-character string.
    Button b_9 = (Button) findViewById(R.id.backspace);
    b_9.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        deleteChar();
      }
    });

    Button b_10 = (Button) findViewById(R.id.d0);
    b_10.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        addChar("0");
      }
    });

    Button b1 = (Button) findViewById(R.id.d1);
    b1.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        addChar("1");
      }
    });
    Button b2 = (Button) findViewById(R.id.d2);
    b2.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        addChar("2");
      }
    });
    Button b3 = (Button) findViewById(R.id.d3);
    b3.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        addChar("3");
      }
    });
    Button b4 = (Button) findViewById(R.id.d4);
    b4.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        addChar("4");
      }
    });

    Button b5 = (Button) findViewById(R.id.d5);
    b5.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        addChar("5");
      }
    });

    Button b6 = (Button) findViewById(R.id.d6);
    b6.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        addChar("6");
      }
    });

    Button b7 = (Button) findViewById(R.id.d7);
    b7.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        addChar("7");
      }
    });
    Button b8 = (Button) findViewById(R.id.d8);
    b8.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        addChar("8");
      }
    });
    Button b9 = (Button) findViewById(R.id.d9);
    b9.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        addChar("9");
      }
    });
  }

  /**
   * Removes the last digit and redraws the circles from the new length using the same mapping as
   * addChar. For example, going from 3 to 2 digits sets circle3 to circle_pin and circle2 to the
   * circle2 drawable. On an empty PIN it does nothing.
   */
  private void deleteChar()
  {
    if(enteredPin.length() > 0) {
      enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
      switch (enteredPin.length()) {
        case 3:
          circleView4.setImageResource(R.drawable.circle_pin);
          circleView3.setImageResource(R.drawable.circle2);
          break;
        case 2:
          circleView3.setImageResource(R.drawable.circle_pin);
          circleView2.setImageResource(R.drawable.circle2);
          break;
        case 1:
          circleView2.setImageResource(R.drawable.circle_pin);
          circleView1.setImageResource(R.drawable.circle2);
          break;
        case 4:
          circleView4.setImageResource(R.drawable.circle2);
          break;
        default:
          circleView1.setImageResource(R.drawable.circle_pin);;
      }


    }
  }


  /**
   * Appends a digit only while fewer than four are entered, so presses after the fourth are
   * ignored until one is deleted. The switch puts the circle2 drawable on the slot just filled and
   * circle_pin on the next one. For example, after the second digit circleView2 gets circle2 and
   * circleView3 gets circle_pin.
   */
  private void addChar(String addedChar)
  {
    if(enteredPin.length() < 4) {
      enteredPin += addedChar;
      switch (enteredPin.length()) {
        case 3:
          circleView4.setImageResource(R.drawable.circle_pin);
          circleView3.setImageResource(R.drawable.circle2);
          break;
        case 2:
          circleView3.setImageResource(R.drawable.circle_pin);
          circleView2.setImageResource(R.drawable.circle2);
          break;
        case 1:
          circleView2.setImageResource(R.drawable.circle_pin);
          circleView1.setImageResource(R.drawable.circle2);
          break;
        case 4:
          circleView4.setImageResource(R.drawable.circle2);
          break;
        default:
          circleView1.setImageResource(R.drawable.circle_pin);;
      }

      // Fires each time the length reaches four. Deleting a digit and entering another fires it
      // again with the new PIN.
      if(enteredPin.length() == 4) {
        EventManager eventManager = new EventManager(getBaseContext(), "onInput", "Pin", "Pin", "pin_success", "onInput", null);

        // Stored in the shared map before the copy below, so handlers can read the entered PIN
        // under "pin" and it stays in the map afterwards.
        hashMap.put("pin", enteredPin);

        eventManager.hashMap = new HashMap<String, String>(hashMap);

        eventManager.perform(handlers, false);

        // With either stack-add key present, handler results are merged over the existing map, so
        // keys the handler dropped survive. Otherwise the map becomes an exact copy of the
        // handler's map.
        if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode")) {
          for (String key : eventManager.hashMap.keySet()) {
            hashMap.put(key, eventManager.hashMap.get(key));
          }
        } else {
          hashMap = new HashMap<String, String>(eventManager.hashMap);
        }

        // A handler asks to close the screen by leaving "ClosePIN" in the map. The PIN then goes
        // back to the caller as the "pin" extra with RESULT_OK.
        if (hashMap.containsKey("ClosePIN")) {
          Intent returnIntent = new Intent();
          returnIntent.putExtra("pin", enteredPin);
          setResult(RESULT_OK, returnIntent);
          finish();
        }
      }
    }
  }

  /**
   * Fires the "pin_cancel" event with the same map handling as a completed PIN. A handler can
   * therefore also close the screen here, returning however many digits have been entered so far.
   */
  @Override
    public void onBackPressed()
    {
      EventManager eventManager = new EventManager(getBaseContext(), "onInput", "Pin", "Pin", "pin_cancel", "onInput", null);

      eventManager.hashMap = new HashMap<String, String>(hashMap);

      eventManager.perform(handlers, false);

      if (hashMap.containsKey("StackAddMode") || hashMap.containsKey("_StackAddMode")) {
        for (String key : eventManager.hashMap.keySet()) {
          hashMap.put(key, eventManager.hashMap.get(key));
        }
      } else {
        hashMap = new HashMap<String, String>(eventManager.hashMap);
      }

      if (hashMap.containsKey("ClosePIN")) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("pin", enteredPin);
        setResult(RESULT_OK, returnIntent);
        finish();
      }
      // With block_cancel set, back leaves the screen only when a handler has set ClosePIN.
      if (!blockBack) {
        super.onBackPressed();
      }
    }

}
