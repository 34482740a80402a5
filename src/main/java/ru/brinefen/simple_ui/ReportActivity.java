/*
 * Shows a table whose source comes from the "report_table" extra: the value "central" selects
 * MainActivity.central_table_val, and any other value is used as the source itself. ShowTable.Run
 * renders it into the table_activity layout; with no extras nothing is drawn. fromhtml converts
 * HTML text, using the overload with flags on Android N and later.
 */
package ru.brinefen.simple_ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TableLayout;

import androidx.appcompat.app.AppCompatActivity;

public class ReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        getBaseContext();

        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            String script = "";

            String report_table = b.getString("report_table");
            if(report_table.equals("central")) script = MainActivity.central_table_val; else script = b.getString("report_table");

            ShowTable showTable = new ShowTable();
            showTable.Run(script, this, (TableLayout) findViewById(R.id.table_activity) );

        }

    }
    Spanned fromhtml(String html) {
        return (Build.VERSION.SDK_INT >=Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY): Html.fromHtml(html));
    }




}
