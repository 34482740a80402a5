/*
 * Shows a plan-versus-fact list of order lines held in static MainActivity fields. onCreate fills
 * the four header cells from MainActivity's column titles, hides the second and fact columns when
 * their titles are empty, and builds the list adapter through RefreshAdapter. MyAdapter snapshots
 * Qty, QtyPlan, field1 and field2 of each MainActivity.OrderLines entry when it is constructed,
 * then binds them into recycled rows. Each row gets the same column hiding, so rows line up with
 * the header.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class PlanFact extends AppCompatActivity {

  private ArrayList<DocumentLine> pf_list = new ArrayList<DocumentLine>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_plan_fact);
    TextView column1 = (TextView) findViewById(R.id.column1);
    column1.setText(MainActivity.Column1);
    TextView column2 = (TextView) findViewById(R.id.column2);
    column2.setText(MainActivity.Column2);
    TextView columnplan = (TextView) findViewById(R.id.columnplan);
    columnplan.setText(MainActivity.ColumnPlan);
    TextView columnfact = (TextView) findViewById(R.id.columnfact);
    columnfact.setText(MainActivity.ColumnFact);

    // Column titles must be non-null. An empty title hides its column here and in every row bound
    // by getView.
    if(MainActivity.Column2.length() == 0) {
      column2.setVisibility(View.GONE);
    } else {
      column2.setVisibility(View.VISIBLE);
    }
    if(MainActivity.ColumnFact.length() == 0) {
      columnfact.setVisibility(View.GONE);
    } else {
      columnfact.setVisibility(View.VISIBLE);
    }

    RefreshAdapter();
  }



  /**
   * Builds a fresh adapter, which re-reads MainActivity.OrderLines. Call it again after those
   * lines change, because the current adapter keeps its own copies.
   */
  public void RefreshAdapter() {
    myList = (ListView) findViewById(R.id.planfact_list);
    myAdapter = new MyAdapter();
    myList.setAdapter(myAdapter);
  }

  private MyAdapter myAdapter;
  private ListView myList;
  class ViewHolder {
    TextView nomenclature;
    TextView address;
    TextView plan;
    TextView fact;
  }
  public class MyAdapter extends BaseAdapter {

    /**
     * Copies of the order lines taken in the constructor. Changes made to MainActivity.OrderLines
     * after that point are not shown.
     */
    public ArrayList<DocumentLine> myItems = new ArrayList<DocumentLine>();

    private LayoutInflater mInflater;

    public MyAdapter() {
      mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Only the four displayed fields are copied into new DocumentLine objects, so the adapter
      // never edits the source lines.
      for(DocumentLine s : MainActivity.OrderLines) {

        DocumentLine item_ru = new DocumentLine();
        item_ru.Qty = s.Qty;
        item_ru.QtyPlan = s.QtyPlan;
        item_ru.field1 = s.field1;
        item_ru.field2 = s.field2;
        myItems.add(item_ru);
      }
      notifyDataSetChanged();
    }
    @Override
    public int getCount() {
      return myItems.size();
    }
    @Override
    public Object getItem(int position) {
      return position;
    }
    @Override
    public long getItemId(int position) {
      return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A ViewHolder keeps references to children views to avoid unnecessary calls
      // to findViewById() on each row.
      ViewHolder holder;

      // When convertView is not null, we can reuse it directly, there is no need
      // to re-inflate it. We only inflate a new View when the convertView supplied
      // by ListView is null.


      if (convertView == null) {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_planfact, null);

        // Creates a ViewHolder and store references to the child views
        // we want to bind data to.
        holder.nomenclature = (TextView) convertView.findViewById(R.id.ItemNomenclature);
        holder.address = (TextView) convertView.findViewById(R.id.ItemAddress);
        holder.plan = (TextView) convertView.findViewById(R.id.ItemPlan);
        holder.fact = (TextView) convertView.findViewById(R.id.ItemFact);

        convertView.setTag(holder);
      } else {
        // Get the ViewHolder back to get fast access to the TextViews.
        holder = (ViewHolder) convertView.getTag();
      }

      // Bind the data efficiently with the holder.
      holder.plan.setText(myItems.get(position).QtyPlan);
      // Row view ids are overwritten with the position. Rebinding does not depend on the layout
      // ids, because the holder already keeps the references.
      holder.plan.setId(position);
      holder.fact.setText(myItems.get(position).Qty);
      holder.fact.setId(position);
      holder.nomenclature.setText(myItems.get(position).field1);
      holder.nomenclature.setId(position);
      holder.address.setText(myItems.get(position).field2);
      holder.address.setId(position);

      // Visibility is set on every bind because a recycled row keeps whatever state it had for its
      // previous position.
      if(MainActivity.Column2.length() == 0) {
        holder.address.setVisibility(View.GONE);
      } else {
        holder.address.setVisibility(View.VISIBLE);
      }
      if(MainActivity.ColumnFact.length() == 0) {
        holder.fact.setVisibility(View.GONE);
      } else {
        holder.fact.setVisibility(View.VISIBLE);
      }

      return convertView;
    }

  }
}
