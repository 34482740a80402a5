/*
 * Shows a two-tab pager of configurations and documents and acts on the choices made there.
 * setConfiguration copies a JSON configuration into the private "Settings" preferences and into
 * static fields of MainActivity, then loads the named configuration through SettingsLoader.
 * get_result closes the activity with RESULT_OK. start_filedoc reads a file as JSON and, for a
 * Process or CVOperation type, starts the matching activity, handing it the parsed objects through
 * that activity's static fields. The pager listener keeps the selected tab in page, and onResume
 * reapplies it each time it rebuilds the adapter.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectConfiguration extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Index of the last selected tab, written by the page-change listener and reapplied in
     * onResume; 0 is the configurations tab.
     */
    int page=0;

    /**
     * Bundle key under which onSaveInstanceState stores the selected tab and
     * onRestoreInstanceState reads it back.
     */
    public static String POSITION = "POSITION";
    /**
     * Supplies exactly two pages; the title array and getItem use the same 0-based positions.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = 2;
        /**
         * Titles come from the enclosing activity's resources when the adapter is built; index 0
         * is the configurations title, index 1 the documents title.
         */
        private String tabTitles[] = new String[] { getResources().getString(R.string.configurations),getResources().getString(R.string.documents)};
        private Context context;

        public SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // PageFragment numbers its pages from 1, so position 0 yields newInstance(1) and
            // position 1 yields newInstance(2).
            return PageFragment.newInstance(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    /**
     * Every value is read before anything is stored, so a missing key throws JSONException and
     * none of the connection fields are written. The "doc" name is then neither saved nor
     * loaded.
     */
    public void setConfiguration(String doc_name,String jsonData) {
        final android.content.SharedPreferences prefs =
                this.getSharedPreferences(
                        "Settings",
                        android.content.Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();

        try {
            JSONObject jObject = new JSONObject(jsonData);
            String conf_Code=jObject.get("Code").toString();
            String conf_URL=jObject.get("conf_URL").toString();
            String conf_User=jObject.get("conf_username").toString();
            String conf_pass=jObject.get("conf_pass").toString();
            String conf_PostgrestURL=jObject.get("conf_URL_back").toString();
            String conf_PostgrestOwner=jObject.get("conf_URL_user").toString();
            Boolean conf_offline=false;
            // The flag is set only when offlineMode's text is exactly "true", so a JSON true or
            // the string "true" enable it, while "True" or 1 leave it false; a missing offlineMode
            // throws like the other keys.
            if (jObject.get("offlineMode").toString().equals("true"))
                conf_offline=true;

            ed.putString("URL", conf_URL);
            // Each value goes both into the editor and into a MainActivity static, so the running
            // app sees it at once, while the preferences keep it only after the commit below.
            MainActivity.URL=conf_URL;

            ed.putString("User", conf_User);
            MainActivity.UserUrl=conf_User;

            ed.putString("Code", conf_Code);
            MainActivity.Code=conf_Code;

            ed.putString("Pass", conf_pass);
            MainActivity.PassUrl=conf_pass;

            ed.putString("PostgrestURL", conf_PostgrestURL);
            MainActivity.postgreURL=conf_PostgrestURL;

            ed.putString("PostgrestOwner", conf_PostgrestOwner);
            MainActivity.CloudOwner=conf_PostgrestOwner;

            ed.putBoolean("offline", conf_offline);
            MainActivity.offline=conf_offline;

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // This is stored only when the JSON parsed.
        ed.putString("doc", doc_name);

        // commit writes synchronously, so the preferences are stored before the configuration is
        // loaded.
        ed.commit();

        MainActivity.no_update_conf=true;

        SettingsLoader SL=new SettingsLoader();
        try {
            // The load runs with MainActivity's stored context rather than this activity;
            // configuration_started is reset only when getConfiguration returns without a
            // ParserConfigurationException.
            SL.getConfiguration(doc_name,MainActivity.main_activity_context);
            Global.configuration_started=false;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

    }

    public void get_result() {
        // Clears the process name list, then finishes with an empty result intent, so the caller
        // learns only that the result is RESULT_OK.
        MainActivity.processNames.clear();

        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();

    }

    public void refresh_configurations(){
        // A fresh adapter makes the pager rebuild both pages; unlike onResume, the current item is
        // not set again here.
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(),
                SelectConfiguration.this));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_configuration);

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(),
                SelectConfiguration.this));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page is taken from the selected position. onResume uses it.
                page=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Tabs are created from the adapter's getPageTitle, so they follow the two titles above.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt(POSITION, tabLayout.getSelectedTabPosition());

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // onResume runs after this and sets the current item again from the page field.
        viewPager.setCurrentItem(savedInstanceState.getInt(POSITION));

    }

    @Override
    public void onResume(){
        // The adapter is rebuilt on every resume so both pages reload their contents, then the
        // last selected tab is restored.
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(),
                SelectConfiguration.this));
        viewPager.setCurrentItem(this.page);
        super.onResume();
    }

    public void start_filedoc(String loc){
        try {
            //Read text from file
            StringBuilder text = new StringBuilder();

            try {
                File file = new File(loc);
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                // Each line gets its newline back, so the text keeps the file's line structure.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            }
            catch (IOException e) {
                // A read failure is only printed; parsing goes on with whatever text was gathered,
                // and empty text makes the JSONObject constructor throw, which the catch below
                // prints.
                e.printStackTrace();
            }
            String jsonStringData="";
            jsonStringData=text.toString();

            try {
                JSONObject jObject = new JSONObject(jsonStringData);
                // Both keys must be present; otherwise the file is parsed but nothing is saved or
                // launched.
                if (jObject.has("SimpleUIProcess") && jObject.has("data")) {
                    JSONObject suip = jObject.getJSONObject("SimpleUIProcess");
                    JSONObject data = jObject.getJSONObject("data");

                    SUIPHelper sh=new SUIPHelper();
                    // The file is written to storage before the type is checked, so this happens
                    // for any type, including ones that launch nothing.
                    sh.write_suip_to_nosql(loc,jObject,data);

                    if (suip.getString("type").equals("Process")) {
                        Intent inta = new Intent(this.getApplicationContext(), ProcessActivity.class);
                        Bundle b = new Bundle();
                        b.putString("ProcessName", suip.getString("ProcessName"));
                        b.putString("suip","file");
                        // Keeps only the part after the last slash: "/sdcard/docs/a.suip" gives
                        // "a.suip", and a path without a slash gives lastIndexOf -1 plus 1, so the
                        // whole string.
                        b.putString("filename",loc.substring(loc.lastIndexOf("/") + 1));
                        // The parsed objects travel through static fields rather than the bundle
                        // and are set before startActivity is called.
                        ProcessActivity._process = suip;
                        ProcessActivity._data = data;

                        inta.putExtras(b);
                        startActivity(inta);
                    }

                    if (suip.getString("type").equals("CVOperation")) {
                        Intent inta = new Intent(this.getApplicationContext(), CV_MainActivity.class);
                        Bundle b = new Bundle();
                        // The name comes from CVOperationName but is passed under the same
                        // ProcessName key as for processes.
                        b.putString("ProcessName", suip.getString("CVOperationName"));
                        b.putString("suip","file");
                        b.putString("filename",loc.substring(loc.lastIndexOf("/") + 1));
                        CV_MainActivity._process = suip;
                        CV_MainActivity._data = data;

                        inta.putExtras(b);
                        startActivity(inta);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }



        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
