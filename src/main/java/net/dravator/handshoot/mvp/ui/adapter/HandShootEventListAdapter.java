/*
 * Binds event rows for a BaseQuickAdapter list. A full bind sets the texts, loads the first image
 * attachment or hides the image view, and sets the follow count. Follow counts come from a status
 * map keyed by event id, which the owner sets separately. A partial bind with payload 666 updates
 * only the count, so a count change does not reload the image.
 */
package net.dravator.handshoot.mvp.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Map;

import net.dravator.handshoot.R;
import net.dravator.handshoot.mvp.model.entity.HandShootEventListData;
import net.dravator.handshoot.mvp.model.entity.HandShootEventStatusData;
import net.dravator.handshoot.mvp.model.entity.param.HandShootAttachmentParam;

/**
 * Rows of events: content, first image, place, time and follow count. Payload 666 rebinds only the
 * follow count.
 */
public class HandShootEventListAdapter extends BaseQuickAdapter<HandShootEventListData, BaseViewHolder> {
    /**
     * Pass this as the payload of notifyItemChanged to refresh only the follow count.
     */
    public static final int PAYLOAD_FOLLOW_QTY = 666;

    private final Context mContext;
    /**
     * May be null or lack an id; either case shows a count of 0.
     */
    private Map<String, HandShootEventStatusData> mEventStatusMap;

    public HandShootEventListAdapter(Context context) {
        super(R.layout.hand_shoot_item_event);
        mContext = context;
    }

    /**
     * Only replaces the map; rows show the new counts once the list is notified.
     */
    public void setEventStatusMap(Map<String, HandShootEventStatusData> eventStatusMap) {
        mEventStatusMap = eventStatusMap;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HandShootEventListData item) {
        holder.setText(R.id.hand_shoot_tv_event_content, item.getContent())
                .setText(R.id.hand_shoot_tv_event_address, item.getAddress())
                .setText(R.id.hand_shoot_tv_event_time, item.getCreateTime());
        // The first type 1 attachment wins, and later ones are ignored.
        String image = null;
        if (item.getAttachmentList() != null) {
            for (HandShootAttachmentParam attachment : item.getAttachmentList()) {
                if (attachment.getType() == 1) {
                    image = attachment.getUri();
                    break;
                }
            }
        }
        ImageView imageView = holder.getView(R.id.hand_shoot_iv_event_image);
        // Set on every bind because holders are recycled: a row without an image must not keep the
        // previous row's visibility.
        holder.setGone(R.id.hand_shoot_iv_event_image, image == null);
        if (image != null) {
            Glide.with(mContext).load(image).placeholder(R.drawable.hand_shoot_shape_placeholder).into(imageView);
        }
        setFollowQty(holder, item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HandShootEventListData item, @NonNull List<?> payloads) {
        // An empty payload list, or one without 666, falls through to the full bind.
        if (payloads.contains(PAYLOAD_FOLLOW_QTY)) {
            setFollowQty(holder, item);
        } else {
            convert(holder, item);
        }
    }

    private void setFollowQty(BaseViewHolder holder, HandShootEventListData item) {
        // Example: an id missing from the map shows the count text with 0.
        HandShootEventStatusData status = mEventStatusMap == null ? null : mEventStatusMap.get(item.getId());
        holder.setText(R.id.hand_shoot_tv_event_follow, mContext.getString(R.string.hand_shoot_follow_count, status == null ? 0 : status.getFollowQty()));
    }
}
