/*
 * Displays ConfigurationUI entries as item_configuration cards in a RecyclerView. Each bind writes
 * the entry's name, title and description into three TextViews. The adapter keeps the list it was
 * given rather than a copy. The context constructor starts with an empty list, which callers fill
 * in place before notifying the adapter.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterConfigurations extends RecyclerView.Adapter<RVAdapterConfigurations.PersonViewHolder> {

    private static final String TAG = "myLogs";
    private Context context;
    private Context mContext;
    List<ConfigurationUI> configurationUIS;

    /**
     * Declared static, so it holds no reference to the adapter and reaches data only through what
     * bindView is given.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        ArrayList<ConfigurationUI> gtrips;
        String sTripName;

        CardView cv;

        PersonViewHolder(View itemView, int viewType, List<ConfigurationUI> custScants) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv_conf);
        }
        /**
         * One TextView variable is reused for the three fields. Each field is set on every bind,
         * so a recycled card never keeps old text.
         */
        public void bindView( ConfigurationUI configuration, int item_n) {
            cv = (CardView) itemView.findViewById(R.id.cv_conf);
            TextView tv;
            tv = (TextView)itemView.findViewById(R.id.tv_conf_name);
            tv.setText(configuration.name);
            tv = (TextView)itemView.findViewById(R.id.tv_base_name);
            tv.setText(configuration.title);
            tv = (TextView)itemView.findViewById(R.id.tv_description);
            tv.setText(configuration.description);
        }

    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    RVAdapterConfigurations(List<ConfigurationUI> configurationUIS){
        this.configurationUIS = configurationUIS;
    }

    // ╨Ю╨▒╤А╨░╨▒╨╛╤В╤З╨╕╨║ ╨┐╤А╨╕╨▓╤П╨╖╨║╨╕ RV ╨║ ╨╕╨╖╨╝╨╡╨╜╨╡╨╜╨╕╤О ╤Б╨┐╨╕╤Б╨║╨░ ╨┤╨╛╨║╤Г╨╝╨╡╨╜╤В╨╛╨▓
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            PersonViewHolder playerHolder = (PersonViewHolder) holder;
        }
    };

    /**
     * mContext is set here, and onCreateViewHolder in this adapter does not replace it.
     */
    public RVAdapterConfigurations(Context context) {
        this.mContext = context;
        this.configurationUIS = new ArrayList<>();
    }
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_configuration, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v, viewType, configurationUIS );

        return pvh;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int item_n) {
        View.OnClickListener _onClicklistener;
        _onClicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        personViewHolder.cv.setOnClickListener(_onClicklistener);
        // item_n indexes configurationUIS directly, so it must be below the size that getItemCount
        // returned.
        personViewHolder.bindView(configurationUIS.get(item_n), item_n);
    }

    @Override
    public int getItemCount() {
        // The count comes from configurationUIS, the list passed to the list constructor, or an empty list.
        return configurationUIS.size();
    }
}
