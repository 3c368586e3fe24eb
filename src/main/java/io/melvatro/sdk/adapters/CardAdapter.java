/*
 * Binds each AppItem to a card showing its title, rating and a Picasso-loaded icon, and opens the
 * item's link through AppUtils.openURL when the card is tapped. It keeps a reference to the list
 * it is given, so items added to that list later appear on the next bind.
 */
package io.melvatro.sdk.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.melvatro.sdk.AppResources;
import io.melvatro.sdk.apps.AppItem;
import io.melvatro.sdk.util.AppUtils;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder>{
    private List<AppItem> items;
    private Context context;
    public CardAdapter(Context context, List<AppItem> items)
    {
        this.items=items;
        this.context=context;
    }
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the view itself.
        View itemview= LayoutInflater.from(parent.getContext()).inflate(AppResources.Layouts.card_view_item,parent,false);
        return new CardViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int i) {
        // Final so the click listener can capture it; the listener is replaced on every bind, so a
        // recycled card opens its current item's link.
        final  AppItem item=items.get(i);
        holder.titleView.setText(item.getTitle());
        holder.rateView.setText(item.getRate());
        Picasso.with(context).load(item.getIcon()).into(holder.iconView);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openURL(context,item.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Looks up the card's views once per inflated view so binding only sets their contents.
     */
    public static class CardViewHolder  extends RecyclerView.ViewHolder
    {
        private TextView titleView,rateView;
        private ImageView iconView;
        private CardView cardView;
        public CardViewHolder(View itemView) {
            super(itemView);
            rateView=(TextView)itemView.findViewById(AppResources.Ids.rate);
            titleView=(TextView)itemView.findViewById(AppResources.Ids.title);
            iconView=(ImageView)itemView.findViewById(AppResources.Ids.icon);
            cardView=(CardView)itemView.findViewById(AppResources.Ids.card_view);
        }
    }
}
