/*
 * Binds a list of Partner records to grid cells that show each partner's name and a logo loaded by
 * Glide. Clicking a cell whose partner has a non-null URL records an analytics event keyed by that
 * URL and opens FAQActivity with it. The list is held as passed in; item count and click lookups
 * read it directly.
 */
package com.evvetia.moonplayer_gvr_2d.moreoption;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvetia.moonplayer.utils.analysis.UmengAnalysisWrapper;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.data.model.Partner;
import com.evvetia.moonplayer_gvr_2d.utils.UmengEventType;
import com.evvetia.moonplayer_gvr_2d.web.FAQActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for partners
 * 
 */
class PartnerGridAdapter extends RecyclerView.Adapter<PartnerGridAdapter.PartnerViewHolder> {

    private Context mContext;
    /**
     * Read on each bind, count and click, so its contents decide what the grid shows.
     */
    private List<Partner> mPartnersList;

    PartnerGridAdapter(Context context, List<Partner> list) {
        mContext = context;
        mPartnersList = list;
    }

    @Override
    public PartnerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_partner_grid, viewGroup, false);
        return new PartnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PartnerViewHolder partnerViewHolder, final int position) {
        Partner partner = mPartnersList.get(position);
        partnerViewHolder.mTvPartnerName.setText( partner.getName() );

        Glide.with(mContext)
                .load(partner.getLogo())
                .into(partnerViewHolder.mIvPartnerLogo);

        partnerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is fetched again at click time using the bound position captured when
                // the cell was bound.
                String url = mPartnersList.get(position).getUrl();
                // A partner with a null URL makes the click do nothing: no event, no page.
                if( url != null) {
                    HashMap<String, String>  map = new HashMap<>();
                    map.put(UmengEventType.PARTNER,url);
                    //click partner
                    UmengAnalysisWrapper.onEvent(mContext, UmengEventType.PARTNERS, map);
                    enterWeb(url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPartnersList.size();
    }

    /**
     * Starts FAQActivity from the adapter's context, passing the address under the "URL" extra.
     */
    private void enterWeb(String url) {
        Intent intent = new Intent(mContext, FAQActivity.class);
        intent.putExtra("URL",url);
        mContext.startActivity(intent);
    }

    /**
     * Caches the logo and name views once per inflated cell so binding skips findViewById.
     */
    class PartnerViewHolder extends RecyclerView.ViewHolder{
        private ImageView mIvPartnerLogo;
        private TextView mTvPartnerName;

        PartnerViewHolder(View itemView) {
            super(itemView);

            mIvPartnerLogo = (ImageView) itemView.findViewById(R.id.iv_partner_logo);
            mTvPartnerName = (TextView) itemView.findViewById(R.id.tv_partner_name);
        }
    }
}
